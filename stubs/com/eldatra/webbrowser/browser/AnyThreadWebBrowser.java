package com.eldatra.webbrowser.browser;
// TEMPORARY SHIM - to be replaced
public class AnyThreadWebBrowser {
	public static AnyThreadWebBrowser newAnyThreadWebBrowser() { throw new UnsupportedOperationException(); }
}
