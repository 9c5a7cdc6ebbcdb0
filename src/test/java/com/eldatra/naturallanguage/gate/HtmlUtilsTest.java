package com.eldatra.naturallanguage.gate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlUtilsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void renderedTextGivesEachParagraphDecoratedAndEscaped()
	{
		String html = "<div><p>Fish &amp; chips, &quot;fresh&quot; &lt;today&gt;</p><p>Second\u0001 paragraph</p></div>";
		assertEquals("<p>Fish &amp; chips, &quot;fresh&quot; &lt;today&gt;</p>\r\n<p>Second paragraph</p>\r\n",
				HtmlUtils.getRenderedText(html, "<p>", "</p>"));
		assertEquals("Fish & chips, \"fresh\" <today>\r\nSecond\u0001 paragraph\r\n", HtmlUtils.getRenderedText(html, null, null));
	}

	@Test
	public void main1ReplacesTheLinesOfOtherLanguagesByANotice() throws Exception
	{
		File in = tmp.newFile("in.html");
		File out = new File(tmp.getRoot(), "out.html");
		Files.write(in.toPath(), "<ul>\r\n\t<li>lang:en One</li>\r\n\t<li>lang:fr Deux</li>\r\n</ul>\r\n".getBytes(StandardCharsets.UTF_8));
		HtmlUtils.main1(new String[] { in.getPath(), "en", out.getPath() });
		assertEquals("<ul>\r\n\t<li>lang:en One</li>\r\n\t<font size=1pt color=grey>the language of this page is not en</font>\r\n</ul>\r\n",
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}
}
