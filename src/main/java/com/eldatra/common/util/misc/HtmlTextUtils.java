package com.eldatra.common.util.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextUtils
{
	private static final Pattern BASE_TAG = Pattern.compile("<base\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HREF_ATTR = Pattern.compile("\\bhref\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern HEAD_TAG = Pattern.compile("<head\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TAG = Pattern.compile("<html\\b[^>]*>", Pattern.CASE_INSENSITIVE);

	/**
	 * Points the page's base element at url: its href is replaced or added, and a page with no
	 * base element gets one at the start of its head (or of the page, where it has no head). With
	 * no url the page is returned as it is.
	 */
	public static String addOrModifyBaseElementHrefValue(String html, String url)
	{
		if (url == null || url.trim().length() == 0)
			return html;
		String href = "href=\"" + EncodeUtil.encodeXml(url) + "\"";
		Matcher base = BASE_TAG.matcher(html);
		if (base.find())
		{
			String tag = base.group();
			Matcher attr = HREF_ATTR.matcher(tag);
			String newTag = attr.find()
					? tag.substring(0, attr.start()) + href + tag.substring(attr.end())
					: tag.replaceFirst("(?i)^<base", "<base " + Matcher.quoteReplacement(href));
			return html.substring(0, base.start()) + newTag + html.substring(base.end());
		}
		String element = "<base " + href + ">";
		Matcher head = HEAD_TAG.matcher(html);
		if (head.find())
			return html.substring(0, head.end()) + element + html.substring(head.end());
		Matcher page = HTML_TAG.matcher(html);
		if (page.find())
			return html.substring(0, page.end()) + "<head>" + element + "</head>" + html.substring(page.end());
		return element + html;
	}
}
