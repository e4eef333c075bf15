package com.telvetra.app.project.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Texts for the post times ("yyyy-MM-dd HH:mm:ss") of the circle lists, and today's date.
 */
public class TimeMangerUtil {

	private static Calendar day(String date) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		return calendar;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** "刚刚" for today, "昨天" for yesterday, else the day of the month ("07"). */
	public static String myCirclePastDate(String date) {
		try {
			Calendar then = day(date);
			Calendar now = Calendar.getInstance();
			if (sameDay(then, now)) {
				return "刚刚";
			}
			now.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, now)) {
				return "昨天";
			}
			return String.format("%02d", then.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			return date;
		}
	}

	/** The month, 1 to 12 (0 when the date can't be read). */
	public static int getMonNumberFromDate(String date) {
		try {
			return day(date).get(Calendar.MONTH) + 1;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Today as "yyyy-MM-dd". */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", or the date after 30 days. */
	public static String friendsCirclePastDate(String date) {
		Date then;
		try {
			then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return date;
		}
		long minutes = (System.currentTimeMillis() - then.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(then);
	}
}
