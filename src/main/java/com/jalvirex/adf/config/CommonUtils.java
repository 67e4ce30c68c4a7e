package com.jalvirex.adf.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jalvirex.adf.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	private static final short SHIFT = 7;
	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * get resource id by type and name from the application package.
	 *
	 * @param context
	 * @param type
	 * @param name
	 * @return
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * scale the bitmap down to about 480x800 and compress it.
	 *
	 * @param image
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap image) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		byte[] data = out.toByteArray();
		// decode bounds only
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inJustDecodeBounds = false;
		int width = opts.outWidth;
		int height = opts.outHeight;
		int sampleSize;
		if (width >= height && width > 480f) {
			sampleSize = (int) (opts.outWidth / 480f);
		} else if (width < height && height > 800f) {
			sampleSize = (int) (opts.outHeight / 800f);
		} else {
			sampleSize = 1;
		}
		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		return compressBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opts));
	}

	public static String emptyString() {
		return "";
	}

	public static String getDateTimeAfterSeconds(int iAddSeconds) {
		return formatDateAdd(Calendar.SECOND, iAddSeconds, true);
	}

	public static String formatDateAdd(int iFiled, int iAddNumber,
			boolean isIncludeTime) {
		String format = isIncludeTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		Calendar c = Calendar.getInstance();
		c.add(iFiled, iAddNumber);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	public static String getDateAfterDays(int iAddDays, boolean isIncludeTime) {
		return formatDateAdd(Calendar.DAY_OF_MONTH, iAddDays, isIncludeTime);
	}

	public static String getScreenSize(Context context, boolean densityIndependent) {
		DisplayMetrics dm = new DisplayMetrics();

		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double width = dm.widthPixels;
		double height = dm.heightPixels;
		if (densityIndependent) {
			width = width / dm.density;
			height = height / dm.density;
		}
		int screenWidth = Double.valueOf(width).intValue();
		int screenHeight = Double.valueOf(height).intValue();
		return screenWidth + "x" + screenHeight;
	}

	/**
	 * pad left.
	 *
	 * @param toBePaded
	 * @param fulfilLength
	 * @param padChar
	 * @return
	 */
	public static String padLeft(String toBePaded, int fulfilLength, char padChar){
		char[] paddedChars = new char[toBePaded.length() < fulfilLength ? fulfilLength - toBePaded.length() : 0];
		for(int i = 0; i < paddedChars.length; i++) {
			paddedChars[i] = padChar;
		}
		return new String(paddedChars) + toBePaded;
	}

	/**
	 * convert original date format.
	 *
	 * @param dateStr
	 * @param reqDf
	 * @return
	 */
	public static String convertDateFormat(String dateStr, String reqDf) {
		String originalDf = detectDatePattern(dateStr); 
		SimpleDateFormat origSdf = new SimpleDateFormat(originalDf);
		SimpleDateFormat reqSdf = new SimpleDateFormat(reqDf);
		String convertedDate = "";

		try {
			convertedDate = reqSdf.format(origSdf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * format a date and time as string, either "yyyy-MM-dd HH:mm:ss" or
	 * "yyyy-MM-dd"
	 *
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date, boolean isShowTime) {
		String reqDf = isShowTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(reqDf);

		return sdf.format(date);
	}

	/**
	 * bytesToString.
	 *
	 * @param bytes
	 * @return
	 */
	public static String bytesToString(byte[] bytes) {
		String target = null;
		try {
			target = new String(bytes, Config.getString("system", "CHARSET"));
		} catch (UnsupportedEncodingException e) {
			Logger.log(CommonUtils.class, "字符编码出错", e);
		}

		return target;
	}

	/**
	 * parse string to date.
	 *
	 * @param dateStr
	 * @param isShowTime
	 * @return
	 */
	public static Date parseDate(String dateStr, boolean isShowTime) {
		String originalDf = isShowTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		SimpleDateFormat origSdf = new SimpleDateFormat(originalDf);
		Date convertedDate = null;

		try {
			convertedDate = origSdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * determine the specified property value is empty or not.
	 *
	 * @param property
	 * @return
	 */
	public static boolean isEmptyValue(Object property) {
		if (property != null) {
			if (property instanceof String) {
				String prop = property.toString();
				if (isEmptyString(prop)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * determine the lookup key has the form name[digit][key], e.g. abc[2][key1]
	 *
	 * @param lookupKey
	 * @return
	 */
	public static boolean isArrayKey(String lookupKey) {
		return lookupKey.matches("^\\w+\\[\\d]\\[\\w{3,}]$");
	}

	/**
	 * determine the target date is expired or not.
	 *
	 * @param targetDate
	 * @param expireTimes	seconds
	 * @return
	 */
	public static boolean isExpired(Date targetDate, long expireTimes) {
		return targetDate != null && Calendar.getInstance().getTimeInMillis() - targetDate.getTime() >= expireTimes * 1000;
	}

	/**
	 * split the content specified by two characters.
	 * @param begin e.g. %
	 * @param end	e.g. %
	 * @param content 	"ab%cd%ef%gh"
	 * @return
	 */
	public static String[] splitBetween (String begin, String end, String content ) {
		String regex = "\\" + begin + "(.*?)\\" + end;

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);

		String tmp = "";
		while(m.find()) {
			tmp += (tmp.equals("") ? m.group(1) : (":" + m.group(1)));
		}
		
		return tmp.split(":");
	}

	/**
	 * get current year.
	 * @return
	 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * compress bitmap.
	 * @param image
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		int options = 100;

		while ( (out.toByteArray().length / 1024) > 100 && options >= 0)   {
			out.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, out);
			
			options -= 10;
		}
		ByteArrayInputStream is = new ByteArrayInputStream(out.toByteArray());
		return BitmapFactory.decodeStream(is, null, null);
	}

	/**
	 * strip special chars.
	 * @param target
	 * @return
	 */
	public static String stripSpecialChars(String target) {
		String regex = "([\"\\';\\f\\n\\r\\t])";
		String replacement = "$1";

		return target.replaceAll("(.*?)" + regex, replacement);
	}

	/**
	 * If endDate is after startDate.
	 * @param endDate
	 * @param startDate
	 * @return
	 */
	public static boolean isAfterDate(String endDate, String startDate) {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.setTime(parseDate(startDate, false));
		end.setTime(parseDate(endDate, false));
		return end.after(start);
	}
	
	/**
	 * reformat date string from original format to target format.
	 * 
	 * @param dateStr
	 * @param originalDF
	 * @param requiredDF
	 * @return
	 */
	public static String reformatDate(String dateStr, String originalDF, String requiredDF) {
		SimpleDateFormat origSdf = new SimpleDateFormat(originalDF);
		SimpleDateFormat reqSdf = new SimpleDateFormat(requiredDF);
		String convertedDate = "";

		try {
			convertedDate = reqSdf.format(origSdf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}
	
	/**
	 * format time as string, hard-coded format HH:mm or HH:mm:ss.
	 * 
	 * @param time
	 * @param isShowSeconds
	 * @return
	 */
	public static String formatTime(Date time, boolean isShowSeconds) {
		String reqTf = isShowSeconds ? "HH:mm:ss" : "HH:mm";
		SimpleDateFormat sf = new SimpleDateFormat(reqTf);
		
		return sf.format(time);
	}


	/** calculate md5 */
	public static StringBuilder md5(byte[] toBeDigested) {
		StringBuilder md5Value = new StringBuilder();

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(toBeDigested);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] digestValue = md.digest();

		for(byte aValue : digestValue) {
			md5Value.append(String.format("%02x", aValue));
		}

		return md5Value;
	}

	/**
	 * detect If given object has content or not.
	 *
	 * @param object
	 * @return
	 */
	public static boolean hasContent(Object object) {
		boolean flag = false;

		if (object == null) {
			return flag;
		} else if (object instanceof Collection) {
			if (((Collection) object).isEmpty()) {
				return flag;
			}
		} else if (object instanceof Map) {
			if (((Map<?, ?>) object).isEmpty()) {
				return flag;
			}
		} else {
			return flag;
		}

		return true;
	}

	/**
	 * generate random number.
	 *
	 */
	public static long generateRandomNumber() {
		Random rd = new Random();
		long randomValue;
		while((randomValue = Math.abs(rd.nextLong()) % 10000000000l >> 1)
				<= 1000000000l || randomValue >= 9999999999l);
		return randomValue;
	}

	/**
	 * generate new file name with lexicographical order as format yyyyMMddHHmmss
	 * 
	 * @param oldName	original file name.
	 * @return
	 */
	public static String generateFileName(String oldName) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		Random rd = new Random();

		int postfixNum = rd.nextInt(999);
		while(postfixNum < 100) {
			postfixNum = rd.nextInt(999);
		}
		return sf.format(new Date()) + postfixNum + (oldName.lastIndexOf(".") < 0 ? "" : oldName.substring(oldName.lastIndexOf(".")));
	}

	/**
	 * countdown from time to nowTime.
	 *
	 * @param nowTime
	 * @param time
	 * @return
	 */
	public static String getTimeAgo(String nowTime, String time) {
		long nowTimeLong = getTimeMillis(nowTime);
		long timeLong = getTimeMillis(time);

		long diff = (nowTimeLong - timeLong) / 1000;
		String timeago = "";
		if (diff < 60) {

			timeago = diff + "秒";

		} else if (diff < 60 * 60) {

			timeago = (diff / 60) + "分钟";

		} else if (diff < 60 * 60 * 24) {

			timeago = (diff / (60 * 60)) + "小时";

		} else {

			timeago = (diff / (60 * 60 * 24)) + "天";
			if ((diff / (60 * 60 * 24)) > 7) {
				timeago = CommonUtils.convertDateFormat(time, "yyyy-MM-dd HH:mm");
			}
		}
		return timeago;
	}

	/**
	 * determine sd card is mounted or not.
	 *
	 * @return
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * check the string is not null and not empty
	 *
	 * @param str
	 * @return true if string is not empty or not null
	 */
	public static boolean isNotEmpty(String str) {
		if (str == null) {
			str = "";
		}
		else if (str.equalsIgnoreCase("null")) {
			str = "";
		}
		else
		{

			str = str.trim();
		}
		return str.matches("(?s).{1,}");
	}

	/**
	 * 检测给定字符串是否为空值（包括空字符串和null）
	 *
	 * @param str	输入字符串
	 * @return	是空值返回true
	 */
	public static boolean isEmptyString(String str) {
		return !isNotEmpty(str);
	}

	/**
	 * check the string consists of digits, optionally prefixed with 0x
	 *
	 * @param str
	 * @return true if string matches
	 */
	public static boolean isHexNumber(String str) {
		if (str == null) {
			str = "";
		} else {
			str = str.trim();
		}

		return str.matches("(0x)?[0-9]{1,}");
	}

	/**
	 * check if the string is decimal number format
	 *
	 * @param dncStr	输入字符串
	 * @return	是小数格式返回true
	 */
	public static boolean isDecimalNumber(String dncStr) {
		if(dncStr == null) {
			dncStr = "";
		} else {
			dncStr = dncStr.trim();
		}
		return dncStr.matches("[0-9]{1,}\\.[0-9]{1,}");
	}

	/**
	 * 输入日期晚于今天时返回今天（保持输入格式），否则原样返回
	 *
	 * @param date 输入日期
	 * @return	处理后日期
	 */
	public static String normalizeDate(String date) {
		String sourceStrPattern = "";
		if(date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
			sourceStrPattern = "yyyy-MM-dd";
		} else if(date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
			sourceStrPattern = "yyyy/MM/dd";
		} else if(date.matches("[0-9]{8}")) {
			sourceStrPattern = "yyyyMMdd";
		} else {
			return date;
		}

		int inputDate = Integer.parseInt(reformatDate(date, sourceStrPattern, "yyyyMMdd"));
		int today = Integer.parseInt(reformatDate(formatDate(new Date(), false), "yyyy-MM-dd", "yyyyMMdd"));
		if(inputDate > today) {
			date = reformatDate(today + "", "yyyyMMdd", sourceStrPattern);
		}

		return date;
	}


	/**
	 * get millis.
	 *
	 * @param str
	 * @return
	 */
	public static long getTimeMillis(String str) {
		String format = detectDatePattern(str);

		SimpleDateFormat nowTimeDf = new SimpleDateFormat(format);
		Date nowTime = null;
		try {
			nowTime = nowTimeDf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nowTime.getTime();
	}

	/**
	 * detect the detail date format and return.
	 *
	 * @param date
	 * @return
	 */
	private static String detectDatePattern(String date) {
		String sourceStrPattern = "";
		if(date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
			sourceStrPattern = "yyyy-MM-dd";
		} else if(date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
			sourceStrPattern = "yyyy-MM-dd HH:mm:ss";
		} else if(date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
			sourceStrPattern = "yyyy/MM/dd";
		} else if(date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
			sourceStrPattern = "yyyy/MM/dd HH:mm:ss";
		} else if(date.matches("[0-9]{8}")) {
			sourceStrPattern = "yyyyMMdd";
		} else if(date.matches("[0-9]{14}")) {
			sourceStrPattern = "yyyyMMddHHmmss";
		}

		return sourceStrPattern;
	}


	/** reverse the input and shift each character forward by SHIFT within ALPHABET */
	public static String encodeString(String input) {
		StringBuilder afterShift = new StringBuilder();
		StringBuilder ciphertext = new StringBuilder();

		String cinput = new StringBuilder(input).reverse().toString();

		for(int i = 0; i < cinput.length(); i++) {
			int index = ALPHABET.indexOf(cinput.charAt(i));
			if(index + SHIFT >= ALPHABET.length()) {
				index += SHIFT;
				index -= ALPHABET.length();
			} else {
				index += SHIFT;
			}
			afterShift.append(ALPHABET.charAt(index));
		}

		byte[] bytes = new byte[0];
		try {
			bytes = afterShift.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {}

		for (byte b : bytes) {
			ciphertext.append((char) b);
		}

		return ciphertext.toString();
	}

	/** shift each character back by SHIFT within ALPHABET and reverse the result */
	public static String decodeString(String input) {
		byte[] bytesinput = new byte[input.length()];
		for (int i = 0; i < input.length(); i++) {
			bytesinput[i] = (byte) input.charAt(i);
		}

		StringBuilder str = null;
		try {
			str = new StringBuilder(new String(bytesinput, "UTF-8"));
		} catch (UnsupportedEncodingException e) {}

		StringBuilder afterShift = new StringBuilder();

		for(int i = 0; i < str.length(); i++) {
			int index = ALPHABET.indexOf(str.charAt(i));
			if(index - SHIFT < 0) {
				index -= SHIFT;
				index += ALPHABET.length();
			} else {
				index -= SHIFT;
			}
			afterShift.append(ALPHABET.charAt(index));
		}

		return afterShift.reverse().toString();
	}

	/**
	 * determine the target string is mobile number.
	 *
	 * @param source
	 * @return
	 */
	public static boolean isMobileNumber(String source) {
		if (isEmptyString(source)) {
			return false;
		}
		return source.matches("1[34578][0-9]{9}");
	}
}
