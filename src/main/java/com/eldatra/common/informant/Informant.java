package com.eldatra.common.informant;

import org.apache.log4j.Logger;

/**
 * Tells the log about code paths that are reached but not written yet.
 */
public class Informant
{
	private static final Logger s_logger = Logger.getLogger(Informant.class);

	/**
	 * Logs a warning naming the method that called it; the caller goes on.
	 */
	public static void notYetImplemented()
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		s_logger.warn("not yet implemented: " + caller.getClassName() + "." + caller.getMethodName());
	}
}
