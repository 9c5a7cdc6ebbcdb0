/*
 * Runs NewsExtractor end to end on sample pages: getInstance takes the HTML and the title, and
 * parseArticle, or testParser with type and language names, must run before the getters for title,
 * author, date, body and body start are read. Also covers the END decision of BasicCFList
 * paragraph by paragraph, the page size and paragraph limits, and the stats callback.
 */
package com.eldatra.naturallanguage.newsextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.lang.BasicCFList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewsExtractorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sample pages are read relative to the working directory, so the tests must run from the
	 * project root.
	 */
	private static String page(String name) throws IOException
	{
		return Files.readString(Path.of("samples", name));
	}

	@Test
	public void newsArticle() throws Exception
	{
		String html = Files.readString(Path.of("samples/article.html"));
		NewsExtractor ne = NewsExtractor.getInstance(html, "City council approves new riverside park plan");
		ne.parseArticle(NewsExtractor.ArticleType.NEWS);

		assertEquals("City council approves new riverside park plan", ne.getTitle());
		assertEquals("Margaret Holloway", ne.getAuthor());
		// The date comes back as a timestamp XML element rather than plain text, so only its
		// raw-text child is compared.
		assertTrue(ne.getDate(), ne.getDate().startsWith("<stiTimeStamp") && ne.getDate().contains("<stiRawText>March 5, 2009</stiRawText>"));
		String body = ne.getBody();
		assertEquals(5, StringUtils.countMatches(body, "<p>"));
		assertTrue(body, body.startsWith("<p>RIVERTON, March 5, 2009 - The city council voted"));
		assertTrue(body, body.endsWith("according to the parks department.</p>\r\n"));
		// The body start position is a character offset into the raw HTML, here the index of the
		// dateline's first word.
		assertEquals(html.indexOf("RIVERTON"), ne.getBodyStartPosition());
		assertTrue(ne.toXml(), ne.toXml().contains("\t\t<author>Margaret Holloway</author>\r\n"));
		assertTrue(ne.toString(), ne.toString().contains("=AUTHOR=============\nMargaret Holloway\n"));

		// printResults takes a path prefix and writes three files from it: the page as .html, the
		// labeled paragraphs as .labeled.txt, and the XML result wrapped in an article element as
		// .txt.
		String name = tmp.getRoot() + "/article";
		ne.printResults(name);
		assertEquals(html, Files.readString(Path.of(name + ".html")));
		String labeled = Files.readString(Path.of(name + ".labeled.txt"));
		// In the labeled file a body paragraph's record is a '+' followed by its offset in the
		// HTML and its text, after a line of asterisks.
		assertTrue(labeled, labeled.contains("\r\n*******\r\n+" + html.indexOf("RIVERTON") + " RIVERTON, March 5"));
		assertEquals("<article>\r\n" + ne.toXml() + "\r\n</article>", Files.readString(Path.of(name + ".txt")));
	}

	@Test
	public void blogArticle() throws Exception
	{
		NewsExtractor ne = NewsExtractor.getInstance(page("blog.html"), "A month of cycling to work");
		ne.parseArticle(NewsExtractor.ArticleType.BLOG);

		assertEquals("Oliver Brandt", ne.getAuthor());
		String body = ne.getCleanBody();
		// getCleanBody ends each paragraph with CRLF and carries no tags, so counting CRLF counts
		// paragraphs: four here.
		assertEquals(4, StringUtils.countMatches(body, "\r\n"));
		assertTrue(body, body.startsWith("In March I made a simple promise"));
		assertTrue(body, body.endsWith("before the spring showers start.\r\n"));

		// the site's name in the header is no author; the "Posted by" line below the body is
		ne = NewsExtractor.getInstance(page("garden.html"), "Tomatoes in a wet spring");
		ne.parseArticle(NewsExtractor.ArticleType.BLOG);
		assertEquals("Hannah Lindqvist", ne.getAuthor());
		assertTrue(ne.getDate(), ne.getDate().contains("<stiRawText>June 3, 2019</stiRawText>"));
	}

	@Test
	public void commentsStayOutOfTheBody() throws Exception
	{
		NewsExtractor ne = NewsExtractor.getInstance(page("comments.html"), "Divers pull two tons of trash from Clear Lake");
		// testParser takes the article type and the language as enum names and returns the parsed
		// PageDoc, which exposes the comment-count paragraph found below the body.
		PageDoc doc = ne.testParser("NEWS", "ENGLISH_US");

		assertEquals("2 comments", doc.paragraphAt(doc.getCommentParagraphIndex()).getText());
		String body = ne.getCleanBody();
		assertEquals(3, StringUtils.countMatches(body, "\r\n"));
		assertTrue(body, body.startsWith("WESTPORT, June 6, 2011 - Forty volunteer divers"));
		assertTrue(body, body.endsWith("the shallow bay near the beach.\r\n"));
		assertEquals("Nora Whitaker", ne.getAuthor());
	}

	/** The first pass searches below the body, the second above it: the agenda's date below is not taken. */
	@Test
	public void frenchNews() throws Exception
	{
		NewsExtractor ne = NewsExtractor.getInstance(page("french.html"), "La ville ouvre un nouveau parc au bord du fleuve");
		ne.parseArticle(NewsExtractor.ArticleType.NEWS, Language.FRENCH);

		assertEquals("Claire Dubois", ne.getAuthor());
		assertTrue(ne.getDate(), ne.getDate().contains("<stiRawText>8 avril 2010</stiRawText>"));
		String body = ne.getCleanBody();
		assertEquals(3, StringUtils.countMatches(body, "\r\n"));
		assertTrue(body, body.startsWith("Le nouveau parc du quai Est"));
		assertFalse(body, body.contains("12 mai"));
	}

	@Test
	public void chineseNews() throws Exception
	{
		NewsExtractor ne = NewsExtractor.getInstance(page("chinese.html"), "河边公园今天开放");
		PageDoc doc = ne.testParser("NEWS", "CHINESE");

		// For Chinese the language model supplies a BasicCFList as its classifier feature list.
		assertTrue(doc.getModel().getCFList() instanceof BasicCFList);
		String body = ne.getCleanBody();
		assertTrue(body, body.contains("经过两年的建设") && body.contains("周末还会举办音乐会和读书活动。"));
		assertFalse(body, body.contains("首页") || body.contains("联系我们"));
	}

	/** Below the body, BasicCFList keeps a paragraph in the page's delimiter tag (p here), not one that only shares its neighbour's tag. */
	@Test
	public void chineseEndKeepsTheDelimiterTag() throws Exception
	{
		// Two div paragraphs are inserted after the last p, inside the enclosing div, so the END
		// decision can be seen on paragraphs whose tag differs from the body's.
		String html = page("chinese.html").replace("</p>\n</div>", "</p>\n<div>本报今日还刊登了其他几篇关于城市公园的报道。</div>\n<div>如果您对本报道有任何意见，请与编辑部联系。</div>\n</div>");
		LanguageModel model = LanguageModel.getModel(Language.CHINESE);
		ClassifierFeatureList cfl = model.getCFList();
		PageDoc doc = new PageDoc(html, model);
		// Feature functions are computed once for the whole page from the END features; each
		// paragraph then saves its own values before its decision is asked.
		doc.getLabels().calculateFeatureFunctions(cfl.getFeatures(ClassifierFeatureList.ClassifierType.END));
		StringBuilder got = new StringBuilder();
		for (TextHandle th : doc.getAllParagraphs())
		{
			th.saveFeaturesValue(ClassifierFeatureList.ClassifierType.END);
			got.append(th.getTagName()).append(' ').append(cfl.includeParAtEndForNews(th, false)).append('\n');
		}
		// One line per paragraph in page order, tag then decision: the p paragraphs get
		// RETAIN_CONTINUE, the two inserted divs only CONTINUE, and the last paragraph STOP.
		assertEquals("DIV STOP\nH1 CONTINUE\nP RETAIN_CONTINUE\nP RETAIN_CONTINUE\nP RETAIN_CONTINUE\nP RETAIN_CONTINUE\nDIV CONTINUE\nDIV CONTINUE\nDIV STOP\n", got.toString());
	}

	/** The limits are read once, when NewsExtractor is loaded; unset, they are 1536 KB and 1500 paragraphs. */
	@Test
	public void pagesOverTheLimitsThrow()
	{
		// 1537 KB of text alone is one KB over the 1536 KB limit, and 1501 paragraphs are one over
		// 1500, so each page trips one limit.
		String big = "<html><body><p>" + StringUtils.repeat("x", 1537 * 1024) + "</p></body></html>";
		String many = "<html><body>" + StringUtils.repeat("<p>one paragraph</p>", 1501) + "</body></html>";
		try
		{
			NewsExtractor.getInstance(big, "").parseArticle(NewsExtractor.ArticleType.NEWS);
			fail();
		}
		catch (NewsExtractorException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("(html_size = 1537KB, max_size = 1536KB)"));
		}
		try
		{
			NewsExtractor.getInstance(many, "").parseArticle(NewsExtractor.ArticleType.NEWS);
			fail();
		}
		catch (NewsExtractorException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("(number_of_paragraphs = 1501, max_paragraphs = 1500)"));
		}
	}

	@Test
	public void statsHelperReceivesTheDateAndAuthorFound() throws Exception
	{
		String[] parts = Files.readString(Path.of("samples/news.txt")).split("\n", 2);
		NewsExtractor ne = NewsExtractor.getInstance(parts[1], parts[0]);
		List<String> got = new ArrayList<String>();
		// The provider receives the language, the date text, the author and the counts of dates
		// and persons found; the lambda records one line per call, and exactly one call is
		// expected.
		ne.setStatsProvider((lang, date, author, dates, persons) -> got.add(lang + "|" + date + "|" + author + "|" + (dates > 0) + "|" + (persons > 0)));
		ne.parseArticle(NewsExtractor.ArticleType.NEWS);

		// Here the date arrives as its raw text, not as the XML element getDate returns.
		assertEquals(List.of("ENGLISH_US|April 18, 2010|Rebecca Thornton|true|true"), got);
	}
}
