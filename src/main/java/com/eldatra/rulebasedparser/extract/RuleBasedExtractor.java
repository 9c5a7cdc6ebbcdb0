package com.eldatra.rulebasedparser.extract;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.misc.EncodeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rule-based date and author finder, NewsExtractor's default (GATE's EntityExtractor is used
 * instead when fetch.com.naturallanguage.usegate is true). It returns the dates and the names of
 * persons in a text as XML of the shape EntityExtractor gives: a dtml root, then one element per
 * find in text order, each with startpos and endpos (character offsets into the text, end
 * exclusive) and the matched text, XML-escaped; an element with child elements holds its own text
 * first, in stiRawText.
 * <ul>
 * <li>stiTimeStamp: a date, numeric or with month (and weekday) names, with the time written next
 * to it; its parts are the children stiMonthDay, stiMonth, stiYear, stiTime, stiAmPm, stiTimeZone.</li>
 * <li>stiPerson: a name, that is a run of two to four capitalised words (particles such as "van"
 * or "de" may join them, initials count as words). Common words (articles, pronouns,
 * prepositions, titles), month, weekday and by-words split a run and are left out, so "The"
 * starting a sentence or "Thursday" is never part of a name; a single word is never a name, and
 * a run of five or more words is taken for a headline. A name that follows a by-word at the start
 * of a clause (line start or after a character other than a letter) is a person whatever its
 * words; it holds a stiByPerson child, or stiPostedByOn after a "posted by" phrase, with the
 * words that introduce it, and in a byline all-capital words count as capitalised too. Any other
 * run is a person only when its first word is a common given name (the list NewsExtractor_IE
 * reads), so a site's or a newspaper's name in a menu is none.</li>
 * </ul>
 * English words are searched in every language, since English dates and bylines turn up on pages
 * of any language; numeric dates are read month first for ENGLISH_US only.
 */
public class RuleBasedExtractor
{
	// per language: month names, their abbreviations, weekday names, their abbreviations, by-words,
	// "posted by" phrases
	private static final String[] ENGLISH = {
			"january|february|march|april|may|june|july|august|september|october|november|december",
			"jan|feb|mar|apr|jun|jul|aug|sep|sept|oct|nov|dec",
			"monday|tuesday|wednesday|thursday|friday|saturday|sunday", "mon|tue|tues|wed|thu|thur|thurs|fri|sat|sun",
			"by", "posted by|written by"};
	private static final String[] FRENCH = {
			"janvier|février|mars|avril|mai|juin|juillet|août|septembre|octobre|novembre|décembre",
			"janv|févr|fév|avr|juil|sept|oct|nov|déc",
			"lundi|mardi|mercredi|jeudi|vendredi|samedi|dimanche", "lun|mar|mer|jeu|ven|sam|dim",
			"par", "publié par|posté par|écrit par"};
	private static final String[] GERMAN = {
			"januar|jänner|februar|märz|april|mai|juni|juli|august|september|oktober|november|dezember",
			"jan|feb|mär|apr|jun|jul|aug|sep|sept|okt|nov|dez",
			"montag|dienstag|mittwoch|donnerstag|freitag|samstag|sonnabend|sonntag", "",
			"durch|von", "veröffentlicht von|geschrieben von|gepostet von"};
	private static final String[] ITALIAN = {
			"gennaio|febbraio|marzo|aprile|maggio|giugno|luglio|agosto|settembre|ottobre|novembre|dicembre",
			"gen|feb|mar|apr|mag|giu|lug|ago|set|ott|nov|dic",
			"lunedì|martedì|mercoledì|giovedì|venerdì|sabato|domenica", "lun|mar|mer|gio|ven|sab|dom",
			"autore|di", "pubblicato da|scritto da|postato da"};
	private static final String[] SPANISH = {
			"enero|febrero|marzo|abril|mayo|junio|julio|agosto|septiembre|setiembre|octubre|noviembre|diciembre",
			"ene|feb|mar|abr|may|jun|jul|ago|sep|oct|nov|dic",
			"lunes|martes|miércoles|jueves|viernes|sábado|domingo", "lun|mar|mié|jue|vie|sáb|dom",
			"por|de", "publicado por|escrito por"};
	private static final String[] DANISH = {
			"januar|februar|marts|april|maj|juni|juli|august|september|oktober|november|december",
			"jan|feb|mar|apr|jun|jul|aug|sep|okt|nov|dec",
			"mandag|tirsdag|onsdag|torsdag|fredag|lørdag|søndag", "man|tir|ons|tor|fre|lør|søn",
			"af", "skrevet af|udgivet af"};

