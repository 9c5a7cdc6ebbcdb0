/*
 * Runs the command-line Test class on the sample news page with System.out redirected to a UTF-8
 * buffer, then checks that the printout holds the author, a timestamp date element and an average
 * line.
 */
package com.eldatra.naturallanguage;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestMainTest
{
	/** Test's README command on samples/news.txt (a page training did not see) prints its author and date. */
	@Test
	public void printsAuthorAndDateOfSampleNews() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			com.eldatra.naturallanguage.Test.main(new String[] { "samples/news.txt", "1" });
		}
		finally
		{
			// Restoring System.out in finally keeps later tests printing normally even when main
			// throws.
			System.setOut(old);
		}
		String printed = out.toString("UTF-8");
		assertTrue(printed, printed.contains("author: Rebecca Thornton\n"));
		assertTrue(printed, printed.contains("date: <stiTimeStamp") && printed.contains("<stiRawText>April 18, 2010</stiRawText>"));
		assertTrue(printed, printed.contains("avg. "));
	}
}
