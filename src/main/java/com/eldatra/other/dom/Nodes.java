/*
 * Parses XML text into a W3C document, writes a node back out as markup, and removes the
 * characters that XML 1.0 forbids; the first two turn any failure into an unchecked
 * FetchRuntimeException.
 */
package com.eldatra.other.dom;

import com.eldatra.common.error.FetchRuntimeException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * W3C DOM helpers.
 */
public class Nodes
{
	/**
	 * Parses well-formed XML text; malformed text is unchecked.
	 */
	public static Document parse(String xml)
	{
		try
		{
			// A new factory and builder are made on each call, and the StringReader hands the
			// parser characters, so an encoding named in an XML declaration does not change how
			// the text is read.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	/**
	 * The node's markup, with no XML declaration and no white space added.
	 */
	public static String toStringWithoutFormatting(Node node)
	{
		try
		{
			// A transformer made with no stylesheet copies the node as it is into the writer.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	/**
	 * Replaces each character that XML 1.0 does not allow by replacement; null drops them.
	 */
	public static String replaceInvalidXmlCharacters(String text, String replacement)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); )
		{
			// codePointAt joins a surrogate pair into one code point, so characters above U+FFFF
			// are checked whole; a lone surrogate comes back as itself and falls outside every
			// valid range.
			int c = text.codePointAt(i);
			boolean valid = c == 0x9 || c == 0xA || c == 0xD
					|| (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD)
					|| (c >= 0x10000 && c <= 0x10FFFF);
			if (valid)
				sb.appendCodePoint(c);
			else if (replacement != null)
				sb.append(replacement);
			// Steps over one or two chars so that a pair is never split; for example, code point
			// 0x1F600 moves i on by 2.
			i += Character.charCount(c);
		}
		return sb.toString();
	}
}
