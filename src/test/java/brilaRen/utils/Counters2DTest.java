/*
 * Tests Counters2D, a sliding window of Counters shots. includeCounters adds a shot, drops the
 * oldest once the window is full, and keeps running label totals. The test also writes each shot
 * to the qStatsObjs table under its own header, so the database readers see all four shots,
 * including the one the window dropped. The window is then saved to a file and loaded into a new
 * instance.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class Counters2DTest {

    /**
     * A shot with athens at count n and value 10n, and patra at count 1 and value 5.
     */
    private static Counters shot(String header, long athens) {
        Counters shot = new Counters();
        shot.setHeader(header);
        shot.updateCounters("athens;dsl;r1", athens, 10.0 * athens);
        shot.updateCounters("patra;dsl;r1", 1, 5.0);
        return shot;
    }

    @Test
    void keepsAWindowOfShotsWithThresholdsAndReadsThemBack(@TempDir Path dir) throws Exception {
        // A prefix unique to this run, so the LIKE delete below removes the headers written here.
        String run = "u2_" + System.nanoTime() + "_";
        Counters2D c2 = new Counters2D(3);
        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            for (int i = 1; i <= 4; i++) {
                Counters shot = shot(run + i, i);
                shot.toDatabase(db, "qStatsObjs");
                c2.includeCounters(shot);
            }
            // The window holds 3, so after four shots shot 1 is gone; the newest is 4 and the
            // oldest is 2.
            assertEquals(3, c2.size());
            assertEquals(run + "4", c2.getLastShot().getHeader());
            assertEquals(run + "2", c2.getFirstShot().getHeader());
            // Newest first: 10 × 4, 10 × 3, 10 × 2.
            assertEquals(Arrays.asList(40.0, 30.0, 20.0), c2.getValuesOfPatern("athens"));
            // The in-window values 40, 30 and 20 average 30, so 30 sits inside the thresholds at
            // factor 2.0 while 100 lies far outside them.
            assertTrue(c2.isOutsideThresholds(100, "athens", 2.0));
            assertFalse(c2.isOutsideThresholds(30, "athens", 2.0));

            assertEquals("athens;dsl;r1:4:40.0&patra;dsl;r1:1:5.0", c2.getLastShot(db, "qStatsObjs").toString());
            // This value is read from the table, not from the window: shot 2 wrote athens with
            // count 2.
            assertEquals(2, c2.getCountOfPaternAtHeader(run + "2", "athens", db, "qStatsObjs"));
            // The history is read from the table the method is given.
            assertEquals(Arrays.asList(40.0, 30.0, 20.0, 10.0), c2.getValuesOfPatern("athens", db, "qStatsObjs"));
            // Over 10, 20, 30 and 40 the mean is 25, and the squared deviations 225, 25, 25 and
            // 225 average 125, so the bounds are 25 ± 2√125. The string joins the label, mean,
            // upper bound and lower bound with &.
            assertEquals("athens&25.0&" + (25 + 2 * Math.sqrt(125)) + "&" + (25 - 2 * Math.sqrt(125)), c2.paternOf("athens", 2.0, db, "qStatsObjs"));
            // A missing table yields an empty list instead of an exception.
            assertTrue(c2.getHeaders(db, "no_such_table_u2").isEmpty());
        } finally {
            db.writeln("delete from qStatsObjs where header like '" + run + "%'");
            db.close();
        }

        File file = dir.resolve("shots.txt").toFile();
        try (BufferedWriter w = Files.newBufferedWriter(file.toPath())) {
            c2.toFile(w);
        }
        file.setLastModified(System.currentTimeMillis() - 60_000);
        Counters2D back = new Counters2D(3);
        back.fromFile(file.getPath());
        assertEquals(3, back.size());
        assertEquals(run + "4", back.getLastShot().getHeader());
        // The totals are rebuilt from the three saved shots: 2 + 3 + 4 = 9.
        assertEquals(9, back.getLabelTotals().getCount("athens;dsl;r1"));
    }

    @Test
    void includedShotsFeedTheLabelTotalsAndTheirIndex() {
        Counters2D c2 = new Counters2D(5);
        c2.includeCounters(shot("h1", 1));
        c2.includeCounters(shot("h2", 2));
        // athens gets 1 + 2 from the two shots, and patra gets 1 + 1.
        assertEquals(3, c2.getLabelTotals().getCount("athens;dsl;r1"));
        assertEquals(2, c2.getLabelTotals().getCount("patra;dsl;r1"));
        // The index keeps the first two ;-separated fields of each label, once each.
        assertEquals(Arrays.asList("athens;dsl", "patra;dsl"), c2.getLabelIndex(";", 2));
    }
}
