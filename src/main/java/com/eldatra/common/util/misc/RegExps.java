package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Perl 5 regular expressions (ORO).
 */
public class RegExps
{
	/**
	 * A malformed expression is unchecked.
	 */
	public static Pattern compilePattern(String regexp)
	{
		try
		{
			return new Perl5Compiler().compile(regexp);
		}
		catch (MalformedPatternException e)
		{
			throw new FetchRuntimeException(e);
		}
	}

	/**
	 * True when the pattern matches somewhere in the text.
	 */
	public static boolean contains(String text, Pattern pattern)
	{
		return new Perl5Matcher().contains(text, pattern);
	}
}
