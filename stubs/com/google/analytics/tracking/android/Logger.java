package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's {@code Logger}: holds the log level, logs nothing.
 */
public class Logger {
	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	private LogLevel logLevel = LogLevel.WARNING;

	public void setLogLevel(LogLevel level) {
		this.logLevel = level;
	}
}
