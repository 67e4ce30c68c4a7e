package com.jalvirex.adf.logger;

import android.util.Log;

import com.jalvirex.adf.config.Config;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Logger
{
	public static final String TAG = "JALVIREX.LOGGER";

	/**
	 * 日志输出模式: LOG.ALL 所有模式都输出
	 */
	public static final String MODE_ALL = "LOG.ALL";

	/**
	 * 日志输出模式: LOG.CONSOLE 仅仅输出到平台 LogCat
	 */
	public static final String MODE_CONSOLE = "LOG.CONSOLE";

	/**
	 * 日志输出模式: LOG.FILE 输出到日志文件流.
	 */
	public static final String MODE_FILE = "LOG.FILE";

	/**
	 * 日志输出模式 : LOG.CLOSE 屏蔽日志
	 */
	public static final String MODE_CLOSE = "LOG.CLOSE";

	/**
	 * 需要将日志输出到什么位置,有四种模式可供选择: ALL CONSOLE FILE CLOSE。
	 */
	private static String mode = "";

	/**
	 * LogLevel对象,默认为调试.
	 */
	private static LogLevel level = LogLevel.DEBUG;

	/**
	 * 日志文件流。
	 */
	private static FileOutputStream stream = null;

	private final static HashMap cache = new HashMap();

	private Logger()
	{

	}

	private static String formatDate(Date date, boolean isAppendTime)
	{
		String pattern = isAppendTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * <p>
	 * Description:关闭日志输出流.
	 * </p>
	 */
	public static void closeStream()
	{
		try
		{
			if (stream != null)
				stream.close();
			stream = null;
		}
		catch (IOException e)
		{
			Log.e(TAG, "IOException", e);
		}

	}

	/**
	 * <p>
	 * Description: 设置日志输出等级
	 * </p>
	 * 
	 * @param level LogLevel
	 * @return void
	 */
	public static void setLevel(LogLevel level)
	{
		Logger.level = level;
	}

	/**
	 * <p>
	 * Description: 设置日志文件流
	 * </p>
	 * 
	 * @param stream FileOutputStream
	 * @return void
	 */
	public static void setStream(FileOutputStream stream)
	{
		Logger.stream = stream;
	}

	/**
	 * <p>
	 * Description: 日志输出.将其输出到各个不同的区域。
	 * </p>
	 * 
	 * @param cls Class
	 * @param msg String
	 * @return void
	 */
	public static void log(Class cls, String msg)
	{
		log(cls, msg, null);
	}

	/**
	 * <p>
	 * Description: 日志输出.将其输出到各个不同的区域。
	 * </p>
	 * 
	 * @param cls Class
	 * @param msg String
	 * @param throwable Throwable
	 * @return void
	 */
	public static void log(Class cls, String msg, Throwable throwable)
	{
		// 如果日志输出模式为CLOSE 表示被屏蔽，直接退出....
		if (isCloseMode())
			return;

		String logTag = cls == null ? "" : cls.getName();

		// 输出到 LogCat
		if (isConsoleMode() || isAllMode())
		{
			logToConsole(logTag + "" + msg, throwable);
		}

		// 输出到日志文件流
		if (isFileMode() || isAllMode())
		{
			if (stream == null)
			{
				Log.e(TAG, "日志写出到文件,需要文件流,但是[FileOutputStream]还未指定.");
				return;
			}

			logTag = logTag + "@" + msg;
			writeToFile(logTag, throwable);
		}
	}

	public static void setMode(String mode)
	{
		Logger.mode = mode;
	}

	private static void logToConsole(String msg, Throwable throwable)
	{
		switch (Logger.level)
		{
			case INFO:
				Log.i(TAG, msg, throwable);
				break;
			case WARN:
				Log.w(TAG, msg, throwable);
				break;
			case ERROR:
				Log.e(TAG, msg, throwable);
				break;
			case DEBUG:
				Log.d(TAG, msg, throwable);
				break;
		}
	}

	/**
	 * <p>
	 * Description:不指定类的简便日志输出方法
	 * </p>
	 * 
	 * @param msg String
	 * @return void
	 */
	public static void logMessage(String msg)
	{
		log(null, msg, null);
	}

	private static void writeToFile(String msg, Throwable throwable)
	{
		StringBuilder buff = new StringBuilder(512);
		buff.append("[").append(Logger.formatDate(new Date(), true)).append("] ").append(msg)
				.append(Log.getStackTraceString(throwable)).append("\r\n");

		try
		{
			stream.write(buff.toString().getBytes("UTF-8"));
			// 刷新一下,要不,日志不能立即刷新出来.
			stream.flush();
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "FileNotFoundException", e);
		}
		catch (IOException e)
		{
			Log.e(TAG, "IOException", e);
		}
	}

	private static boolean isAllMode()
	{
		return mode.equalsIgnoreCase(Logger.MODE_ALL);
	}

	private static boolean isConsoleMode()
	{
		return mode.equalsIgnoreCase(Logger.MODE_CONSOLE);
	}

	private static boolean isFileMode()
	{
		return mode.equalsIgnoreCase(Logger.MODE_FILE);
	}

	private static boolean isCloseMode()
	{
		return mode.equalsIgnoreCase(Logger.MODE_CLOSE);
	}

	static
	{
		mode = Config.getString("logger", "LOG_OUTPUT");
		level = LogLevel.valueOf(Config.getString("logger", "LOG_LEVEL").toUpperCase());
	}
}
