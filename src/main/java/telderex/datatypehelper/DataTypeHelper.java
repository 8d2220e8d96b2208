/*
 * Static conversions between strings and int, long, float, date-time and scaled coordinate values.
 * The parsing methods never throw: null, blank or unparsable text becomes 0 or null. Formatting
 * uses Locale.US, so the decimal separator is always a dot.
 */
package telderex.datatypehelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基本数据类型与字符串之间的转换。
 */
public class DataTypeHelper {

	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";		// 日期时间格式

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	// 保留两位小数
	public static String floatToString2(float value) {
		// 3.14159f gives "3.14".
		return String.format(Locale.US, "%.2f", value);
	}

	// null、空白或非数字均返回0
	public static int stringToInt(String value) {
		if (value == null)
			return 0;
		value = value.trim();
		if (value.equals(""))
			return 0;
		try {
			// Values out of int range, such as 3000000000, and decimals such as "4.2" throw inside
			// parseInt and so give 0.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// null、空白或非数字均返回0
	public static long stringToLong(String value) {
		if (value == null)
			return 0;
		value = value.trim();
		if (value.equals(""))
			return 0;
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// yyyy-MM-dd HH:mm:ss，无法解析时返回null
	public static Date stringToDatetime(String value) {
		if (value == null)
			return null;
		value = value.trim();
		if (value.equals(""))
			return null;
		// A new formatter is made per call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(DATETIME_PATTERN, Locale.US);
		// Strict parsing: a month of 13 is rejected and gives null instead of rolling over into
		// the next year.
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	// yyyy-MM-dd HH:mm:ss，null返回""
	public static String datetimeToString(Date value) {
		if (value == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat(DATETIME_PATTERN, Locale.US);
		return format.format(value);
	}

	// 经纬度（乘以1E6的整数）转为 "经度,纬度" 的度数字符串
	public static String longitudeE6LatitudeE6ToString(int longitudeE6, int latitudeE6) {
		// 12345678 and -1000000 give "12.345678,-1.000000"; longitude comes first.
		return String.format(Locale.US, "%.6f,%.6f", longitudeE6 / 1e6, latitudeE6 / 1e6);
	}
}
