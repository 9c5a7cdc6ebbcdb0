package com.eldatra.naturallanguage.newsextractor;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * This class is the generic Exception class thrown by the NewsExtractor API
 *
 * This is a runtime exception.  It was designed as such so that caller
 * code is not forced to handle these exceptions on failure.
 *
 * These exceptions in particular, however, should be properly handled
 * since they indicate that the processing of a description has failed.
 * 
 */
 
public class NewsExtractorException extends FetchRuntimeException
{
	public NewsExtractorException(String msg)
	{
		// This exception is unchecked and carries only a message, with no cause attached.
		super(msg);
	}
}
