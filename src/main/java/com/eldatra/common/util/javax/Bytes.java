/*
 * Gzip-compresses a byte array in memory and expands one back, reading the whole stream through
 * Streams, which closes it.
 */
package com.eldatra.common.util.javax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Bytes
{
	public static byte[] compressGzip(byte[] data) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing finishes the gzip trailer; reading the output before this would give incomplete
		// data.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompressGzip(byte[] data) throws IOException
	{
		return Streams.inputStreamAsByteArray(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
