/*
 * Holds one local date-time and offers parsing from several text layouts, formatting to several
 * patterns, in-place calendar arithmetic, and differences and comparisons. Conversions to and from
 * epoch milliseconds and Date read the local value in the system default zone, so the results
 * depend on the machine's zone. The add and round methods replace the held value, and every getter
 * and formatter reads whatever value is current. The 19-character getNowUnformated text is the
 * form that the copy constructor, roundDOWN_month and equals round-trip through.
 */
package brilaRen.time;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Class for handling calendar issues.
 *
 */
public class TimeStamp1 {

    /**
     * The only state. LocalDateTime is immutable, so each mutator reassigns this field rather than
     * changing the object.
     */
    private LocalDateTime rightNow;

    public TimeStamp1() {
        rightNow = LocalDateTime.now();
    }

    public long toEpochMilli() {
        // atZone resolves local times that fall in a daylight-saving gap or overlap by java.time's
        // rules: a gap time is shifted forward, and an overlap time takes the earlier offset.
        return rightNow.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public long toEpochSec() {
        return rightNow.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    public LocalDateTime toLocalDateTime() {
        return rightNow;
    }

    public Date toDate() {
        return new Date(toEpochMilli());
    }

    public TimeStamp1(LocalDateTime now) {
        rightNow = now;
    }

    /**
     * The Date's instant is shown in the system default zone, so the same Date gives different
     * local fields on machines in different zones.
     */
    public TimeStamp1(Date now) {
        Instant instant = now.toInstant();
        ZoneId zoneId = ZoneId.systemDefault();
        rightNow = instant.atZone(zoneId).toLocalDateTime();
    }

    /**
     * Strips every '-' and ':' and then hands a compact form to the string constructor. For
     * example, "2024-07-01T10:20:30" becomes "20240701T102030", which is 15 characters, so ".000"
     * is appended. "2024-07-01T10:20:30.123456" becomes "20240701T102030.123456", which is cut to
     * its first 19 characters, "20240701T102030.123". Any other length throws.
     */
    public static TimeStamp1 fromUnformated_elegant(String elegant) throws Exception {

        String body = elegant.replaceAll("-", "").replaceAll(":", "");
        if (body.length() >= 19) {
            return new TimeStamp1(body.substring(0, 19));

        } else if (body.length() == 15) {
            return new TimeStamp1(body + ".000");
        } else {
            throw new Exception("Bad format:" + elegant);
        }

    }

    /**
     * The instant is shown in the system default zone, so getTimeInMillis on the result gives back
     * millisFrom1970 unless that local time is ambiguous.
     */
    public TimeStamp1(long millisFrom1970) {
        rightNow = LocalDateTime.ofInstant(Instant.ofEpochMilli(millisFrom1970), ZoneId.systemDefault());
    }

    /**
     * The branches are tried in order and the first match wins, chosen by length and by the
     * presence of 'T' or '/'. All fields start at zero, so text that matches no branch reaches
     * LocalDateTime.of with month 0 and fails there.
     */
    public TimeStamp1(String myTimestampUnformated) {

        int l = myTimestampUnformated.length();

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int millisecond = 0;

        // Fixed positions: year 0-4, month 4-6, day 6-8, hour 9-11, minute 11-13, second 13-15,
        // millis 16-19. The characters at 8 and 15 are not read.
        if (myTimestampUnformated.contains("T") && myTimestampUnformated.length() == 19) {
            //20140709T094202.641
            year = Integer.parseInt(myTimestampUnformated.substring(0, 4));
            month = Integer.parseInt(myTimestampUnformated.substring(4, 6));
            day = Integer.parseInt(myTimestampUnformated.substring(6, 8));
            hour = Integer.parseInt(myTimestampUnformated.substring(9, 11));
            minute = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            second = Integer.parseInt(myTimestampUnformated.substring(13, 15));
            millisecond = Integer.parseInt(myTimestampUnformated.substring(16, 19));

        } else if (myTimestampUnformated.contains("T") && myTimestampUnformated.length() == 15) {
            //20181007T092610
            year = Integer.parseInt(myTimestampUnformated.substring(0, 4));
            month = Integer.parseInt(myTimestampUnformated.substring(4, 6));
            day = Integer.parseInt(myTimestampUnformated.substring(6, 8));
            hour = Integer.parseInt(myTimestampUnformated.substring(9, 11));
            minute = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            second = Integer.parseInt(myTimestampUnformated.substring(13, 15));
            millisecond = 0;

        } else if (!myTimestampUnformated.contains("/") && myTimestampUnformated.length() == 19) {
            //20140709 094202.641
            year = Integer.parseInt(myTimestampUnformated.substring(0, 4));
            month = Integer.parseInt(myTimestampUnformated.substring(4, 6));
            day = Integer.parseInt(myTimestampUnformated.substring(6, 8));
            hour = Integer.parseInt(myTimestampUnformated.substring(9, 11));
            minute = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            second = Integer.parseInt(myTimestampUnformated.substring(13, 15));
            millisecond = Integer.parseInt(myTimestampUnformated.substring(16, 19));

        } else if (l == 23) {
            //07/10/2018 09:26:10.159
            year = Integer.parseInt(myTimestampUnformated.substring(6, 10));
            month = Integer.parseInt(myTimestampUnformated.substring(3, 5));
            day = Integer.parseInt(myTimestampUnformated.substring(0, 2));
            hour = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            minute = Integer.parseInt(myTimestampUnformated.substring(14, 16));
            second = Integer.parseInt(myTimestampUnformated.substring(17, 19));
            millisecond = Integer.parseInt(myTimestampUnformated.substring(20, 23));

        } else if (l < 23 & l >= 11) {

            int meridiem = 0;
            // A trailing "μμ" adds 12 to hours below 12, so "7/10/18 3:05:00 μμ" gives 15:05:00. A
            // trailing "πμ" instead maps hour 12 to 0.
            if (myTimestampUnformated.endsWith("μμ")) {
                meridiem = 1;
            }

            if (myTimestampUnformated.endsWith("πμ")) {
                meridiem = 2;
            }

            String myDate = myTimestampUnformated.split(" ")[0];
            String myTime = myTimestampUnformated.split(" ")[1];

            String yearS = myDate.split("/")[2];

            if (yearS.length() == 2) {
                yearS = "20" + yearS;
            }
            year = Integer.parseInt(yearS);
            month = Integer.parseInt(myDate.split("/")[1]);
            day = Integer.parseInt(myDate.split("/")[0]);
            hour = Integer.parseInt(myTime.split(":")[0]);

            if (meridiem == 1 && hour < 12) {
                hour = hour + 12;

                if (hour == 24) {
                    hour = 0;
                }
            }
            if (meridiem == 2 && hour == 12) {
                hour = 0;
                if (hour == 24) {
                    hour = 0;
                }
            }
            minute = Integer.parseInt(myTime.split(":")[1]);

            try {
                second = Integer.parseInt(myTime.split(":")[2]);
            } catch (Exception e) {
                second = 0;
            }

            millisecond = 0;

        }

        try {
            // Whole milliseconds become nanoseconds. Out-of-range fields make LocalDateTime.of
            // throw; the raw text and the parsed numbers are printed to stdout and the exception
            // is rethrown to the caller.
            rightNow = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000);
        } catch (Exception e) {
            System.out.println("Error:" + e.toString());
            System.out.println("Error: myTimestampUnformated=" + myTimestampUnformated + "");
            System.out.println(year + "  " + month + "  " + day + "  " + hour + "  " + minute + "  " + second + "  "
                    + millisecond + "\n");
            e.printStackTrace(System.out);
            throw e;
        }

    }

    /**
     * Copies by formatting the source with getNowUnformated, which always gives 19 characters, and
     * parsing that text back. Precision below a millisecond is lost: 123456789 nanoseconds becomes
     * 123000000.
     */
    public TimeStamp1(TimeStamp1 myTimeStamp) {
        String myTimestampUnformated = myTimeStamp.getNowUnformated();

        int l = myTimestampUnformated.length();

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int millisecond = 0;

        if (l == 19) {
            year = Integer.parseInt(myTimestampUnformated.substring(0, 4));
            month = Integer.parseInt(myTimestampUnformated.substring(4, 6));
            day = Integer.parseInt(myTimestampUnformated.substring(6, 8));
            hour = Integer.parseInt(myTimestampUnformated.substring(9, 11));
            minute = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            second = Integer.parseInt(myTimestampUnformated.substring(13, 15));
            millisecond = Integer.parseInt(myTimestampUnformated.substring(16, 19));

        }
        //07/10/2018 09:26:10.159

        if (l == 23) {
            year = Integer.parseInt(myTimestampUnformated.substring(6, 10));
            month = Integer.parseInt(myTimestampUnformated.substring(3, 5));
            day = Integer.parseInt(myTimestampUnformated.substring(0, 2));
            hour = Integer.parseInt(myTimestampUnformated.substring(11, 13));
            minute = Integer.parseInt(myTimestampUnformated.substring(14, 16));
            second = Integer.parseInt(myTimestampUnformated.substring(17, 19));
            millisecond = Integer.parseInt(myTimestampUnformated.substring(20, 23));

        }

        rightNow = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000);
    }

