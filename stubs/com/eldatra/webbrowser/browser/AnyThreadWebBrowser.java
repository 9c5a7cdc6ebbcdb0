package com.eldatra.webbrowser.browser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;

/**
 * Stand-in for the Internet Explorer-based browser wrapper (a browser control callable from any
 * thread), which can't run here. It renders nothing: it parses the page it is given into a tree
 * of elements, each with an id, that AnyThreadWebBrowserDomUtils answers the DOM calls from. It
 * fetches nothing beyond the page itself and runs no script.
 */
public final class AnyThreadWebBrowser
{
	private static final Set<String> VOID_TAGS = set("AREA", "BASE", "BASEFONT", "BR", "COL", "EMBED", "FRAME", "HR", "IMG", "INPUT", "ISINDEX", "LINK", "META", "PARAM", "SOURCE", "TRACK", "WBR");
	// tags whose content is read as plain text up to their end tag
	private static final Set<String> TEXT_TAGS = set("SCRIPT", "STYLE", "TITLE", "TEXTAREA", "XMP");
	// tags whose start closes an open P
	private static final Set<String> CLOSES_P = set("ADDRESS", "ARTICLE", "ASIDE", "BLOCKQUOTE", "CENTER", "DIV", "DL", "FIELDSET", "FIGURE", "FOOTER", "FORM", "H1", "H2", "H3", "H4", "H5", "H6", "HEADER", "HR", "LI", "MAIN", "MENU", "NAV", "OL", "P", "PRE", "SECTION", "TABLE", "UL");
	// elements an implied end tag does not look past
	private static final Set<String> SCOPE = set("HTML", "TABLE", "TD", "TH", "CAPTION", "BUTTON", "OBJECT", "APPLET", "MARQUEE");

	private volatile Document m_document;

	private AnyThreadWebBrowser()
	{
	}

	public static AnyThreadWebBrowser newAnyThreadWebBrowser()
	{
		return new AnyThreadWebBrowser();
	}

	/**
	 * The flags tell the browser what it may download and run (images, scripts, ...). The stand-in
	 * downloads and runs none of these, so every flag is already met.
	 */
	public void setDownloadBehavior(int flags)
	{
	}

