/*
 * Checks RuleBasedExtractor.extractDateAndAuthor, which turns plain text and a language into a
 * dtml XML string of stiTimeStamp and stiPerson elements with startpos and endpos character
 * offsets. The helpers parse that string and read each element's own text. Covers bylines in
 * several languages, element order and offsets, date forms and numeric month order per language,
 * text with no match, and the counts DateAndAuthorStats takes from such output.
 */
package com.eldatra.rulebasedparser.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.nlpdebugstats.newsextractor.DateAndAuthorStats;
import com.eldatra.other.dom.Nodes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RuleBasedExtractorTest
{
	// the element's own text, read the way NewsExtractor.findNextCandidate reads it
	private static String ownText(Node node)
	{
		// An element with sub-parts starts with a stiRawText child holding the whole match; a
		// plain element holds its text directly, so its first child is the text node.
		Node raw = node.getFirstChild();
		if (!raw.getNodeName().equalsIgnoreCase("stiRawText"))
			raw = node;
		return raw.getFirstChild().getNodeValue();
	}

	private static NodeList find(String text, Language lang, String tag)
	{
		return Nodes.parse(RuleBasedExtractor.extractDateAndAuthor(text, lang)).getElementsByTagName(tag);
	}

	private static List<String> texts(NodeList nodes)
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++)
			list.add(ownText(nodes.item(i)));
		return list;
	}

	@Test
	public void bylineNamesCarryTheirMarkerAndOtherNamesDoNot()
	{
		// Each row holds the language, the text, the expected person text and the marker element
		// that must appear exactly once inside the person.
		String[][] bylines = {
				{"ENGLISH_US", "By Margaret Holloway", "Margaret Holloway", "stiByPerson"},
				{"ENGLISH_US", "March 5, 2009 | BY MARGARET HOLLOWAY, AP", "MARGARET HOLLOWAY", "stiByPerson"},
				{"ENGLISH_US", "Posted by John Smith on March 5, 2009", "John Smith", "stiPostedByOn"},
				{"FRENCH", "Par Jean-Luc de la Fontaine", "Jean-Luc de la Fontaine", "stiByPerson"},
				{"GERMAN", "Von Hans Müller", "Hans Müller", "stiByPerson"},
				{"ITALIAN", "di Mario Rossi", "Mario Rossi", "stiByPerson"},
				{"SPANISH", "Por Luis García", "Luis García", "stiByPerson"}};
		for (String[] c : bylines)
		{
			Element person = (Element) find(c[1], Language.valueOf(c[0]), "stiPerson").item(0);
			assertEquals(c[1], c[2], ownText(person));
			assertEquals(c[1], 1, person.getElementsByTagName(c[3]).getLength());
		}

		// without a by-word a run is a person only when its first word is a given name: "by" inside a
		// sentence is no byline, and a site's or newspaper's name in a menu is no person
		String text = "Coastline Gazette | Backyard Notes\r\nLaura Mendes\r\nThe plan was approved by John Smith on Tuesday.";
		NodeList persons = find(text, Language.ENGLISH_US, "stiPerson");
		assertEquals("[Laura Mendes, John Smith]", texts(persons).toString());
		// The in-sentence name has a single child, its text, so it carries no stiRawText and no
		// marker element.
		assertEquals(1, persons.item(1).getChildNodes().getLength());
	}

	@Test
	public void elementsSitAtTheirOffsetsInTextOrder()
	{
		String text = "Home | News\r\nUpdated 10:45 am EST, March 5, 2009\r\nPhoto: Anna O'Brien & Tom Lee\r\nBy Margaret Holloway";
		String xml = RuleBasedExtractor.extractDateAndAuthor(text, Language.ENGLISH_US);
		assertTrue(xml, xml.startsWith("<dtml>") && xml.endsWith("</dtml>"));
		NodeList all = Nodes.parse(xml).getDocumentElement().getChildNodes();
		List<String> found = new ArrayList<String>();
		int last = -1;
		for (int i = 0; i < all.getLength(); i++)
		{
			Element e = (Element) all.item(i);
			int start = Integer.parseInt(e.getAttribute("startpos"));
			// Start offsets must grow strictly, so elements come in text order and no two share a
			// start.
			assertTrue(start > last);
			last = start;
			assertEquals(text.substring(start, Integer.parseInt(e.getAttribute("endpos"))), ownText(e));
			found.add(e.getTagName() + ":" + ownText(e));
		}
		// The time, zone and date form one timestamp span, and the ampersand splits the photo
		// credit into two persons.
		assertEquals("[stiTimeStamp:10:45 am EST, March 5, 2009, stiPerson:Anna O'Brien, stiPerson:Tom Lee, stiPerson:Margaret Holloway]",
				found.toString());
	}

	@Test
	public void dateFormsOfEachLanguageWithTheirTimes()
	{
		// language, text, then the date's parts: day|month|year|time|am-pm|zone as found
		String[][] dates = {
				{"ENGLISH_US", "Thursday, March 5, 2009 10:45 am EST", "March|5|2009|10:45|am|EST"},
				{"ENGLISH_UK", "Published 5 March 2009, 14:30 GMT", "5|March|2009|14:30|GMT"},
				{"ENGLISH_US", "on Mar. 5th 2009.", "Mar|5|2009"},
				{"FRENCH", "le jeudi 5 mars 2009 à 14h30", "5|mars|2009|14h30"},
				{"GERMAN", "Donnerstag, 5. März 2009, 14:30 Uhr", "5|März|2009|14:30 Uhr"},
				{"ITALIAN", "giovedì 5 marzo 2009 alle 14:30", "5|marzo|2009|14:30"},
				{"SPANISH", "jueves, 5 de marzo de 2009", "5|marzo|2009"},
				{"DANISH", "torsdag den 5. marts 2009 kl. 14.30", "5|marts|2009|14.30"},
				{"CHINESE", "10:45 2009-03-05", "10:45|2009|03|05"},
				{"DANISH", "5.3.2009", "5|3|2009"}};
		for (String[] c : dates)
		{
			NodeList found = find(c[1], Language.valueOf(c[0]), "stiTimeStamp");
			assertEquals(c[1], 1, found.getLength());
			List<String> parts = texts(found.item(0).getChildNodes());
			// The first child is the stiRawText of the whole match, so it is dropped and the
			// remaining parts are joined with '|' in document order; the CHINESE row shows that
			// order follows the text, time before year, month and day.
			assertEquals(c[1], c[2], String.join("|", parts.subList(1, parts.size())));
		}
	}

	@Test
	public void numericDatesReadTheMonthByLanguageAndRejectImpossibleValues()
	{
		// For 03/05/2009 the US reading takes the first number as the month and the UK reading the
		// second; 25/03/2009 under US still yields month 03, since 25 cannot be a month.
		assertEquals("[03]", texts(((Element) find("03/05/2009", Language.ENGLISH_US, "stiTimeStamp").item(0)).getElementsByTagName("stiMonth")).toString());
		assertEquals("[05]", texts(((Element) find("03/05/2009", Language.ENGLISH_UK, "stiTimeStamp").item(0)).getElementsByTagName("stiMonth")).toString());
		assertEquals("[03]", texts(((Element) find("25/03/2009", Language.ENGLISH_US, "stiTimeStamp").item(0)).getElementsByTagName("stiMonth")).toString());
		// None of these five forms yields a timestamp: month 13 in two orders, a dotted date with
		// a two-digit year, a dotted run of four numbers, and day 32.
		assertEquals(0, find("13/13/2009; 2009-13-05; 5.3.09; 1.2.2009.4; March 32, 2009", Language.ENGLISH_US, "stiTimeStamp").getLength());
	}

	@Test
	public void textWithNeitherDateNorName()
	{
		String text = "The council voted seven to two on Tuesday.\r\nCity Council Approves New Riverside Park Plan\r\nHome | News | Sports";
		// A weekday, a title-case headline and a menu line produce no element, so the result is an
		// empty dtml root.
		assertEquals("<dtml></dtml>", RuleBasedExtractor.extractDateAndAuthor(text, Language.ENGLISH_US));
	}

	@Test
	public void resultsWrappedForTheDebugStatsParse()
	{
		String up = RuleBasedExtractor.extractDateAndAuthor("By Margaret Holloway\r\nMarch 5, 2009", Language.ENGLISH_US);
		String down = RuleBasedExtractor.extractDateAndAuthor("Posted by John Smith on 2009-03-05 | Tom Lee", Language.ENGLISH_US);
		final int[] counts = new int[2];
		// The two dtml results are placed under one debug root so that the second argument is a
		// single XML document; the helper lambda records the date and person counts it is given.
		DateAndAuthorStats stats = new DateAndAuthorStats(Language.ENGLISH_US, "March 5, 2009", "Margaret Holloway");
		stats.setHelper((lang, date, author, dates, persons) -> { counts[0] = dates; counts[1] = persons; });
		stats.printDebugStats("", "<debug>" + up + down + "</debug>");
		// Two dates, one from each string, and three persons: one in the first string and two in
		// the second.
		assertEquals(2, counts[0]);
		assertEquals(3, counts[1]);
	}
}