	// words that end a name and are not part of it, besides the month, weekday and by-words above
	private static final String COMMON_WORDS = "the|a|an|this|that|these|those|it|he|she|we|they|you|his|her|its|our|their"
			+ "|in|on|at|of|for|from|to|with|and|but|or|as|if|when|after|before|while|about|photo|updated|posted|published"
			+ "|read|more|share|home|news|staff|writer|reporter|correspondent|editor|copyright"
			+ "|mr|mrs|ms|dr|prof|sir|president|mayor|senator|governor|minister"
			+ "|le|la|les|un|une|des|du|ce|il|elle|ils|nous|dans|sur|pour|avec|et|mais|ou"
			+ "|der|die|das|ein|eine|den|dem|des|er|sie|es|wir|ich|im|am|auf|für|mit|und|aber|oder"
			+ "|lo|gli|una|nel|nella|con|ma|che|el|los|las|en|para|del|y|pero|que"
			+ "|det|og|men|eller|på|med|til|han|hun|vi";
	private static final Set<String> STOP_WORDS = new HashSet<String>();
	// common given names, upper case, each between '|' characters
	private static final String GIVEN_NAMES = givenNames();

	private static final String NOT_LETTER_AFTER = "(?![\\p{L}\\p{M}])";
	private static final String YEAR = "(?<year>(?:19|20)\\d\\d)(?!\\d)";
	// 2009-03-05, 2009/03/05, 2009.03.05
	private static final Pattern ISO_DATE = Pattern.compile(
			"(?<![\\d.])(?<year>(?:19|20)\\d\\d)(?<sep>[-/.])(?<month>\\d{1,2})\\k<sep>(?<day>\\d{1,2})(?!\\d|[-/.]\\d)");
	// 05/03/2009, 5.3.2009, 05-03-2009 and, with slashes only, 05/03/09
	private static final Pattern NUMERIC_DATE = Pattern.compile(
			"(?<!\\d|\\d[-/.])(?<a>\\d{1,2})(?<sep>[-/.])(?<b>\\d{1,2})\\k<sep>(?<year>(?:19|20)\\d\\d|\\d\\d)(?!\\d|[-/.]\\d)");
	// 10:45, 10:45:30, 14.30, 14h30, 14:30 Uhr, then am/pm and a time zone
	private static final String TIME = "(?<![\\d.:])(?<time>[0-2]?\\d(?::[0-5]\\d(?::[0-5]\\d)?|[.h][0-5]\\d)(?:[ \\t]?Uhr)?)(?!\\d)"
			+ "(?:[ \\t]*(?<ampm>(?i:[ap]\\.?m\\.?))" + NOT_LETTER_AFTER + ")?"
			+ "(?:[ \\t]+(?<zone>(?:[A-Z]{1,4}T|UTC|GMT|MEZ|MESZ)(?:[+-]\\d{1,2}(?::?\\d\\d)?)?|[+-]\\d\\d:?\\d\\d)(?![\\p{L}\\d]))?";
	private static final Pattern TIME_AFTER = Pattern.compile("[ \\t]*(?:[,;|@·•–—-][ \\t]*)?"
			+ "(?:(?iu:at|à|a|um|alle|ore|a las|a la|kl\\.?|klokken|om)[ \\t]+)?" + TIME);
	private static final Pattern TIME_BEFORE = Pattern.compile(TIME + "[ \\t]*(?:[,;|@·•–—-][ \\t]*)?"
			+ "(?:(?iu:on|le|am|el|il|den)[ \\t]+)?\\z");
	private static final int TIME_BEFORE_REACH = 40;
	// Thursday, March 5, 2009 / Mar. 5th 2009 / March 5 (English only)
	private static final Pattern MONTH_FIRST_DATE = Pattern.compile("(?<![\\p{L}\\p{M}])(?:(?iu:" + alt(ENGLISH[2], ENGLISH[3]) + ")" + NOT_LETTER_AFTER
			+ "\\.?,?[ \\t]+)?(?=\\p{Lu})(?<month>(?iu:" + alt(ENGLISH[0], ENGLISH[1]) + "))" + NOT_LETTER_AFTER + "\\.?[ \\t]+"
			+ "(?<day>[0-3]?\\d)(?!\\d|[:.]\\d)(?:st|nd|rd|th)?(?![\\p{L}\\d])(?:,?[ \\t]+" + YEAR + ")?");

