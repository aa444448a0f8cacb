/*
 * Tests for Mapper_concurrent and Mapper as maps from labels to Counters or nested mappers. They
 * cover finding entries that vanished since an earlier map and writing rows to the mapper_elements
 * table. They also check that a nested mapper given twice under one key is merged entry by entry,
 * and that parallel updates of one key lose no count.
 */
package brilaRen.utils.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class Mapper_concurrentTest {

    @Test
    void nestsFindsVanishedAndSaves() throws Exception {
        Mapper_concurrent byArea = new Mapper_concurrent();
        byArea.setHeader("Mapper_concurrentTest");
        // Builds a two-level map from area to technology. athens ends with dsl 2 and ftth 1, and
        // patra with dsl 1.
        for (String[] event : new String[][]{{"athens", "dsl"}, {"athens", "dsl"}, {"athens", "ftth"}, {"patra", "dsl"}}) {
            if (byArea.getObj(event[0]) == null) {
                byArea.update(event[0], new Mapper_concurrent());
            }
            ((Mapper_concurrent) byArea.getObj(event[0])).update(event[1], new Counter(1));
        }
        Mapper_concurrent later = new Mapper_concurrent();
        later.update("athens", new Counter(3));
        // The later map has athens only, so patra and its nested entry form the vanished part.
        assertEquals("patra<->dsl<->1", later.getVanishedElements(byArea).toString());

        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            db.writeln("DELETE FROM mapper_elements WHERE header='Mapper_concurrentTest'");
            // A label with a backslash checks that the text is written as it is.
            byArea.update("C:\\", new Counter(1));
            byArea.toDatabase(db, "mapper_elements");
            StringBuilder rows = new StringBuilder();
            try (ResultSet res = db.getResults("SELECT label, value FROM mapper_elements WHERE header='Mapper_concurrentTest' ORDER BY label")) {
                while (res.next()) {
                    rows.append(res.getString("label")).append('=').append(res.getString("value")).append(' ');
                }
            }
            // Either order of the nested entries is accepted, so the test does not depend on the
            // concurrent map's iteration order.
            String athens = byArea.getObj("athens").toString();
            assertTrue(athens.equals("dsl<->2&ftth<->1") || athens.equals("ftth<->1&dsl<->2"), athens);
            // Each row stores the string form of its value. The expected order athens, C:\, patra
            // shows that the label sort ignores letter case.
            assertEquals("athens=" + athens + " C:\\=1 patra=dsl<->1 ", rows.toString());
            // containsAll leaves room for labels that other rows of the table may hold.
            assertTrue(byArea.getALLDistinctLabels(db, "mapper_elements").containsAll(List.of("athens", "patra")));
        } finally {
            db.writeln("DELETE FROM mapper_elements WHERE header='Mapper_concurrentTest'");
            db.close();
        }
    }
    @Test
    void mergesNestedMappersEntryByEntry() {
        Mapper_concurrent byHour = new Mapper_concurrent();
        Mapper_concurrent first = new Mapper_concurrent();
        first.update("portalA", new Counter(1));
        byHour.update("10", first);
        Mapper_concurrent second = new Mapper_concurrent();
        second.update("portalA", new Counter(1));
        second.update("portalB", new Counter(1));
        // A second mapper under the same key is merged into the first: portalA becomes 1 + 1 = 2
        // and portalB is added. No nested 10 key appears, so the merge never puts the mapper
        // inside itself.
        byHour.update("10", second);
        Mapper_concurrent hour = (Mapper_concurrent) byHour.getObj("10");
        assertEquals(2L, hour.getObj("portalA").getObjValue());
        assertEquals(1L, hour.getObj("portalB").getObjValue());
        assertNull(hour.getObj("10"));

        Mapper byHourInOrder = new Mapper();
        Mapper firstInOrder = new Mapper();
        firstInOrder.update("portalA", new Counter(1));
        byHourInOrder.update("10", firstInOrder);
        Mapper secondInOrder = new Mapper();
        secondInOrder.update("portalA", new Counter(1));
        secondInOrder.update("portalB", new Counter(1));
        byHourInOrder.update("10", secondInOrder);
        // The plain Mapper merges in the same way, and its map keeps insertion order.
        assertEquals("{portalA=2, portalB=1}", ((Mapper) byHourInOrder.getObj("10")).mapperElementsList.toString());
    }

    @Test
    void concurrentUpdatesOfOneKeyLoseNoCount() throws Exception {
        Mapper_concurrent counts = new Mapper_concurrent();
        // Eight threads each add 100,000 ones to one key, which must give exactly 800,000.
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 100_000; i++) {
                    counts.update("dslam", new Counter(1));
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(800_000L, counts.getObj("dslam").getObjValue());
    }
}
