package com.eldatra.webbrowser.browser;
// TEMPORARY SHIM - to be replaced
public class AnyThreadWebBrowserDomUtils {
}
