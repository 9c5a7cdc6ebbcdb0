package com.eldatra.webbrowser.browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.htmlparser.util.Translate;

import com.eldatra.webbrowser.browser.AnyThreadWebBrowser.Element;

/**
 * Stand-in for the DOM helpers of the Internet Explorer-based browser wrapper, which can't run
 * here (see AnyThreadWebBrowser). Elements are named by the ids the stand-in gives them; they are
 * answered from the page's parsed tree. Inner and outer html are the page's own source text.
 * Inner text follows the browser's rules: whitespace collapsed, script and style left out, a line
 * break ("\r\n") around each block element, two around paragraphs and headings, one for each BR.
 * <p>
 * There is no layout: every element inside the body sits at the left edge (offsetLeft 0) with
 * the body as its offsetParent, is 800 px wide, and is 20 px high for each line of its inner
 * text (0 when it has none).
 */
public final class AnyThreadWebBrowserDomUtils
{
	private static final int PAGE_WIDTH = 800;
	private static final int LINE_HEIGHT = 20;
	private static final Set<String> BLOCK_TAGS = new HashSet<String>(Arrays.asList("ADDRESS", "ARTICLE", "ASIDE", "BLOCKQUOTE", "BODY", "CAPTION", "CENTER", "DD", "DIV", "DL", "DT", "FIELDSET", "FIGURE", "FOOTER", "FORM", "HEADER", "HR", "HTML", "LI", "MAIN", "MENU", "NAV", "OL", "PRE", "SECTION", "TABLE", "TR", "UL"));
	private static final Set<String> SPACED_TAGS = new HashSet<String>(Arrays.asList("P", "H1", "H2", "H3", "H4", "H5", "H6"));
	private static final Set<String> HIDDEN_TAGS = new HashSet<String>(Arrays.asList("SCRIPT", "STYLE", "HEAD"));

	private AnyThreadWebBrowserDomUtils()
	{
	}

	/** The BODY element's id, or null when the page has none. */
	public static String getDocumentBodyId(AnyThreadWebBrowser browser)
	{
		Element body = browser.document().first("BODY");
		return body == null ? null : body.m_id;
	}

	/** The TITLE element's text, whitespace collapsed; "" when the page has none. */
	public static String getDocumentTitle(AnyThreadWebBrowser browser)
	{
		Element title = browser.document().first("TITLE");
		return title == null ? "" : innerText(title);
	}

	/** Every element's id, in source order: the id at position i has source index i. */
	public static List<String> getAllElementIds(AnyThreadWebBrowser browser)
	{
		return new ArrayList<String>(browser.document().m_allIds);
	}

	public static int getAllElementIdsLength(AnyThreadWebBrowser browser)
	{
		return browser.document().m_allIds.size();
	}

	/** Upper case, as the browser gives it. */
	public static String getTagName(AnyThreadWebBrowser browser, String elementId)
	{
		return browser.document().element(elementId).m_tagName;
	}

	public static String getInnerText(AnyThreadWebBrowser browser, String elementId)
	{
		return innerText(browser.document().element(elementId));
	}

	public static String getInnerHtml(AnyThreadWebBrowser browser, String elementId)
	{
		Element element = browser.document().element(elementId);
		return browser.document().m_html.substring(element.m_innerStart, element.m_innerEnd);
	}

	public static String getOuterHtml(AnyThreadWebBrowser browser, String elementId)
	{
		Element element = browser.document().element(elementId);
		return browser.document().m_html.substring(element.m_start, element.m_end);
	}

