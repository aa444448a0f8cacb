/*
 * Tests for the counting maps Counters_1D, which holds whole counts, and Counters_1D_decimal,
 * which holds double values. They cover building a map from a list, percentage shares, comparing a
 * current map with an earlier one, sorting, taking the first N entries, subtracting, pattern sums,
 * minimum updates and saving to the mapper_counters table of the test database. The database test
 * deletes its rows by a type prefix both before and after it runs, so each run starts and ends
 * with no rows of its own.
 */
package brilaRen.utils.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class Counters_1DTest {

    @Test
    void countsComparesSortsAndSaves() throws Exception {
        // Three of the five list entries are dsl;athens, so its share is 3 / 5 = 0.6.
        Counters_1D now = new Counters_1D(new ArrayList<>(List.of("dsl;athens", "dsl;athens", "dsl;patra", "ftth;athens", "dsl;athens")));
        Counters_1D before = new Counters_1D();
        before.update("dsl;athens", 4);
        before.update("dsl;patra", 10);
        before.update("vdsl;larisa", 2);
        assertEquals(0.6, now.getCountPerc("dsl;athens"), 1e-9);
        // With a ratio of 0.5, dsl;patra is expected because it fell from 10 to 1, which is below
        // 5. vdsl;larisa is expected because it is absent now. dsl;athens is not expected, because
        // its 3 is still at least half of 4.
        assertEquals("dsl;patra<->1&vdsl;larisa<->1", now.getReducedFrom(before, 0.5).toString());
        // Only vdsl;larisa is in the earlier map and missing from the current one.
        assertEquals("vdsl;larisa<->1", now.getVanishedFrom(before, 0).toString());
        now.sortByValue();
        // The sort orders entries by rising count. The two count-1 entries keep the order in which
        // they were first seen, so dsl;patra stays before ftth;athens.
        assertEquals("dsl;patra<->1&ftth;athens<->1&dsl;athens<->3", now.toString());
        // The first N entries are taken in the sorted order, not the insertion order.
        assertEquals("dsl;patra<->1&ftth;athens<->1", now.getThefirst_N(2).toString());

        Counters_1D_decimal load = new Counters_1D_decimal();
        load.update("cpu", 1.5);
        load.update("cpu", 0.25);
        // A label with backslashes checks that the text reaches the database as it is.
        now.update("C:\\dsl\\", 2);
        load.update("C:\\cpu\\", 0.5);
        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            db.writeln("DELETE FROM mapper_counters WHERE type LIKE 'Counters_1DTest%'");
            // Both maps get the same header, so every saved row can be checked against one value.
            now.header = "202612171700";
            now.save_to_database(TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters", "Counters_1DTest");
            load.header = "202612171700";
            load.save_to_database(TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters", "Counters_1DTest_d");
            StringBuilder rows = new StringBuilder();
            try (ResultSet res = db.getResults("SELECT * FROM mapper_counters WHERE type LIKE 'Counters_1DTest%' ORDER BY type, label")) {
                while (res.next()) {
                    rows.append(res.getString("header")).append('/').append(res.getString("label")).append('=').append(res.getDouble("value")).append(' ');
                }
            }
            // Rows sort by type first, so Counters_1DTest comes before Counters_1DTest_d, and then
            // by label. The cpu row sums its two updates: 1.5 + 0.25 = 1.75.
            assertEquals("202612171700/C:\\dsl\\=2.0 202612171700/dsl;athens=3.0 202612171700/dsl;patra=1.0 202612171700/ftth;athens=1.0 "
                    + "202612171700/C:\\cpu\\=0.5 202612171700/cpu=1.75 ", rows.toString());
        } finally {
            // Cleanup runs in finally, so a failed assertion leaves no test rows behind.
            db.writeln("DELETE FROM mapper_counters WHERE type LIKE 'Counters_1DTest%'");
            db.close();
        }
    }

    @Test
    void totalFollowsSubtractAndFirstN() {
        Counters_1D c = new Counters_1D();
        c.update("a", 6);
        c.update("b", 2);
        // getThefirst_N(1) keeps only a. Its share is 6 / 6 = 1.0, which shows the result's total
        // covers only the kept entries.
        assertEquals(1.0, c.getThefirst_N(1).getCountPerc("a"));
        Counters_1D other = new Counters_1D();
        other.update("a", 1);
        other.update("z", 3);
        // Subtraction works label by label: a is 6 - 1 = 5, b stays 2, and z is 0 - 3 = -3. The
        // total then follows: 5 + 2 - 3 = 4.
        c.subtractValues(other);
        assertEquals("a<->5&b<->2&z<->-3", c.toString());
        assertEquals(4, c.getTotalCount());

        Counters_1D_decimal d = new Counters_1D_decimal();
        // The expected total shows that update without a value adds 1.0. a and b give 2.0, and
        // subtracting b's 1.0 leaves 1.0.
        d.update("a");
        d.update("b");
        assertEquals(1.0, d.getThefirst_N(1).getValuePerc("a"));
        Counters_1D_decimal otherD = new Counters_1D_decimal();
        otherD.update("b");
        d.subtractValues(otherD);
        assertEquals(1.0, d.getTotalValue());
    }

    @Test
    void paternCountsListsAndMinInput() throws Exception {
        Counters_1D c = new Counters_1D();
        c.update("dsl;athens", 3);
        c.update("dsl;patra", 1);
        c.update("ftth;athens", 5);
        // Every label that contains athens is summed: 3 + 5 = 8.
        assertEquals(8, c.getCountOfPatern("athens"));
        // Counts come back in insertion order.
        assertEquals(List.of(3L, 1L, 5L), c.getCounts());
        // update_minInput adds a new label with the given value and otherwise keeps the smaller
        // value. ftth;athens keeps 5 against 9, and dsl;athens drops from 3 to 2.
        c.update_minInput("new", 7);
        c.update_minInput("ftth;athens", 9);
        c.update_minInput("dsl;athens", 2);
        assertEquals("dsl;athens<->2&dsl;patra<->1&ftth;athens<->5&new<->7", c.toString());

        Counters_1D_decimal d = new Counters_1D_decimal();
        d.update("dsl;athens", 2.0);
        d.update("ftth;patra", 0.5);
        assertEquals(2, d.getValueOfPatern("athens"));
        // The pattern a occurs in both labels, so both values are summed: 2.0 + 0.5.
        assertEquals(2.5, d.getValueOfPatern("a"));
        assertEquals(List.of(2.0, 0.5), d.getValues());
        d.update_minInput("new", 4.5);
        assertEquals(4.5, d.getValue("new"));
    }
}
