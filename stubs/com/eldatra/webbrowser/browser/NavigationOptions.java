package com.eldatra.webbrowser.browser;
// TEMPORARY SHIM - to be replaced
public class NavigationOptions {
	public static NavigationOptions newNavigationOptions(boolean a, Object b) { throw new UnsupportedOperationException(); }
}
