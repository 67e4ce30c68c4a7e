/*
 * Four log levels, each holding a fixed integer returned by getValue.
 */
package com.jalvirex.adf.logger;

public enum LogLevel
{
	INFO(4), DEBUG(3), WARN(5), ERROR(6);

	private final int value;

	private LogLevel(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
