/*
 * Static helpers that convert between UTC timestamp strings and Date values, and that turn the
 * time left until a target into display text. setTimeDifference records a server clock reading and
 * stores its offset from the device clock in TIME_DIFFERENCE. getDifference then subtracts that
 * offset, so countdowns follow the server clock rather than the local one; until setTimeDifference
 * runs, the offset stays 0. getDate parses both accepted formats, getDifference turns the parsed
 * date into seconds, convertToTime renders those as HH:mm:ss, and the getRemainingTime methods
 * split that string back into hours and minutes to choose a localized days, hours or minutes
 * message.
 */
package com.garrolia.utils;

import android.content.Context;

import com.garrolia.kniffel.live.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeCop {

	/**
	 * Seconds in seven days: 7 × 24 × 3600 = 604800.
	 */
	public static final int WEEK_SECONDS = 604800;
	/**
	 * Read once when the class loads, so it keeps that year for as long as the process lives.
	 */
	public static int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	public static long CURRENT_SERVER_TIME;
	public static long TIME_DIFFERENCE;
	
	public final static String FORMAT1 = "yyyy-MM-dd'T'HH:mm:ss.S'Z'";
	public final static String FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * Creates a new instance of timeCop.Attention: only using seconds not
	 * milliseconds
	 */
	public TimeCop() {

	}

	/**
	 * The server value is subtracted from System.currentTimeMillis, so it must be milliseconds
	 * since the epoch; the offset is then stored in whole seconds. A non-numeric string throws
	 * NumberFormatException and leaves both fields unchanged.
	 */
	public static void setTimeDifference(String serverDate) {
		CURRENT_SERVER_TIME = Long.parseLong(serverDate);
		
		// Example: server 1,000,005,000 ms and device 1,000,000,000 ms give TIME_DIFFERENCE 5,
		// meaning the server runs 5 seconds ahead; the integer division truncates toward zero.
		TIME_DIFFERENCE = (CURRENT_SERVER_TIME- System.currentTimeMillis()) / 1000;
	}

	/**
	 * Splits a second count into hours, minutes and seconds, each padded to two digits. Hours are
	 * not wrapped at 24: 90061 gives 25:01:01, and larger hour counts simply use more digits.
	 */
	private static String convertToTime(long time0) {
		final int hour = (int) (time0 / 3600);
		final int minutes = (int) ((time0 % 3600) / 60);
		final int seconds = (int) (time0 % 60);

		StringBuffer time = new StringBuffer();
		if (hour < 10)
			time.append("0" + hour);
		else
			time.append(hour);
		time.append(":");

		if (minutes < 10)
			time.append("0" + minutes);
		else
			time.append(minutes);
		time.append(":");

		if (seconds < 10)
			time.append("0" + seconds);
		else
			time.append(seconds);

		return time.toString();
	}

	/**
	 * Get difference in seconds between now (corrected by the server time
	 * difference) and a to date
	 */
	public static long getDifference(String toDate) {
		// Stays 0 for a null input, and an unparsable date also returns 0, so callers cannot tell
		// these cases apart from a target that is exactly now.
		long endTime = 0;
		if (toDate != null) {

			Date date = getDate(toDate);
			if (date == null)
				return 0;

			Calendar endDate = Calendar.getInstance();
			endDate.setTime(date);

			// Seconds from the device's now to the target, minus the server offset, which equals
			// seconds from the server's now; a past target gives a negative value. Example: a
			// target 600 s ahead of the device clock with TIME_DIFFERENCE 5 yields 595.
			endTime = ((endDate.getTimeInMillis()  - System.currentTimeMillis())/1000)-TIME_DIFFERENCE;

		}

		return endTime;
	}

	/**
	 * Gives the getDifference count formatted by convertToTime; both getRemainingTime methods
	 * parse this string back into numbers.
	 */
	public static String getTimeLeft(String toDate) {

		return convertToTime(getDifference(toDate));

	}
	
	public static long getTimeLeftInSeconds(String toDate) {
		
		return getDifference(toDate);
		
	}

	/**
	 * Returns the result of comparing date2 to date1, or null if a date
	 * cannot be parsed
	 */

	public static String compare(String date1, String date2) {
		try {
			Date fromDate = getDate(date1);
			Date toDate = getDate(date2);

			// Date.compareTo yields 1 when date2 is later than date1, 0 when they are equal and -1
			// when it is earlier. If either parse returns null, this throws NullPointerException,
			// which the catch turns into a null result.
			return String.valueOf(toDate.compareTo(fromDate));
		} catch (Exception e) {
			return null;
		}

	}

	public static String getCurrentDate() {
		// A new formatter is built per call because SimpleDateFormat keeps mutable state and one
		// shared instance could not be used from several threads.
		DateFormat df = new SimpleDateFormat(FORMAT1);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Date currentDate = Calendar.getInstance().getTime();
			return df.format(currentDate);
		} catch (Exception e) {
			return null;
		}

	}
	
	public static String getDateTomorrow() {
		DateFormat df = new SimpleDateFormat(FORMAT1);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Calendar cal = Calendar.getInstance();
			// The day is added in the device's default time zone, and the result is then written
			// in UTC using FORMAT1.
			cal.add(Calendar.DATE, 1);
			Date currentDate = cal.getTime();
			return df.format(currentDate);
		} catch (Exception e) {
			return null;
		}

	}
	
	public static String getDateThreeMonths() {
		DateFormat df = new SimpleDateFormat(FORMAT1);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Calendar cal = Calendar.getInstance();
			// This adds 90 calendar days, not exactly three calendar months.
			cal.add(Calendar.DATE, 90);
			Date currentDate = cal.getTime();
			return df.format(currentDate);
		} catch (Exception e) {
			return null;
		}

	}
	
	public static String getDateInDays(int days) {
		DateFormat df = new SimpleDateFormat(FORMAT1);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Calendar cal = Calendar.getInstance();
			// Negative days give a past date; getDateTomorrow and getDateThreeMonths compute the
			// same thing with 1 and 90.
			cal.add(Calendar.DATE, days);
			Date currentDate = cal.getTime();
			return df.format(currentDate);
		} catch (Exception e) {
			return null;
		}

	}	
	
	/**
	 * Tries FORMAT1, which needs a fractional-second part, then FORMAT2 without it, reading both
	 * as UTC. Returns null for a null input or when neither pattern matches; only the second
	 * failure is printed.
	 */
	public static Date getDate(String date) {

		Date result = null;

		if (date != null) {
			DateFormat df = new SimpleDateFormat(FORMAT1);
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return df.parse(date);
			} catch (ParseException ex) {
				try {
					df = new SimpleDateFormat(FORMAT2);
					df.setTimeZone(TimeZone.getTimeZone("UTC"));
					return df.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();

				}
			}

		}

		return result;

	}

	/**
	 * Rounds up. Above 48 hours it shows whole days (hours / 24, so 50 hours shows 2); from 1 to
	 * 48 hours it shows hours + 1 (3:20 shows 4); under an hour it shows minutes + 1 (0:14 shows
	 * 15). Any parse or format failure is swallowed and null is returned.
	 */
	public static String getRemainingTime(String date, Context context) {
		String remainingMessage = null;

		try {

			String[] dateString = getTimeLeft(date).split(":");
			int hours = Integer.parseInt(dateString[0]);
			int minutes = Integer.parseInt(dateString[1]); 

			if (hours > 0) {
				if (hours > 48)
					remainingMessage = String.format(
							context.getString(R.string.x_days), hours / 24);
				else
					remainingMessage = String.format(
							context.getString(R.string.x_hours), hours+1);

			} else if (minutes >= 0)
				remainingMessage = String.format(
						context.getString(R.string.x_minutes), minutes+1);

		} catch (Exception ex) {
		
		}

		return remainingMessage;

	}

	/**
	 * Rounds down instead. From 2 to 48 hours it shows the hour count (3:20 shows 3); under two
	 * hours it shows total minutes (1:30 shows 90); under a minute it still shows 1 minute. Above
	 * 48 hours it matches getRemainingTime.
	 */
	public static String getRemainingTimeFloor(String date, Context context) {
		String remainingMessage = null;

		try {

			String[] dateString = getTimeLeft(date).split(":");
			int hours = Integer.parseInt(dateString[0]);
			int minutes = Integer.parseInt(dateString[1]);

			if (hours >= 2) {
				if (hours > 48)
					remainingMessage = String.format(
							context.getString(R.string.x_days), hours / 24);
				else
					remainingMessage = String.format(
							context.getString(R.string.x_hours), hours);

			} else if (minutes > 0 || hours > 0)
				remainingMessage = String.format(
						context.getString(R.string.x_minutes), hours*60+minutes);
			else
				remainingMessage = String.format(
						context.getString(R.string.x_minutes), 1);

		} catch (Exception ex) {

		}

		return remainingMessage;

	}
}
