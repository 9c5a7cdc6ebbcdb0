/*
 * Covers the ways addOrModifyBaseElementHrefValue sets a base href: it rewrites an existing href,
 * adds one to a base element without it, inserts a base element right after a head start tag of
 * any case, or builds a head after the html tag; a null URL leaves the page unchanged.
 */
package com.eldatra.common.util.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlTextUtilsTest
{
	@Test
	public void addOrModifyBaseElementHrefValueReplacesOrAddsTheHref()
	{
		// The ampersand in the new URL comes back escaped as &amp;, and the old single-quoted href
		// is replaced by a double-quoted one.
		assertEquals("<head><base target=\"_top\" href=\"http://a.com/?x=1&amp;y=2\"></head>"
				, HtmlTextUtils.addOrModifyBaseElementHrefValue("<head><base target=\"_top\" href='old/'></head>", "http://a.com/?x=1&y=2"));
		assertEquals("<base href=\"http://a.com/\" target=\"_top\"><p>x</p>"
				, HtmlTextUtils.addOrModifyBaseElementHrefValue("<base target=\"_top\"><p>x</p>", "http://a.com/"));
		assertEquals("<HTML><HEAD lang=en><base href=\"http://a.com/\"><title>t</title></HEAD></HTML>"
				, HtmlTextUtils.addOrModifyBaseElementHrefValue("<HTML><HEAD lang=en><title>t</title></HEAD></HTML>", "http://a.com/"));
		assertEquals("<html><head><base href=\"http://a.com/\"></head><p>x</p></html>"
				, HtmlTextUtils.addOrModifyBaseElementHrefValue("<html><p>x</p></html>", "http://a.com/"));
	}

	@Test
	public void addOrModifyBaseElementHrefValueLeavesThePageWithoutUrl()
	{
		assertEquals("<head></head>", HtmlTextUtils.addOrModifyBaseElementHrefValue("<head></head>", null));
	}
}