	private static final String NAME_GAP = "[ \\t]+(?:(?:van|von|der|den|de|del|della|di|da|du|dos|le|la|ter|ten)[ \\t]+)*";
	private static final String WORD = "(?:\\p{Lu}['’]|Ma?c)?\\p{Lu}[\\p{Ll}\\p{M}]+(?:-\\p{Lu}[\\p{Ll}\\p{M}]+)?|(?<![\\p{L}.])\\p{Lu}\\.";
	private static final String CAPS_WORD = "|\\p{Lu}[\\p{Lu}'’-]*\\p{Lu}";
	private static final Pattern TOKEN = token(false);
	private static final Pattern TOKEN_CAPS = token(true);
	private static final Pattern RUN = run(false);
	private static final Pattern RUN_CAPS = run(true);

	// per language: day-first date, byline
	private static final Map<Language, Pattern[]> PATTERNS = new EnumMap<Language, Pattern[]>(Language.class);

	static
	{
		Collections.addAll(STOP_WORDS, COMMON_WORDS.split("\\|"));
		for (String[] words : new String[][] {ENGLISH, FRENCH, GERMAN, ITALIAN, SPANISH, DANISH})
			for (int i : new int[] {0, 2, 4, 5})
				Collections.addAll(STOP_WORDS, words[i].split("[| ]"));
		for (Language lang : Language.values())
		{
			String[] own = wordsOf(lang);
			String months = alt(ENGLISH[0], ENGLISH[1], own[0], own[1]);
			String days = alt(ENGLISH[2], ENGLISH[3], own[2], own[3]);
			String by = alt(ENGLISH[4], own[4]);
			String postedBy = alt(ENGLISH[5], own[5]).replace(" ", "[ \\t]+");
			// 5 March 2009 / le 5 mars 2009 / Donnerstag, 5. März 2009 / 5 de marzo de 2009 / torsdag den 5. marts
			Pattern dayFirst = Pattern.compile("(?<![\\p{L}\\p{M}\\d])(?:(?iu:" + days + ")" + NOT_LETTER_AFTER
					+ "\\.?,?[ \\t]+(?:(?iu:le|den|el|il|der|am|the)[ \\t]+)?)?"
					+ "(?<day>[0-3]?\\d)(?!\\d)(?:st|nd|rd|th|er|º|\\.)?[ \\t]*(?:(?iu:de|of)[ \\t]+)?"
					+ "(?<month>(?iu:" + months + "))" + NOT_LETTER_AFTER + "\\.?(?:,?[ \\t]+(?:(?iu:de|del)[ \\t]+)?" + YEAR + ")?");
			Pattern byline = Pattern.compile("(?<![\\p{L}\\p{M}])(?iu:(?<posted>" + postedBy + ")|(?<by>" + by + "))(?:[ \\t]*:[ \\t]*|[ \\t]+)");
			PATTERNS.put(lang, new Pattern[] {dayFirst, byline});
		}
	}

