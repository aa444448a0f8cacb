/*
 * Checks how TimeStamp1 parses several text layouts into its compact yyyyMMddTHHmmss.SSS form, and
 * how it formats, adds calendar fields, compares, measures differences and rounds to month ends.
 * It also checks that differences follow real instants across a daylight-saving change. Each test
 * builds its own stamps. The last test swaps the JVM default time zone and restores it in a
 * finally block so that later tests see the original zone.
 */
package brilaRen.time;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeStamp1Test {

    @Test
    void parsesEveryAcceptedFormat() throws Exception {
        // Each pair is an input and its expected compact form. Missing seconds or milliseconds
        // become zeros, the two-digit year 18 becomes 2018, and the slash forms read day first, so
        // 07/10 is 7 October. The μμ suffix turns 09:26 into 21:26, while πμ turns 12:26 into
        // 00:26.
        String[][] cases = {
            {"20140709T094202.641", "20140709T094202.641"},
            {"20181007T092610", "20181007T092610.000"},
            {"20140709 094202.641", "20140709T094202.641"},
            {"07/10/2018 09:26:10.159", "20181007T092610.159"},
            {"7/10/18 9:26", "20181007T092600.000"},
            {"07/10/2018 09:26:10 μμ", "20181007T212610.000"},
            {"07/10/2018 12:26:10 πμ", "20181007T002610.000"}};
        for (String[] c : cases) {
            // The input is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(c[1], new TimeStamp1(c[0]).getNowUnformated(), c[0]);
        }
        // The dashed ISO layout needs its own factory. Without milliseconds it gets .000, and with
        // a trailing Z it still parses and keeps the .641.
        assertEquals("20140709T094202.000", TimeStamp1.fromUnformated_elegant("2014-07-09T09:42:02").getNowUnformated());
        assertEquals("20140709T094202.641", TimeStamp1.fromUnformated_elegant("2014-07-09T09:42:02.641Z").getNowUnformated());
        // A date with no time part is rejected, and so is text the constructor cannot read.
        assertThrows(Exception.class, () -> TimeStamp1.fromUnformated_elegant("2014-07-09"));
        assertThrows(Exception.class, () -> new TimeStamp1("never"));
    }

    @Test
    void formatsAddsComparesAndRounds() {
        TimeStamp1 t = new TimeStamp1("20100818T121545.200");
        // The formatted forms drop the .200 milliseconds that the compact form keeps.
        assertEquals("18/08/2010 12:15:45", t.getNowFormated());
        assertEquals("2010-08-18T12:15:45", t.getNowUnformated_elegant());
        assertEquals("12:15:45", t.getNowTime_elegant());
        assertEquals("18/08/2010", t.getTodayFormated());
        assertEquals("20100818", t.getTodayUnformated());
        assertEquals(3, t.getDayOfWeek());
        // This copy is changed below while t stays at the original instant, which the comparisons
        // that follow rely on.
        TimeStamp1 later = new TimeStamp1(t);
        // Worked chain: 2010-08-18 12:15:45.200 plus 5 months is 2011-01-18, plus 14 days is
        // 2011-02-01, and plus 13 hours rolls into 2011-02-02 01:15:45. One more minute and two
        // seconds give 01:16:47.200.
        later.addMonths(5);
        later.addDays(14);
        later.addHours(13);
        later.addMinutes(1);
        later.addSeconds(2);
        assertEquals("20110202T011647.200", later.getNowUnformated());
        assertTrue(later.isAfter(t) && t.isBefore(later) && !t.isAfter(t));
        assertTrue(t.equals(new TimeStamp1("20100818T121545.200")));
        // The two dates are 168 calendar days apart, but later's clock time of 01:16 is before t's
        // 12:15, so the expected 167 counts only whole elapsed days.
        assertEquals(167, later.daysDiff(t));
        // 14:45:45.200 minus 12:15:45.200 is two and a half hours.
        assertEquals(2.5, new TimeStamp1("20100818T144545.200").hoursDiff(t));
        assertEquals(t.getTimeInMillis(), new TimeStamp1(t.getTimeInMillis()).getTimeInMillis());
        // Rounding up goes to the last second of the month and drops the milliseconds; rounding
        // down from there gives the first instant of the month.
        t.roundUP_month();
        assertEquals("20100831T235959.000", t.getNowUnformated());
        t.roundDOWN_month();
        assertEquals("20100801T000000.000", t.getNowUnformated());
    }

    @Test
    void diffsKeepMillisecondsAndTheOffsetOfEachInstant() {
        TimeStamp1 a = new TimeStamp1("20240330T120000.789");
        TimeStamp1 b = new TimeStamp1("20240330T120000.123");
        // 789 minus 123 is 666, so the difference keeps the milliseconds of both stamps.
        assertEquals(666, a.millissecondsDiff(b));
        assertEquals(a.toEpochMilli(), a.getTimeInMillis());
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole process, so the finally block restores it even
        // when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Athens"));
        try {
            // clocks go forward at 03:00 on 31/03/2024 in Athens: that day has 23 hours
            TimeStamp1 after = new TimeStamp1("20240331T120000.000");
            TimeStamp1 before = new TimeStamp1("20240330T120000.000");
            // Noon to noon across the change is 23 real hours, so hoursDiff works on instants
            // rather than on wall-clock fields.
            assertEquals(23.0, after.hoursDiff(before));
            assertEquals(after.toEpochMilli(), after.toDate().getTime());
            assertEquals(before.toEpochSec(), before.getTimeInSecs());
            // Reading the millis back under the same default zone gives the same wall-clock text.
            assertEquals("20240330T120000.000", new TimeStamp1(before.getTimeInMillis()).getNowUnformated());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