    /**
     * Compares the millisecond-precision text, so two values that differ only below a millisecond
     * count as equal. A null argument throws NullPointerException.
     */
    public boolean equals(TimeStamp1 otherTimeStamp) {

        return this.getNowUnformated().equals(otherTimeStamp.getNowUnformated());

    }

    public void addSeconds(int seconds) {
        rightNow = rightNow.plusSeconds(seconds);

    }

    public void addMinutes(int minutes) {
        rightNow = rightNow.plusMinutes(minutes);

    }

    public void addHours(int hours) {
        rightNow = rightNow.plusHours(hours);

    }

    public void addDays(int days) {
        rightNow = rightNow.plusDays(days);

    }

    /**
     * plusMonths clamps to the month's last valid day: January 31 plus one month is February 28,
     * or February 29 in a leap year.
     */
    public void addMonths(int months) {
        rightNow = rightNow.plusMonths(months);
    }

    public void addYears(int years) {
        rightNow = rightNow.plusYears(years);
    }

    /**
     * Integer division truncates toward zero before the result is widened to double, so 36 hours
     * gives 1.0 and minus 36 hours gives -1.0.
     */
    public double daysDiff(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return (int) (diffmils / (1000 * 60 * 60 * 24));

    }

    /**
     * Keeps the fraction: 15:30 to 16:40 is 4,200,000 ms, which gives about 1.1667 hours. The
     * result is positive when this timestamp is the later one.
     */
    public double hoursDiff(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return 1.0 * diffmils / (1000 * 60 * 60);

    }

