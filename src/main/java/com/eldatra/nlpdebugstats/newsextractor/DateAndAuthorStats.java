package com.eldatra.nlpdebugstats.newsextractor;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.other.dom.Nodes;

import org.w3c.dom.Document;

/**
 * Counts the date and author candidates in a parse's entity XML, hands the figures to the
 * StatsHelper that was set, and prints them when fetch.com.naturallanguage.debuginfo is set.
 */
public class DateAndAuthorStats
{
	private final Language m_lang;
	private final String m_date;
	private final String m_author;
	private StatsHelper m_helper = null;

	public DateAndAuthorStats(Language lang, String date, String author)
	{
		m_lang = lang;
		m_date = date;
		m_author = author;
	}

	public void setHelper(StatsHelper helper)
	{
		m_helper = helper;
	}

	/**
	 * text is the searched text and xml the entity parser's results over it, in one root element.
	 * Dates are stiTimeStamp (rule-based) or stiDate (GATE) elements, persons stiPerson or Person.
	 */
	public void printDebugStats(String text, String xml)
	{
		Document doc = Nodes.parse(xml);
		int dates = doc.getElementsByTagName("stiTimeStamp").getLength() + doc.getElementsByTagName("stiDate").getLength();
		int persons = doc.getElementsByTagName("stiPerson").getLength() + doc.getElementsByTagName("Person").getLength();
		if (m_helper != null)
			m_helper.addDateAndAuthorStats(m_lang, m_date, m_author, dates, persons);
		if (System.getProperty("fetch.com.naturallanguage.debuginfo") != null)
		{
			System.out.println("language: " + m_lang + ", searched text: " + text.length() + " chars");
			System.out.println("date: " + m_date + " (" + dates + " candidates)");
			System.out.println("author: " + m_author + " (" + persons + " candidates)");
		}
	}
}