	/** Whether the element itself (not only its descendants) holds text other than whitespace. */
	public static boolean elementContainsText(AnyThreadWebBrowser browser, String elementId)
	{
		for (Object child : browser.document().element(elementId).m_children)
		{
			if (child instanceof String && !Translate.decode((String) child).trim().isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	/** The element's position in document order, as in the list of all element ids. */
	public static int getSourceIndex(AnyThreadWebBrowser browser, String elementId)
	{
		return browser.document().element(elementId).m_sourceIndex;
	}

	/** The ids of the element's child elements, in order. */
	public static List<String> getChildrenElementIds(AnyThreadWebBrowser browser, String elementId)
	{
		List<String> ids = new ArrayList<String>();
		for (Object child : browser.document().element(elementId).m_children)
		{
			if (child instanceof Element)
			{
				ids.add(((Element) child).m_id);
			}
		}
		return ids;
	}

	/** The parent element's id; null for a top element, whose parent is the document. */
	public static String getParentNodeId(AnyThreadWebBrowser browser, String elementId)
	{
		return browser.document().element(elementId).m_parent.m_id;
	}

	/** The parent element's id; null for a top element. */
	public static String getParentElementId(AnyThreadWebBrowser browser, String elementId)
	{
		return browser.document().element(elementId).m_parent.m_id;
	}

	/** The id of the next element that shares the element's parent, or null. */
	public static String getNextSiblingId(AnyThreadWebBrowser browser, String elementId)
	{
		Element element = browser.document().element(elementId);
		List<Object> siblings = element.m_parent.m_children;
		for (int i = siblings.indexOf(element) + 1; i < siblings.size(); i++)
		{
			if (siblings.get(i) instanceof Element)
			{
				return ((Element) siblings.get(i)).m_id;
			}
		}
		return null;
	}

	/** The body for an element inside it, else null. */
	public static String getOffsetParentId(AnyThreadWebBrowser browser, String elementId)
	{
		for (Element ancestor = browser.document().element(elementId).m_parent; ancestor.m_id != null; ancestor = ancestor.m_parent)
		{
			if (ancestor.m_tagName.equals("BODY"))
			{
				return ancestor.m_id;
			}
		}
		return null;
	}

	public static int getOffsetLeft(AnyThreadWebBrowser browser, String elementId)
	{
		browser.document().element(elementId);
		return 0;
	}

	public static int getOffsetWidth(AnyThreadWebBrowser browser, String elementId)
	{
		browser.document().element(elementId);
		return PAGE_WIDTH;
	}

	public static int getOffsetHeight(AnyThreadWebBrowser browser, String elementId)
	{
		String text = getInnerText(browser, elementId);
		return text.isEmpty() ? 0 : LINE_HEIGHT * text.split("\r\n").length;
	}

	private static String innerText(Element element)
	{
		TextBuilder builder = new TextBuilder();
		builder.appendChildren(element);
		return builder.m_out.toString();
	}

	/** Collects inner text, holding back spaces and line breaks until text follows them. */
	private static final class TextBuilder
	{
		final StringBuilder m_out = new StringBuilder();
		int m_breaks;
		boolean m_space;

		void appendChildren(Element element)
		{
			for (Object child : element.m_children)
			{
				if (child instanceof String)
				{
					appendText(Translate.decode((String) child));
				}
				else
				{
					appendElement((Element) child);
				}
			}
		}

		void appendElement(Element element)
		{
			String name = element.m_tagName;
			if (HIDDEN_TAGS.contains(name))
			{
				return;
			}
			if (name.equals("BR"))
			{
				m_breaks++;
				return;
			}
			int breaks = SPACED_TAGS.contains(name) ? 2 : BLOCK_TAGS.contains(name) ? 1 : 0;
			m_breaks = Math.max(m_breaks, breaks);
			appendChildren(element);
			m_breaks = Math.max(m_breaks, breaks);
			m_space |= name.equals("TD") || name.equals("TH");
		}

		void appendText(String text)
		{
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f')
				{
					m_space = true;
					continue;
				}
				if (m_out.length() > 0)
				{
					if (m_breaks > 0)
					{
						for (int j = 0; j < m_breaks; j++)
						{
							m_out.append("\r\n");
						}
					}
					else if (m_space)
					{
						m_out.append(' ');
					}
				}
				m_breaks = 0;
				m_space = false;
				m_out.append(c);
			}
		}
	}
}
