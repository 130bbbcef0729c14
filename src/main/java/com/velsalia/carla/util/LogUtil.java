/*
 * Prints the throwable's stack trace into a StringWriter and returns the text as one string.
 */
package com.velsalia.carla.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

	public static String getStackTraceAsString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
