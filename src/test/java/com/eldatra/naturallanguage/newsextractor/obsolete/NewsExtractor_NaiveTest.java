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
		assertTrue(extractor.toXml(), extractor.toXml().startsWith("\t<content>\r\n\t\t<title>" + title + "</title>\r\n\t\t<author>Margaret Holloway"));
		assertTrue(extractor.toString().startsWith("\n============TITLE==============\n" + title + "\n============AUTHOR=============\nMargaret Holloway"));
	}
}
