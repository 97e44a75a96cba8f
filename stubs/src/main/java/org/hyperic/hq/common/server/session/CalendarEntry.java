// Stand-in for the host: one weekly time span of a calendar.
package org.hyperic.hq.common.server.session;

public class CalendarEntry {
    private Integer id;
    private Calendar calendar;
    /** java.util.Calendar day of week (SUNDAY..SATURDAY), or -1 for every day. */
    private int day = -1;
    /** Minutes after midnight, local time: the span is [startTime, endTime). */
    private int startTime;
    private int endTime;

    public CalendarEntry() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean containsTime(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        if (day != -1 && c.get(java.util.Calendar.DAY_OF_WEEK) != day) {
            return false;
        }
        int minute = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
        return minute >= startTime && minute < endTime;
    }
}
