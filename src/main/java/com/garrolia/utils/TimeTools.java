/*
 * Measures how many whole minutes have passed since a moment given as a local date-time string, a
 * Date or epoch milliseconds. It also keeps one timestamp in a LocalSaveService: saveCurrentTime
 * stores the current epoch milliseconds as text, and loadSavedTime parses that back into a Date,
 * which compare(Date) can then age.
 */
package com.garrolia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {

	public static long compare(String date1) {
		long minutes = 0;
		// Parsed in the device's default time zone; if parsing fails, savedDate keeps the current
		// time and the result is 0.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		Date savedDate = new Date();
		try {
			savedDate = formatter.parse(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long time1 = now.getTime();

		long time2 = savedDate.getTime();

		long diff = time1 - time2; // diff in millis

		// Truncates toward zero: 119 seconds gives 1 minute, and a future time gives a negative
		// count.
		minutes = (((diff / 1000) / 60));

		return minutes;

	}

	public static long compare(Date date1) {
		long minutes = 0;
		Date now = new Date();
		// A null argument throws NullPointerException at getTime.
		Date savedDate = date1;

		long time1 = now.getTime();

		long time2 = savedDate.getTime();

		long diff = time1 - time2; // diff in millis

		minutes = (((diff / 1000) / 60));

		return minutes;

	}
	
	public static long compare(long date1) {
		long minutes = 0;
		Date now = new Date();
		Date savedDate = new Date();
		savedDate.setTime(date1);

		long time1 = now.getTime();

		long time2 = savedDate.getTime();

		long diff = time1 - time2; // diff in millis

		minutes = (((diff / 1000) / 60));

		return minutes;

	}

	public static boolean saveCurrentTime(LocalSaveService service) {
		if (service.saveString("Date", "tbontb", String.valueOf((new Date()).getTime()))) {
			return true;
		}

		return false;
	}

	public static Date loadSavedTime(LocalSaveService service) {
		Date date = new Date();
		String time = service.loadString("Date", "tbontb");
		// Returns null when nothing was stored or when the stored text is not a number.
		if (time != null) {
			try {
				date.setTime(Long.parseLong(time));
			} catch (Exception e) {
				return null;
			}
			
			return date;
		}
		return null;
	}
}
