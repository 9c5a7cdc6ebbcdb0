package com.eldatra.webbrowser.browser;

/**
 * Stand-in for the navigation options of the Internet Explorer-based browser wrapper, which can't
 * run here (see AnyThreadWebBrowser). The stand-in keeps no cache and sends no request, so the
 * options carry nothing it acts on: a page is always read afresh.
 */
public final class NavigationOptions
{
	private NavigationOptions()
	{
	}

	/**
	 * @param noReadFromCache whether the page must be fetched again rather than read from a cache
	 * @param headers extra request headers, or null for none
	 */
	public static NavigationOptions newNavigationOptions(boolean noReadFromCache, String headers)
	{
		return new NavigationOptions();
	}
}
