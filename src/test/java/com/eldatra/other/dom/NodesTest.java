package com.eldatra.other.dom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Node;

public class NodesTest
{
	@Test
	public void invalidXmlCharactersAreDroppedOrReplaced()
	{
		String text = "a\u0001b\tc\uFFFEd\uD83D\uDE00";
		assertEquals("ab\tcd\uD83D\uDE00", Nodes.replaceInvalidXmlCharacters(text, null));
		assertEquals("a?b\tc?d\uD83D\uDE00", Nodes.replaceInvalidXmlCharacters(text, "?"));
	}

	@Test
	public void elementMarkupHasNoDeclarationAndNoAddedWhiteSpace()
	{
		Node node = Nodes.parse("<root><stiPerson startpos=\"3\"><stiRawText>John &amp; Ann</stiRawText><stiByPerson>By</stiByPerson></stiPerson></root>")
				.getElementsByTagName("stiPerson").item(0);
		assertEquals("<stiPerson startpos=\"3\"><stiRawText>John &amp; Ann</stiRawText><stiByPerson>By</stiByPerson></stiPerson>",
				Nodes.toStringWithoutFormatting(node));
	}
}
