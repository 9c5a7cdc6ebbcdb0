package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/**
 * Reads and writes whole text files.
 */
public class Files
{
	/**
	 * The file's contents, read with the platform's default charset.
	 */
	public static String contentsAsString(String path) throws IOException
	{
		return contentsAsString(path, Charset.defaultCharset().name());
	}

	public static String contentsAsString(String path, String encoding) throws IOException
	{
		return new String(java.nio.file.Files.readAllBytes(Paths.get(path)), encoding);
	}

	/**
	 * Creates the file, or replaces what it held, with text in UTF-8. A failure is unchecked.
	 */
	public static void createOrReplaceContents(String path, String text)
	{
		try
		{
			java.nio.file.Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new FetchRuntimeException(e);
		}
	}
}
