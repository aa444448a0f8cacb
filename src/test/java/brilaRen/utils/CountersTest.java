/*
 * Tests Counters, a tally of count and value per label. It covers totals, percentages, substring
 * pattern sums, grouping by label fields and sorting. It also covers output as HTML, as a one-line
 * file record, and as one database row per label.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class CountersTest {

    @Test
    void countsGroupsAndWritesEveryOutput() throws Exception {
        Counters c = new Counters();
        c.setHeader("u1_" + System.nanoTime());
        c.updateCounters("athens;dsl;r1", 3, 30.0);
        c.updateCounters("athens;dsl;r2", 1, 10.0);
        c.updateCounters("patra;dsl;r'1", 4, 20.0);
        // Text entries take the form label:count:value; the second one has a non-numeric count and
        // is not added.
        c.updateCounters(new String[]{"patra;fiber;r9:2:5.5", "bad:notanumber:x"});

        // The counts are 3 + 1 + 4 + 2 = 10, and the values are 30 + 10 + 20 + 5.5 = 65.5.
        assertEquals(10, c.getTotalCount());
        assertEquals(65.5, c.getTotalValue(), 1e-9);
        // athens;dsl;r1 holds 3 of the 10 counts.
        assertEquals(0.3, c.getCountPerc("athens;dsl;r1"), 1e-9);
        // Pattern matches work on substrings: both athens labels give 3 + 1, and dsl picks the
        // three dsl labels for 30 + 10 + 20.
        assertEquals(4, c.getCountOfPatern("athens"));
        assertEquals(60.0, c.getValueOfPatern("dsl"), 1e-9);
        // Grouped by the first field, patra is 4 + 2 in count and 20 + 5.5 in value.
        assertEquals("athens:4:40.0&patra:6:25.5", c.getCounters(";", 1).toString());
        // The counts in descending order are 4, 3, 2 and 1, and here the most significant label is
        // also the one with the top count.
        assertEquals(Arrays.asList("patra;dsl;r'1", "athens;dsl;r1", "patra;fiber;r9", "athens;dsl;r2"), c.getLabelsSortedBy(Counters.sortByCountDesc));
        assertEquals("patra;dsl;r'1", c.getMostSignificantLabel());
        assertTrue(c.toHTMLString().contains("<tr><td align='left'>athens;dsl;r1</td><td align='right'>3</td><td align='right'> (30.00)</td></tr>"));

        StringWriter out = new StringWriter();
        try (BufferedWriter w = new BufferedWriter(out)) {
            c.toFile(w);
        }
        // A single line: <! and the header, then label, count and value for each label, all joined
        // by &.
        assertEquals("<!" + c.getHeader() + "&athens;dsl;r1&3&30.0&athens;dsl;r2&1&10.0&patra;dsl;r'1&4&20.0&patra;fiber;r9&2&5.5\n", out.toString());

        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            c.toDatabase(db, "qStatsObjs");
            Map<String, String> rows = new HashMap<>();
            try (ResultSet res = db.getResults("select DN, body from qStatsObjs where header = '" + c.getHeader() + "'")) {
                while (res.next()) {
                    rows.put(res.getString("DN"), res.getString("body"));
                }
            }
            assertEquals(4, rows.size());
            // The body holds count&value, and the quote in the label survives the insert.
            assertEquals("4&20.0", rows.get("patra;dsl;r'1"));
        } finally {
            db.writeln("delete from qStatsObjs where header = '" + c.getHeader() + "'");
            db.close();
        }
    }

    @Test
    void mergingAddsTheOtherTallyOnce() {
        Counters c = new Counters();
        c.updateCounters("a", 1, 1.0);
        Counters other = new Counters();
        other.updateCounters("a", 2, 2.0);
        other.updateCounters("b", 5, 0.0);
        // a's count becomes 1 + 2 and its update tally becomes 2; b is new here and gets a tally
        // of 1.
        c.updateCounters(other);
        assertEquals(2, c.getTimesUpdated("a"));
        assertEquals(1, c.getTimesUpdated("b"));
        assertEquals(3, c.getCount("a"));
    }
}