	public static String extractDateAndAuthor(String text, Language lang)
	{
		Pattern[] patterns = PATTERNS.get(lang);
		List<Tag> found = new ArrayList<Tag>();

		// dates: the longest of overlapping candidates, then the times next to them
		List<Tag> dates = new ArrayList<Tag>();
		for (Matcher m = ISO_DATE.matcher(text); m.find(); )
			addNumericDate(dates, m, m.start("month"), m.start("day"));
		for (Matcher m = NUMERIC_DATE.matcher(text); m.find(); )
		{
			boolean monthFirst = lang == Language.ENGLISH_US;
			if (Integer.parseInt(m.group(monthFirst ? "a" : "b")) > 12)
				monthFirst = !monthFirst;
			if (m.group("year").length() == 4 || m.group("sep").equals("/"))
				addNumericDate(dates, m, m.start(monthFirst ? "a" : "b"), m.start(monthFirst ? "b" : "a"));
		}
		for (Pattern p : new Pattern[] {MONTH_FIRST_DATE, patterns[0]})
			for (Matcher m = p.matcher(text); m.find(); )
				if (Integer.parseInt(m.group("day")) >= 1 && Integer.parseInt(m.group("day")) <= 31)
				{
					Tag date = new Tag("stiTimeStamp", m.start(), m.end());
					date.addPart(m, "day", "stiMonthDay");
					date.addPart(m, "month", "stiMonth");
					date.addPart(m, "year", "stiYear");
					dates.add(date);
				}
		Collections.sort(dates);
		for (int i = 0; i < dates.size(); i++)
		{
			Tag date = dates.get(i);
			if (overlaps(found, date.start, date.end))
				continue;
			int prevEnd = found.isEmpty() ? 0 : found.get(found.size() - 1).end;
			int nextStart = text.length();
			for (int k = i + 1; k < dates.size() && nextStart == text.length(); k++)
				if (dates.get(k).start >= date.end)
					nextStart = dates.get(k).start;
			Matcher before = TIME_BEFORE.matcher(text).useTransparentBounds(true).region(Math.max(prevEnd, date.start - TIME_BEFORE_REACH), date.start);
			if (before.find())
				date.addTime(before, before.start());
			Matcher after = TIME_AFTER.matcher(text).useTransparentBounds(true).region(date.end, nextStart);
			if (after.lookingAt())
				date.addTime(after, after.end());
			found.add(date);
		}

		// names after a by-word that starts a clause
		for (Matcher m = patterns[1].matcher(text); m.find(); )
		{
			int prev = m.start() - 1;
			while (prev >= 0 && (text.charAt(prev) == ' ' || text.charAt(prev) == '\t'))
				prev--;
			if (prev >= 0 && Character.isLetter(text.charAt(prev)))
				continue;
			Matcher run = RUN_CAPS.matcher(text).region(m.end(), text.length());
			if (run.lookingAt())
			{
				int[] name = firstName(text, run.start(), run.end(), TOKEN_CAPS);
				if (name != null && name[0] == m.end() && !overlaps(found, name[0], name[1]))
				{
					Tag person = new Tag("stiPerson", name[0], name[1]);
					person.children.add(new Tag(m.group("posted") != null ? "stiPostedByOn" : "stiByPerson", m.start(), m.end(m.group("posted") != null ? "posted" : "by")));
					found.add(person);
				}
			}
		}

		// other names
		for (Matcher run = RUN.matcher(text); run.find(); )
			for (int from = run.start(); from < run.end(); )
			{
				int[] name = firstName(text, from, run.end(), TOKEN);
				if (name == null)
					break;
				int first = name[0];
				while (Character.isLetter(text.charAt(first)))
					first++;
				if (!overlaps(found, name[0], name[1]) && GIVEN_NAMES.contains("|" + text.substring(name[0], first).toUpperCase(Locale.ROOT) + "|"))
					found.add(new Tag("stiPerson", name[0], name[1]));
				from = name[1];
			}

		Collections.sort(found);
		StringBuilder xml = new StringBuilder("<dtml>");
		for (Tag tag : found)
			tag.toXml(text, xml);
		return xml.append("</dtml>").toString();
	}

