package com.eldatra.common.data.configuration;

import com.eldatra.common.error.FetchRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Turns the project's settings file, fetch.properties on the classpath, into system properties.
 * A property already set, as with -D on the command line, keeps its value.
 */
public class SystemConfigurator
{
	public static final String SETTINGS_RESOURCE = "/fetch.properties";

	public void configure()
	{
		Properties settings = new Properties();
		try (InputStream in = SystemConfigurator.class.getResourceAsStream(SETTINGS_RESOURCE))
		{
			if (in == null)
				throw new FetchRuntimeException("Settings file not found: " + SETTINGS_RESOURCE);
			settings.load(in);
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
		for (String name : settings.stringPropertyNames())
		{
			if (System.getProperty(name) == null)
				System.setProperty(name, settings.getProperty(name));
		}
	}
}
