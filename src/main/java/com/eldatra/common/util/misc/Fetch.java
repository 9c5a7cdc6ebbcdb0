package com.eldatra.common.util.misc;

/**
 * The settings of the fetch libraries are system properties named fetch.com.&lt;name&gt;.
 */
public class Fetch
{
	public static final String PROPERTY_PREFIX = "fetch.com.";

	/**
	 * The value of the setting, or null when it is not set.
	 */
	public static String getFetchProperty(String name)
	{
		return System.getProperty(PROPERTY_PREFIX + name);
	}
}
