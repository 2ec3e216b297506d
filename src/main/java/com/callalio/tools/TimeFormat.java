/*
 * Reformats HTTP Date header strings into a caller-chosen pattern; a minute-precision pattern is
 * provided as a constant.
 */
package com.callalio.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormat {

	// 精确到分钟
	public static final String minutesFormater = "yyyy-MM-dd HH:mm";

	/**
	 * http头的Date(如 Tue, 15 Nov 1994 08:12:31 GMT)转为给定格式, 无法解析时返回null
	 */
	public static String toDate(String httpDate, String formater) {
		try {
			// Locale.US so English day and month names parse on any device; the output uses the
			// device's default locale.
			SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			return new SimpleDateFormat(formater, Locale.getDefault()).format(http.parse(httpDate));
		} catch (ParseException e) {
			return null;
		}
	}
}
