/*
 * Tests Counters1, a table of values per label and parameter. It covers how updates add up and are
 * tallied, how the table renders as HTML, CSV and JSON, and how it is written to and rebuilt from
 * a database table under a header. It also checks how an outlier model flags extreme labels and
 * how TimeSeriesParamCounters keeps only its last time steps. The database test loads the
 * TestDatabase schemas before opening the logger and deletes its own rows in finally.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;
import brilaRen.time.TimeStamp1;

class Counters1Test {

    /**
     * Worked data: athens has XX1 5 + 5 = 10 over two updates and XX2 21, patra has XX1 6 and XX3
     * 29, and chania has XX2 23 and XX3 28. The column totals are XX1 16, XX2 44 and XX3 57.
     */
    private static Counters1 cities(String header) {
        Counters1 c = new Counters1(header);
        c.updateCounters("athens", "XX1", 5.0);
        c.updateCounters("athens", "XX1", 5.0);
        c.updateCounters("athens", "XX2", 21);
        c.updateCounters("patra", "XX1", 6);
        c.updateCounters("patra", "XX3", 29);
        c.updateCounters("chania", "XX2", 23);
        c.updateCounters("chania", "XX3", 28);
        return c;
    }

    @Test
    void countsLabelsByParameterAndWritesTablesCsvJsonAndDatabase() throws Exception {
        // A numeric header unique to this run keeps its rows apart from other runs' rows in the
        // shared table.
        String header = "2026" + System.nanoTime() % 1_000_000_000L;
        Counters1 c = cities(header);
        assertEquals(2, c.getTimesUpdated("athens", "XX1"));
        assertEquals(16.0, c.getTotalValueOfParam("XX1"), 1e-9);
        // Sorted by XX3 in descending order: patra 29, chania 28, then athens, which has no XX3
        // value.
        assertEquals(Arrays.asList("patra", "chania", "athens"), c.getLabelsSortedByValue("XX3"));
        // Rows come out in label order. A missing cell shows '-', values have no decimals, and the
        // Total row sums each column.
        assertEquals("<table border='1'><tr><th>Label</th><th>XX1</th><th>XX2</th><th>XX3</th></tr>"
                + "<tr><td>athens</td><td align='right'>10</td><td align='right'>21</td><td align='right'>-</td></tr>"
                + "<tr><td>chania</td><td align='right'>-</td><td align='right'>23</td><td align='right'>28</td></tr>"
                + "<tr><td>patra</td><td align='right'>6</td><td align='right'>-</td><td align='right'>29</td></tr>"
                + "<tr><th>Total</th><td align='right'>16</td><td align='right'>44</td><td align='right'>57</td></tr></table>",
                c.toHTML_TABLE(true, null));
        assertTrue(c.toCSV().contains("athens;") && c.toCSV().contains("N/A"), c.toCSV());
        assertTrue(c.toJson().contains("\"athens\":{"), c.toJson());

        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            c.toDATABASE(db, "counters1");
            // The header and the parameter names choose which rows come back.
            Counters1 back = Counters1.createFromDATABASE(db, "counters1", header, new String[]{"XX1", "XX2", "XX3"});
            assertEquals(header, back.getHeader());
            assertEquals(c.getValue("athens", "XX1"), back.getValue("athens", "XX1"));
            assertEquals(c.getTotalValueOfParam("XX3"), back.getTotalValueOfParam("XX3"));
            assertEquals(3, back.size());
            // A header that is not a number finds nothing and gives an empty table rather than an
            // error.
            assertEquals(0, Counters1.createFromDATABASE(db, "counters1", "not a number", new String[]{"XX1"}).size());
            // A header that is a word and a label with a quote go in and come back as they are.
            Counters1 word = new Counters1("w" + header);
            word.updateCounters("o'hara", "XX1", 7);
            word.toDATABASE(db, "counters1");
            assertEquals(7.0, Counters1.createFromDATABASE(db, "counters1", "w" + header, new String[]{"XX1"}).getValue("o'hara", "XX1"));
        } finally {
            // Both headers written above are removed, so the next run starts with none of these
            // rows.
            db.writeln("delete from counters1 where header in ('" + header + "', 'w" + header + "')");
            db.close();
        }
    }

    @Test
    void modelFlagsTheOutlier() {
        Counters1 m = new Counters1();
        // split("") gives ten one-letter labels, and each gets the value 10.
        for (String l : "abcdefghij".split("")) {
            m.updateCounters(l, 10);
        }
        m.updateCounters("k", 500);
        // The model is rebuilt after the updates, and the outliers come from the model, not from
        // the raw values.
        m.updateModel();
        assertEquals(Map.of("k", 500.0), m.getOutliers());
        // A value above the ten 10s is flagged upward, while 10, the common value, is not an
        // outlier.
        assertTrue(m.isOutlierUP(Counters1.DEFAULT_PARAMETER, 600));
        assertFalse(m.isOutlier(10));
    }

    @Test
    void htmlOfOneParameterHasOneRowPerLabel() {
        Counters1 c = new Counters1();
        c.updateCounters("a", "XX1", 2);
        c.updateCounters("b", "XX2", 3);
        // b has no XX1 value yet still gets a row, shown as 0.0.
        assertEquals("<table border='1'><tr><td>a</td><td>2.0</td></tr><tr><td>b</td><td>0.0</td></tr></table>", c.toHTML("XX1"));
        assertTrue(c.toHTML_TABLE_1(true, null, Set.of()).contains("<tr><td>a</td><td align='right'>0</td>"));
    }

    @Test
    void clearForgetsTalliesToo() {
        Counters1 c = cities("h");
        // clear resets the update tallies and last-updated times as well as the values, so the
        // count below is 1, not 3.
        c.clear();
        c.updateCounters("athens", "XX1", 1);
        assertEquals(1, c.getTimesUpdated("athens", "XX1"));
        assertEquals("", c.getLastUpdated("patra", "XX1"));
    }

    @Test
    void timeSeriesKeepsTheLastSteps() {
        // Day steps, keeping three: the updates fall on days 01, 02 (twice), 03 and 05, which is
        // four steps, so 01 is dropped. Day 04 never appears, so the kept steps are the ones seen,
        // not a calendar window.
        TimeSeriesParamCounters ts = new TimeSeriesParamCounters("h", TimeSeriesParamCounters.TIMESTEP_DAY, 3);
        for (String t : new String[]{"20231201T101010.000", "20231202T101010.000", "20231202T231010.000", "20231203T101010.000", "20231205T101010.000"}) {
            ts.updateCounters("dslam1", new TimeStamp1(t));
        }
        assertEquals(Map.of("20231202", 2.0, "20231203", 1.0, "20231205", 1.0), new TreeMap<>(ts.getParametersOflabel("dslam1")));
        TimeSeriesParamCounters hourly = new TimeSeriesParamCounters("h", TimeSeriesParamCounters.TIMESTEP_HOUR, 1);
        // With hour steps and one kept, the 11 o'clock update pushes out the 10 o'clock one. Keys
        // carry the hour after the T.
        hourly.updateCounters("x", new TimeStamp1("20231201T101010.000"));
        hourly.updateCounters("x", new TimeStamp1("20231201T111010.000"));
        assertEquals(Map.of("20231201T11", 1.0), hourly.getParametersOflabel("x"));
    }
}
