/*
 * Checks that configure copies fetch.properties into system properties without overwriting one
 * already set: one setting is preset, another is cleared, and both are compared after the call.
 */
package com.eldatra.common.data.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

public class SystemConfiguratorTest
{
	@Test
	public void settingsBecomeSystemPropertiesWithoutOverridingGivenOnes() throws Exception
	{
		Properties settings = new Properties();
		try (InputStream in = SystemConfigurator.class.getResourceAsStream(SystemConfigurator.SETTINGS_RESOURCE))
		{
			settings.load(in);
		}
		// Any setting serves as the preset one; loaded ends as the last other name, or null when
		// the file holds only one setting.
		String given = settings.stringPropertyNames().iterator().next();
		String loaded = null;
		for (String name : settings.stringPropertyNames())
			if (!name.equals(given))
				loaded = name;
		assertNotNull("the settings file holds at least two settings", loaded);
		String before = System.getProperty(given);
		System.setProperty(given, "from the command line");
		System.clearProperty(loaded);
		try
		{
			new SystemConfigurator().configure();
			assertEquals("from the command line", System.getProperty(given));
			assertEquals(settings.getProperty(loaded), System.getProperty(loaded));
		}
		finally
		{
			// Restores the preset property afterwards; the cleared one keeps the file's value.
			if (before == null)
				System.clearProperty(given);
			else
				System.setProperty(given, before);
		}
	}
}
