/*
 * Checks NewsExtractor_Naive, which takes a page and its title: on the sample article it finds the
 * title and author and formats them in toXml and toString, and on a page whose title closes the
 * densest tag it returns an empty body.
 */
package com.eldatra.naturallanguage.newsextractor.obsolete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class NewsExtractor_NaiveTest
{
	@Test
	public void parseArticleFindsTheTitleAndTheAuthorThroughGate() throws Exception
	{
		String html = new String(Files.readAllBytes(Paths.get("samples/article.html")), StandardCharsets.UTF_8);
		String title = "City council approves new riverside park plan";
		NewsExtractor_Naive extractor = NewsExtractor_Naive.getInstance(html, title);
		extractor.parseArticle();

		assertEquals(title, extractor.getTitle());
		assertEquals("Margaret Holloway", extractor.getAuthor());
		// toXml output is tab-indented with CRLF line ends, with the title before the author
		// inside a content element.
		assertTrue(extractor.toXml(), extractor.toXml().startsWith("\t<content>\r\n\t\t<title>" + title + "</title>\r\n\t\t<author>Margaret Holloway"));
		// toString starts with a newline and frames each section name in equals signs, title
		// first.
		assertTrue(extractor.toString().startsWith("\n============TITLE==============\n" + title + "\n============AUTHOR=============\nMargaret Holloway"));
	}

	/** The title closes the densest tag, whose text starts with blank lines: nothing follows it, and no line is left to measure. */
	@Test
	public void titleAtTheEndOfTheDenseTagLeavesAnEmptyBody()
	{
		String title = "Harbour ferry drops its Sunday service";
		NewsExtractor_Naive extractor = NewsExtractor_Naive.getInstance("<html><body><div>\n\n\n\n"
			+ "<p>The harbour ferry will stop running on Sundays from next month, the transport office said on Monday.</p>\n"
			+ "<p>Passengers who use the Sunday boat can take the coastal bus instead, which leaves from the same pier.</p>\n"
			+ "<h1>" + title + "</h1>\n</div></body></html>", title);
		extractor.parseArticle();

		assertEquals(title, extractor.getTitle());
		// The body is trimmed because an empty result may still hold white space.
		assertTrue(extractor.getBody(), extractor.getBody().trim().isEmpty());
	}
}