    public double minutesDiff(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return 1.0 * diffmils / (1000 * 60);

    }

    /**
     * Truncates toward zero to whole seconds, so 1,999 ms gives 1 and -1,999 ms gives -1.
     */
    public int secondsDiff(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return (int) (diffmils / (1000));

    }

    public long millissecondsDiff(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        return thismils - othermils;

    }

    /**
     * Strict comparison at millisecond precision, so for equal timestamps both isAfter and
     * isBefore return false.
     */
    public boolean isAfter(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return diffmils > 0;

    }

    public boolean isBefore(TimeStamp1 otherTime) {

        long thismils = this.getTimeInMillis();
        long othermils = otherTime.getTimeInMillis();
        long diffmils = thismils - othermils;
        return diffmils < 0;

    }

    public String getTodayUnformated() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
        return rightNow.format(format);
    }

    public String getTodayFormated() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd'/'MM'/'yyyy");
        return rightNow.format(format);
    }

    /**
     * Gives the 19-character form yyyyMMddTHHmmss.SSS, e.g. 20100818T121545.200. The string
     * constructor reads it back in its first branch, and SimpleDatabaseContainer.keepLastDays uses
     * it as its cutoff.
     */
    public String getNowUnformated() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss.SSS");
        return rightNow.format(format);
    }

    /**
     * Gives text with no milliseconds, which fromUnformated_elegant turns back into a timestamp at
     * millisecond zero.
     */
    public String getNowUnformated_elegant() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd'T'HH':'mm':'ss");
        return rightNow.format(format);
    }

    public String getNowTime_elegant() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("HH':'mm':'ss");
        return rightNow.format(format);
    }

    /**
     * Gives 19 characters containing '/', such as "18/08/2010 12:15:45". Passed to the string
     * constructor, this falls through to the 11-to-22-length branch and parses back with
     * milliseconds dropped.
     */
    public String getNowFormated() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd'/'MM'/'yyyy' 'HH':'mm':'ss");
        return rightNow.format(format);
    }

    /**
     * ISO numbering, from 1 for Monday to 7 for Sunday.
     */
    public int getDayOfWeek() {
        return rightNow.getDayOfWeek().getValue();
    }

    public int getYear() {
        return rightNow.getYear();
    }

    public int getMonthOfYear() {
        return rightNow.getMonth().getValue();
    }

    public int getDayOfMonth() {
        return rightNow.getDayOfMonth();
    }

    public int getHourOfDay() {
        return rightNow.getHour();
    }

    public int getMinuteOfHour() {
        return rightNow.getMinute();
    }

    public int getSecondOfMinute() {
        return rightNow.getSecond();
    }

    public int getMillisOfSecond() {
        // Integer division truncates the nanoseconds to whole milliseconds.
        return rightNow.getNano() / 1000000;
    }

    public long getTimeInMillis() {
        return toEpochMilli();
    }

    public long getTimeInSecs() {
        return toEpochSec();
    }

    /**
     * Uses the current system offset, not the held value's date, and truncates it to whole hours:
     * +05:30 gives 5 and -03:30 gives -3.
     */
    public static int getOffset() {
        OffsetDateTime odt = OffsetDateTime.now();
        ZoneOffset zoneOffset = odt.getOffset();
        return zoneOffset.getTotalSeconds() / 3600;
    }

    /**
     * Reads year and month from the 19-character getNowUnformated text and resets the value to the
     * first day of that month at midnight, with milliseconds at zero.
     */
    public void roundDOWN_month() {

        String myTimestampUnformated = this.getNowUnformated();

        int l = myTimestampUnformated.length();

        int year = 0;
        int month = 0;

        if (l == 19) {
            year = Integer.parseInt(myTimestampUnformated.substring(0, 4));
            month = Integer.parseInt(myTimestampUnformated.substring(4, 6));

        }
        //07/10/2018 09:26:10.159

        if (l == 23) {
            year = Integer.parseInt(myTimestampUnformated.substring(6, 10));
            month = Integer.parseInt(myTimestampUnformated.substring(3, 5));

        }

        rightNow = LocalDateTime.of(year, month, 1, 0, 0, 0, 0);

    }

    /**
     * The month is added before rounding so that the rounded value is the start of the next month.
     * For 2024-02-10 this gives 2024-03-10, then 2024-03-01 00:00:00.000, and finally 2024-02-29
     * 23:59:59.000, with milliseconds left at zero.
     */
    public void roundUP_month() {
        addMonths(1);
        roundDOWN_month();
        addSeconds(-1);//Go to the last second of prev. Month
    }

    /**
     * Demonstration run that prints parsing, formatting, rounding, arithmetic and offset results.
     * Any exception is caught and printed instead of being thrown.
     */
    public static void main(String[] args) {

        try {

            TimeStamp1 now = new TimeStamp1("20240701T102030.000");
            System.out.println(now.toDate());
            System.out.println(now.toLocalDateTime());
            System.out.println("---------------");
            TimeStamp1 now1 = new TimeStamp1();
            System.out.println(now1.getTimeInMillis());

            now1.roundDOWN_month();
            System.out.println("roundDOWN_month:" + now1.getNowUnformated());

            now1 = new TimeStamp1();
            now1.roundUP_month();
            System.out.println("roundUP_month:" + now1.getNowUnformated());

            TimeStamp1 Created_DateTimestamp = new TimeStamp1("20200101T153050.000");
            TimeStamp1 Closed_DateTimestamp = new TimeStamp1("20200101T164050.000");
            // The two values are 70 minutes apart, so hoursDiff prints about 1.1667.
            System.out.println("hours diff 15:30 - 16:40" + Closed_DateTimestamp.hoursDiff(Created_DateTimestamp));

            now = new TimeStamp1("20100818T121545.200");

            System.out.println("nowFormated (20100818T120000).200):" + now.getNowUnformated());

            System.out.println("nowFormated:" + now.getNowFormated());
            System.out.println("todayUnformated:" + now.getTodayUnformated());
            System.out.println("todayFormated:" + now.getTodayFormated());
            System.out.println("dayOfWeek:" + now.getDayOfWeek());

            System.out.println("timeInMillis:" + now.getTimeInMillis());
            System.out.println("from mills to nowunformated:"
                    + new TimeStamp1(now.getTimeInMillis()).getNowFormated());

            System.out.println("\n");

            System.out.println("nowFormated:" + now.getNowUnformated());
            System.out.println("nowFormated:" + now.getNowFormated());
            System.out.println("todayUnformated:" + now.getTodayUnformated());
            System.out.println("todayFormated:" + now.getTodayFormated());
            System.out.println("dayOfWeek:" + now.getDayOfWeek());

            System.out.println("timeInMillis:" + now.getTimeInMillis());

            System.out.println("NOW:" + now.getNowFormated());
            now.addHours(10);
            System.out.println("10 hours afrer:" + now.getNowFormated());

            now = new TimeStamp1("20100818T121545.200");
            now.addMonths(10);
            System.out.println("10 months afrer:" + now.getNowFormated());

            now = new TimeStamp1("20100818T121545.200");
            now.addSeconds(10);
            System.out.println("10 seconds afrer:" + now.getNowFormated());

            now = new TimeStamp1("20100818T121545.200");
            now.addDays(10);
            System.out.println("10 days afrer:" + now.getNowFormated());

            System.out.println("TimeStamp2.getOffset():" + TimeStamp1.getOffset());

        } catch (Exception e) {
            System.out.println("error:" + e.toString());

        }

    }

}
