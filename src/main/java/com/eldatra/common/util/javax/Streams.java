package com.eldatra.common.util.javax;

import java.io.IOException;
import java.io.InputStream;

public class Streams
{
	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] inputStreamAsByteArray(InputStream in) throws IOException
	{
		try
		{
			return in.readAllBytes();
		}
		finally
		{
			in.close();
		}
	}
}
