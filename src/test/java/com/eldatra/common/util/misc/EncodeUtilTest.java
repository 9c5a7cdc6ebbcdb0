/*
 * Checks that decodeHtml resolves named, decimal and hex entities, and that encodeXml escapes only
 * the five XML markup characters, leaving é as it is.
 */
package com.eldatra.common.util.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodeUtilTest
{
	@Test
	public void decodeHtmlTurnsNamedAndNumericEntitiesIntoCharacters()
	{
		assertEquals("Caf\u00e9 & \u201cbar\u201d \u00a0<b> 'x'", EncodeUtil.decodeHtml("Caf&eacute; &amp; &ldquo;bar&#8221; &nbsp;&lt;b&gt; &#x27;x&#39;"));
	}

	@Test
	public void encodeXmlEscapesTheFiveXmlCharactersOnly()
	{
		assertEquals("a &amp; b &lt;c&gt; &quot;d&quot; &apos;e&apos; \u00e9", EncodeUtil.encodeXml("a & b <c> \"d\" 'e' \u00e9"));
	}
}
