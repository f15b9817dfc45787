/*
 * Decides which seasonal event, if any, is running now. Each enum constant holds a begin and an
 * end instant, built once as UTC calendars in the year TimeCop.CURRENT_YEAR when the enum is first
 * loaded. getCurrentActiveEvent scans the constants in declaration order and returns the first one
 * whose window contains the current moment, or null if none does.
 */
package com.garrolia.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class OccasionalEventsManager {


    public Event getCurrentActiveEvent() {
        for (Event e : Event.values()) {
            if (e.isActive())
                return e;
        }
        return null;
    }

    public enum Event {

        VALENTINES(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.FEBRUARY, 7, 0, 0, 0),
                instantiateCalendar(TimeCop.CURRENT_YEAR, Calendar.FEBRUARY, 14, 23, 59, 59)),
        ST_PATRIC(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.MARCH, 17, 0, 0, 0),
                instantiateCalendar(TimeCop.CURRENT_YEAR, Calendar.MARCH, 17, 23, 59, 59)),
        HALLOWEEN(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.OCTOBER, 24, 0, 0, 0),
                instantiateCalendar(TimeCop.CURRENT_YEAR, Calendar.OCTOBER, 31, 23, 59, 59)),
        /**
         * CHRISTMAS stops at 30 December 23:59:59, which leaves 31 December to NEW_YEAR_P1.
         * NEW_YEAR_P2 takes the same year value, so its 1 January falls at the start of that year.
         */
        CHRISTMAS(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.DECEMBER, 6, 0, 0, 0),
                instantiateCalendar(TimeCop.CURRENT_YEAR, Calendar.DECEMBER, 30, 23, 59, 59)),
        NEW_YEAR_P1(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.DECEMBER, 31, 0, 0, 0),
                instantiateCalendar( TimeCop.CURRENT_YEAR, Calendar.DECEMBER, 31, 23, 59, 59)),
        NEW_YEAR_P2(instantiateCalendar(TimeCop.CURRENT_YEAR,   Calendar.JANUARY, 1, 0, 0, 0),
                instantiateCalendar(TimeCop.CURRENT_YEAR, Calendar.JANUARY, 1, 23, 59, 59));


        Calendar beginsCalendar;
        Calendar endsCalendar;

        Event(Calendar beginsCalendar, Calendar endsCalendar) {
            this.beginsCalendar = beginsCalendar;
            this.endsCalendar = endsCalendar;
        }

        static Calendar instantiateCalendar(int year, int month, int day, int hourOfDay, int minute, int second) {
            Calendar result = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The calendar is non-lenient, so an out-of-range field such as day 32 throws
            // IllegalArgumentException when the time is computed, instead of rolling into the next
            // month.
            result.setLenient(false);
            result.set(year, month, day, hourOfDay, minute, second);
            return result;
        }

        public boolean isActive() {
            Calendar now = Calendar.getInstance();
            // Both comparisons are strict and work on instants, so the local zone of now doesn't
            // matter. For example, HALLOWEEN is active from just after 24 October 00:00:00 UTC
            // until just before 31 October 23:59:59 UTC.
            return (now.after(beginsCalendar) && now.before(endsCalendar));
        }
    }

}
