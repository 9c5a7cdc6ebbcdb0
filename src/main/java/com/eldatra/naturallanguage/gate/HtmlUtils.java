/*
 * Renders an HTML fragment into plain paragraph text, line by line. The fragment is wrapped in a
 * minimal page, parsed into paragraphs, and each paragraph is emitted between the trimmed
 * decorators, ending with CRLF. Two command-line entry points exercise the code: one prints the
 * rendered text, the other rewrites a file by language marker.
 */
package com.eldatra.naturallanguage.gate;

import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;
import com.eldatra.other.dom.Nodes;

import java.io.IOException;

/**
 * This is a utility class that handles miscellany surrounding 
 * html content.
 *
 */
public class HtmlUtils
{
    private static final String BODY_PRE =
            "<html><head><title>generic</title></head><body>";
    private static final String BODY_POST = "</body></html>";

	/**
	 * Escaping is tied to the start decorator: a non-blank one means the output is treated as
	 * markup, so each paragraph has invalid XML characters replaced and is then XML-encoded. Null
	 * decorators become empty strings, which gives raw text lines.
	 */
	public static String getRenderedText(String html, 
				String startDecorator, 
				String endDecorator)
	{
		// Wraps the fragment in a complete page so the parser always sees a head and body.
		String text = BODY_PRE + html + BODY_POST;
        PageDoc document = new PageDoc(text);
        document.parseBlob();
        String opentag = (startDecorator != null) ?
                startDecorator.trim() : "";
        String closetag = (endDecorator != null) ?
                endDecorator.trim() : "";
		boolean encode = opentag.length() > 0;
        StringBuffer content = new StringBuffer();
		for (int i=0; i<document.noOfParagraphs(); i++)
		{
			TextHandle th = document.paragraphAt(i);
			content.append(opentag);
            String line = th.getText();
			if (encode)
			{
				line = Nodes.replaceInvalidXmlCharacters(line, null);
                line = EncodeUtil.encodeXml(line);				
			}
			content.append(line);
			content.append(closetag);
			content.append("\r\n");
		}
		return content.toString();
	}

	/**
	 * Arguments: the input HTML file; the output is printed as `<p>` paragraphs.
	 */
	public static void main(String[] args)
	{
		try
		{
			String html = Files.contentsAsString(args[0], "UTF-8");
			System.out.println(getRenderedText(html, "<p>", "</p>"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Arguments: input file, language code, output file. Lines carrying a `lang:` marker for
	 * another language are replaced by a small grey notice, and all other lines are copied, each
	 * ending in CRLF.
	 */
	public static void main1(String[] args)
	{
		try
		{
			String html = Files.contentsAsString(args[0], "UTF-8");

			String[] lines = html.split("\r\n");
			StringBuffer output = new StringBuffer();
			for (String line : lines)
			{
				if (line.contains("lang:"))
				{
					if (line.contains("lang:" + args[1]))
					{
						output.append(line);
					}
					else
					{
						String t = "\t<font size=1pt color=grey>";
						t = t + "the language of this page is not " + args[1];
						t = t + "</font>";
						output.append(t);					
					}
				}
				else
				{
					output.append(line);
				}
				output.append("\r\n");
			}
			Files.createOrReplaceContents(args[2], output.toString());
			System.out.println("done!");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
