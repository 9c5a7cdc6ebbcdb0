/*
 * Runs NewsExtractor_IE on a small inline page, with NewsExtractorEnums flags choosing which parts
 * to extract, then checks the title, author, date and body and the page returned with a base
 * element naming the URL. disposeBrowser is called after parseArticle and before the getters are
 * read.
 */
package com.eldatra.naturallanguage.newsextractor.obsolete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldatra.naturallanguage.newsextractor.NewsExtractorEnums;

import org.junit.Test;

public class NewsExtractor_IETest
{
	/**
	 * Menu links sit both above and below the content div, so the body assertions can show that
	 * they are left out.
	 */
	private static final String PAGE = "<html><head><title>Harbour ferry returns after winter repairs</title></head><body>\n"
			+ "<div><a href=\"/\">Home</a> | <a href=\"/news\">News</a></div>\n"
			+ "<div id=\"content\"><h1>Harbour ferry returns after winter repairs</h1>\n"
			+ "<p>By Helen Carter</p>\n<p>April 14, 2010</p>\n"
			+ "<p>The harbour ferry went back into service on Monday after four months in the dry dock, where its engines and hull were repaired.</p>\n"
			+ "<p>Riders said the crossing was smoother than before, and the operator expects to add two evening trips in the summer.</p>\n"
			+ "</div>\n<div><a href=\"/about\">About us</a></div>\n</body></html>";

	@Test
	public void parseArticleFindsTitleAuthorDateAndBodyAndKeepsThePage()
	{
		NewsExtractor_IE extractor = NewsExtractor_IE.getInstance(PAGE, "http://example.com/news/ferry.html"
				, NewsExtractorEnums.INCLUDE_TITLE, NewsExtractorEnums.INCLUDE_AUTHOR, NewsExtractorEnums.INCLUDE_DATE
				, NewsExtractorEnums.INCLUDE_BODY, NewsExtractorEnums.INCLUDE_RENDEREDHTML);
		extractor.parseArticle();
		extractor.disposeBrowser();

		assertEquals("Harbour ferry returns after winter repairs", extractor.getTitle());
		// The author is trimmed before comparison, so white space around it in the result does not
		// fail the test.
		assertEquals("Helen Carter", extractor.getAuthor().trim());
		assertEquals("April 14, 2010", extractor.getDate());
		assertTrue(extractor.getBody().contains("four months in the dry dock"));
		assertTrue(extractor.getBody().trim().endsWith("two evening trips in the summer."));
		assertFalse(extractor.getBody().contains("Home"));
		// The expected page is the input with a base element inserted right after the head start
		// tag; the rendered HTML must equal the same string.
		String withBase = PAGE.replace("<head>", "<head><base href=\"http://example.com/news/ferry.html\">");
		assertEquals(withBase, extractor.getHtmlWithBaseElement());
		assertEquals(withBase, extractor.getRenderedHtml());
		assertTrue(extractor.toString().contains("============AUTHOR=============\nHelen Carter"));
	}
}
