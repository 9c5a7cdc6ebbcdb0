/*
 * Exercises EntityExtractor through one instance shared by all tests: execute takes text and a
 * space-separated list of annotation types and returns inline elements carrying rule, startpos and
 * endpos, optionally under a dtml root with enclosed annotations nested. The last test switches
 * NewsExtractor onto this extractor through a system property.
 */
package com.eldatra.naturallanguage.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldatra.naturallanguage.newsextractor.NewsExtractor;
import com.eldatra.other.dom.Nodes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

public class EntityExtractorTest
{
	/**
	 * The expected offsets count characters of this text: the name runs from 3 to 18 after the
	 * three characters of "By ", and the date line starts at 19, just past the newline, ending at
	 * 55 after its 36 characters.
	 */
	private static final String TEXT = "By Daniel Whitaker\nThursday, April 16, 2009 9:30 am EST\n"
			+ "The new ferry terminal welcomed its first passengers on Wednesday morning.";

	private static EntityExtractor gate;

	@BeforeClass
	public static void startGateOnce()
	{
		gate = EntityExtractor.getInstance();
	}

	@Test
	public void executeFindsPersonAndDateAtTheirOffsets()
	{
		String xml = gate.execute(TEXT, "stiDate Person");
		// matches is used because the Person rule name is left open, while the date's rule name is
		// fixed.
		assertTrue(xml, xml.matches("<Person rule=\"[^\"]*\" startpos=\"3\" endpos=\"18\">Daniel Whitaker</Person>"
				+ "<stiDate rule=\"StiDateMonthFirst\" startpos=\"19\" endpos=\"55\">"
				+ "Thursday, April 16, 2009 9:30 am EST</stiDate>"));
	}

	@Test
	public void enclosedAnnotationsNestInsideTheDateUnderTheDtmlRoot()
	{
		String types = "stiDate stiMonthDay stiMonth stiYear stiTime stiAmPm stiTimeZone stiVerb";
		String xml = gate.execute(TEXT, types, true);
		String r = " rule=\"StiDateMonthFirst\"";
		// Annotations that fall inside the date become its children after a stiRawText holding the
		// whole span, while stiVerb, lying outside it, stays a sibling; April's start of 29 is 19
		// plus the ten characters of "Thursday, ".
		assertEquals("<dtml><stiDate" + r + " startpos=\"19\" endpos=\"55\">"
				+ "<stiRawText>Thursday, April 16, 2009 9:30 am EST</stiRawText>"
				+ "<stiMonth" + r + " startpos=\"29\" endpos=\"34\">April</stiMonth>"
				+ "<stiMonthDay" + r + " startpos=\"35\" endpos=\"37\">16</stiMonthDay>"
				+ "<stiYear" + r + " startpos=\"39\" endpos=\"43\">2009</stiYear>"
				+ "<stiTime" + r + " startpos=\"44\" endpos=\"48\">9:30</stiTime>"
				+ "<stiAmPm" + r + " startpos=\"49\" endpos=\"51\">am</stiAmPm>"
				+ "<stiTimeZone" + r + " startpos=\"52\" endpos=\"55\">EST</stiTimeZone></stiDate>"
				+ "<stiVerb rule=\"StiVerb\" startpos=\"79\" endpos=\"87\">welcomed</stiVerb></dtml>", xml);
		// without outputAsXml the same elements come without the root
		assertEquals(xml.substring("<dtml>".length(), xml.length() - "</dtml>".length()), gate.execute(TEXT, types));
	}

	@Test
	public void emptyTypeListSelectsEveryType()
	{
		// A type list holding only a space selects every type, so tokens, sentences and lookups
		// appear beside the named entities.
		Element root = Nodes.parse(gate.execute(TEXT, " ", true)).getDocumentElement();
		assertEquals("dtml", root.getTagName());
		for (String type : new String[] {"Token", "SpaceToken", "Lookup", "Sentence", "Person", "stiDate", "stiVerb"})
			assertTrue(type, root.getElementsByTagName(type).getLength() > 0);
	}

	@Test
	public void newsExtractorWithUsegateTakesAuthorAndDateFromGate() throws Exception
	{
		String page = new String(Files.readAllBytes(Paths.get("samples/news.txt")), StandardCharsets.UTF_8);
		int eol = page.indexOf('\n');
		// The property is cleared in finally so later tests see NewsExtractor's default path
		// again.
		System.setProperty("fetch.com.naturallanguage.usegate", "true");
		try
		{
			// The sample file's first line is the title and the rest is the page.
			NewsExtractor extractor = NewsExtractor.getInstance(page.substring(eol + 1), page.substring(0, eol));
			extractor.parseArticle(NewsExtractor.ArticleType.NEWS);
			assertEquals("Rebecca Thornton", extractor.getAuthor());
			assertTrue(extractor.getDate(), extractor.getDate().matches("<stiDate [^>]*><stiRawText>April 18, 2010</stiRawText><stiMonth .*</stiDate>"));
		}
		finally
		{
			System.clearProperty("fetch.com.naturallanguage.usegate");
		}
	}
}
