package com.eldatra.common.util.misc;

import org.apache.commons.lang.StringEscapeUtils;

public class EncodeUtil
{
	/**
	 * Escapes the five characters that XML reserves; all others are kept as they are.
	 */
	public static String encodeXml(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns named and numeric HTML entities into the characters they stand for.
	 */
	public static String decodeHtml(String html)
	{
		return StringEscapeUtils.unescapeHtml(html);
	}
}