	/** Loads the page at url (a file: URL here, read as UTF-8). */
	public void navigate(String url, NavigationOptions options)
	{
		try (InputStream in = new URL(url).openStream())
		{
			m_document = new Document(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("Cannot load " + url, e);
		}
	}

	/** Loads the page whose html is given. */
	public void navigateText(String html, NavigationOptions options)
	{
		m_document = new Document(html);
	}

	/** The html of the page loaded. */
	public String getDocumentContent()
	{
		return document().m_html;
	}

	/** Releases the page; the browser answers no DOM call until it loads another. */
	public void dispose()
	{
		m_document = null;
	}

	Document document()
	{
		Document document = m_document;
		if (document == null)
		{
			throw new IllegalStateException("No page loaded");
		}
		return document;
	}

	private static Set<String> set(String... names)
	{
		return new HashSet<String>(Arrays.asList(names));
	}

	/** An element: its children are Elements and Strings (raw text, entities not decoded). */
	static final class Element
	{
		final String m_id;
		final String m_tagName;
		final Element m_parent;
		final int m_sourceIndex;
		final List<Object> m_children = new ArrayList<Object>();
		final int m_start;
		int m_innerStart;
		int m_innerEnd;
		int m_end;

		Element(String id, String tagName, Element parent, int sourceIndex, int start, int innerStart)
		{
			m_id = id;
			m_tagName = tagName;
			m_parent = parent;
			m_sourceIndex = sourceIndex;
			m_start = start;
			m_innerStart = innerStart;
		}
	}

	/** The parsed page: elements in document order, the position in the list being the source index. */
	static final class Document
	{
		final String m_html;
		final List<Element> m_all = new ArrayList<Element>();
		final List<String> m_allIds = new ArrayList<String>();
		final Map<String, Element> m_byId = new HashMap<String, Element>();
		private final List<Element> m_open = new ArrayList<Element>();

		Document(String html)
		{
			m_html = html;
			// the document node: parent of the top elements, not an element itself
			m_open.add(new Element(null, "#document", null, -1, 0, 0));
			int end = 0;
			try
			{
				Lexer lexer = new Lexer(html);
				for (Node node = lexer.nextNode(); node != null; node = lexer.nextNode())
				{
					end = node.getEndPosition();
					if (node instanceof Text)
					{
						top().m_children.add(((Text) node).getText());
					}
					else if (node instanceof Tag)
					{
						Tag tag = (Tag) node;
						String name = tag.getTagName();
						if (name.isEmpty() || name.startsWith("!") || name.startsWith("?"))
						{
							continue; // doctype or processing instruction
						}
						if (tag.isEndTag())
						{
							endTag(name, tag.getStartPosition(), end);
							continue;
						}
						startTag(name, tag.getStartPosition(), end);
						if (tag.isEmptyXmlTag() || VOID_TAGS.contains(name))
						{
							close(m_open.size() - 1, end, end);
						}
						else if (TEXT_TAGS.contains(name))
						{
							// the content runs to the element's own end tag, whatever it holds
							Matcher endTag = Pattern.compile("</" + name, Pattern.CASE_INSENSITIVE).matcher(html);
							int close = endTag.find(end) ? endTag.start() : html.length();
							while (lexer.getPosition() < close)
							{
								lexer.parseCDATA(); // stops at any end tag: step over those before close
								if (lexer.getPosition() < close)
								{
									lexer.nextNode();
								}
							}
							top().m_children.add(html.substring(end, close));
							end = close;
						}
					}
				}
			}
			catch (ParserException e)
			{
				throw new IllegalArgumentException("Cannot parse the page", e);
			}
			while (m_open.size() > 1)
			{
				close(m_open.size() - 1, end, end);
			}
		}

		private Element top()
		{
			return m_open.get(m_open.size() - 1);
		}

		private void startTag(String name, int start, int end)
		{
			if (CLOSES_P.contains(name))
			{
				closeInScope(start, set("P"), SCOPE);
			}
			if (name.equals("LI"))
			{
				closeInScope(start, set("LI"), set("UL", "OL", "TABLE", "TD", "TH"));
			}
			else if (name.equals("DT") || name.equals("DD"))
			{
				closeInScope(start, set("DT", "DD"), set("DL", "TABLE", "TD", "TH"));
			}
			else if (name.equals("OPTION"))
			{
				closeInScope(start, set("OPTION"), set("SELECT", "OPTGROUP"));
			}
			else if (name.equals("TR"))
			{
				closeInScope(start, set("TR"), set("TABLE"));
			}
			else if (name.equals("TD") || name.equals("TH"))
			{
				closeInScope(start, set("TD", "TH"), set("TR", "TABLE"));
			}
			int sourceIndex = m_all.size();
			String id = "ie" + sourceIndex;
			Element element = new Element(id, name, top(), sourceIndex, start, end);
			top().m_children.add(element);
			m_all.add(element);
			m_allIds.add(id);
			m_byId.put(id, element);
			m_open.add(element);
		}

		/** An end tag closes the nearest open element of its name, and those opened inside it. */
		private void endTag(String name, int start, int end)
		{
			for (int i = m_open.size() - 1; i > 0; i--)
			{
				if (m_open.get(i).m_tagName.equals(name))
				{
					while (m_open.size() - 1 > i)
					{
						close(m_open.size() - 1, start, start);
					}
					close(i, start, end);
					return;
				}
			}
		}

		/** Implied end tag: closes the nearest open target, unless a boundary comes first. */
		private void closeInScope(int position, Set<String> targets, Set<String> boundaries)
		{
			for (int i = m_open.size() - 1; i > 0; i--)
			{
				String name = m_open.get(i).m_tagName;
				if (targets.contains(name))
				{
					while (m_open.size() > i)
					{
						close(m_open.size() - 1, position, position);
					}
					return;
				}
				if (boundaries.contains(name))
				{
					return;
				}
			}
		}

		private void close(int index, int innerEnd, int end)
		{
			Element element = m_open.remove(index);
			element.m_innerEnd = Math.max(element.m_innerStart, innerEnd);
			element.m_end = Math.max(element.m_innerEnd, end);
		}

		Element element(String id)
		{
			Element element = m_byId.get(id);
			if (element == null)
			{
				throw new IllegalArgumentException("No element with id " + id);
			}
			return element;
		}

		/** The first element of that tag name, or null. */
		Element first(String tagName)
		{
			for (Element element : m_all)
			{
				if (element.m_tagName.equals(tagName))
				{
					return element;
				}
			}
			return null;
		}
	}
}
