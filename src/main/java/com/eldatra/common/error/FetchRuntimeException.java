package com.eldatra.common.error;

/**
 * The unchecked exception that the libraries throw on failure, with a message or the cause.
 */
public class FetchRuntimeException extends RuntimeException
{
	public FetchRuntimeException(String msg)
	{
		super(msg);
	}

	public FetchRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