	private static String givenNames()
	{
		try
		{
			return new String(Streams.inputStreamAsByteArray(RuleBasedExtractor.class.getResourceAsStream(
					"/com/eldatra/naturallanguage/newsextractor/obsolete/data/mixt400p.txt")));
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	private static String[] wordsOf(Language lang)
	{
		switch (lang)
		{
			case FRENCH: return FRENCH;
			case GERMAN: return GERMAN;
			case ITALIAN: return ITALIAN;
			case SPANISH: return SPANISH;
			case DANISH: return DANISH;
			default: return new String[6];
		}
	}

	// the non-empty lists joined into one alternation
	private static String alt(String... lists)
	{
		StringBuilder sb = new StringBuilder();
		for (String list : lists)
			if (list != null && list.length() > 0)
				sb.append(sb.length() > 0 ? "|" : "").append(list);
		return sb.toString();
	}

	private static Pattern token(boolean caps)
	{
		return Pattern.compile("(?<![\\p{L}\\p{M}\\d'’])(?:" + WORD + (caps ? CAPS_WORD : "") + ")" + NOT_LETTER_AFTER);
	}

	private static Pattern run(boolean caps)
	{
		String token = token(caps).pattern();
		return Pattern.compile(token + "(?:" + NAME_GAP + token + ")*");
	}

	/**
	 * The first name in the run of capitalised words [from, to): {start, end} of the first stretch
	 * of two to four words between common words, or null when there is none.
	 */
	private static int[] firstName(String text, int from, int to, Pattern token)
	{
		int start = -1, end = -1, words = 0;
		for (Matcher m = token.matcher(text).region(from, to); ; )
		{
			boolean more = m.find();
			if (!more || STOP_WORDS.contains(m.group().toLowerCase(Locale.ROOT)))
			{
				if (words >= 2 && words <= 4)
					return new int[] {start, end};
				if (!more)
					return null;
				words = 0;
				continue;
			}
			if (words++ == 0)
				start = m.start();
			end = m.end();
		}
	}

	private static void addNumericDate(List<Tag> dates, Matcher m, int monthStart, int dayStart)
	{
		int month = Integer.parseInt(numberAt(m, monthStart));
		int day = Integer.parseInt(numberAt(m, dayStart));
		if (month < 1 || month > 12 || day < 1 || day > 31)
			return;
		Tag date = new Tag("stiTimeStamp", m.start(), m.end());
		date.children.add(new Tag("stiMonthDay", dayStart, dayStart + numberAt(m, dayStart).length()));
		date.children.add(new Tag("stiMonth", monthStart, monthStart + numberAt(m, monthStart).length()));
		date.addPart(m, "year", "stiYear");
		dates.add(date);
	}

	private static String numberAt(Matcher m, int pos)
	{
		String text = m.group();
		int i = pos - m.start(), k = i;
		while (k < text.length() && Character.isDigit(text.charAt(k)))
			k++;
		return text.substring(i, k);
	}

	private static boolean overlaps(List<Tag> tags, int start, int end)
	{
		for (Tag tag : tags)
			if (start < tag.end && tag.start < end)
				return true;
		return false;
	}

	private static final class Tag implements Comparable<Tag>
	{
		private final String name;
		private int start;
		private int end;
		private final List<Tag> children = new ArrayList<Tag>();

		private Tag(String name, int start, int end)
		{
			this.name = name;
			this.start = start;
			this.end = end;
		}

		private void addPart(Matcher m, String group, String part)
		{
			if (m.group(group) != null)
				children.add(new Tag(part, m.start(group), m.end(group)));
		}

		// the time of a TIME_BEFORE or TIME_AFTER match widens the date to newEdge
		private void addTime(Matcher m, int newEdge)
		{
			start = Math.min(start, newEdge);
			end = Math.max(end, newEdge);
			addPart(m, "time", "stiTime");
			addPart(m, "ampm", "stiAmPm");
			addPart(m, "zone", "stiTimeZone");
		}

		// by start, the longer first
		public int compareTo(Tag other)
		{
			return start != other.start ? start - other.start : other.end - end;
		}

		private void toXml(String text, StringBuilder xml)
		{
			xml.append('<').append(name).append(" startpos=\"").append(start).append("\" endpos=\"").append(end).append("\">");
			String own = EncodeUtil.encodeXml(text.substring(start, end));
			if (children.isEmpty())
				xml.append(own);
			else
			{
				xml.append("<stiRawText>").append(own).append("</stiRawText>");
				Collections.sort(children);
				for (Tag child : children)
					child.toXml(text, xml);
			}
			xml.append("</").append(name).append('>');
		}
	}
}
