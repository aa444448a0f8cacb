/*
 * Tests for Counters_2D and Counters_2D_decimal, which keep a bounded window of headed snapshots
 * ("shots") of one-dimensional counters. They check the window size, per-label averages, totals
 * across shots, and saving a window to a file and loading it back. They also check saving shots to
 * the database, then reading a label's history newest first and deriving a band of mean plus and
 * minus k deviations. The file tests set each file's modification time a minute into the past
 * before loading it.
 */
package brilaRen.utils.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class Counters_2DTest {

    /**
     * Builds a shot that has dslam-A only when a > 0 and always has dslam-Z.
     */
    private static Counters_1D shot(long a, long z) {
        Counters_1D shot = new Counters_1D();
        if (a > 0) {
            shot.update("dslam-A", a);
        }
        shot.update("dslam-Z", z);
        return shot;
    }

    @Test
    void keepsWindowAndSavesAndLoadsShotsFile(@TempDir File dir) throws Exception {
        // The window holds at most two shots.
        Counters_2D shots = new Counters_2D(2);
        shots.update("202612171500", shot(10, 4));
        assertEquals(10.0, shots.getLabelAverage("dslam-A"));
        shots.update("202612171505", shot(20, 6));
        assertEquals(15.0, shots.getLabelAverage("dslam-A"));
        shots.update("202612171510", shot(30, 1));
        // The third shot pushes out the first one, so the average of dslam-A is (20 + 30) / 2 =
        // 25.
        assertEquals(25.0, shots.getLabelAverage("dslam-A"));
        // Totals cover only the shots still kept: 20 + 6 + 30 + 1 = 57.
        assertEquals(57, shots.geShotslTotals().getTotalCount());
        // getFirstShot gives the oldest shot still kept, which is the second one added.
        assertEquals("202612171505", shots.getFirstShot().header);

        File file = new File(dir, "shots.csv");
        shots.saveShotsToFile(file);
        file.setLastModified(System.currentTimeMillis() - 60_000);
        // A window of 5 is larger than the two saved shots, so both load.
        Counters_2D loaded = new Counters_2D(5);
        loaded.loadShotsFromFile(file);
        assertEquals(shots.toString(), loaded.toString());
        assertEquals(25.0, loaded.getLabelAverage("dslam-A"));
        assertEquals("202612171510", loaded.getLastShot().header);
    }

    @Test
    void loadsUtf8LabelsAndSkipsLinesWithoutNumber(@TempDir File dir) throws Exception {
        File file = new File(dir, "shots.csv");
        // Each line reads header;label;value. The line whose value is abc is expected to be
        // skipped. The Greek label checks UTF-8 reading, and the average is (10 + 20) / 2 = 15.
        Files.writeString(file.toPath(), "h1;ΑΘΗΝΑ-1;10\nh9;x;abc\nh2;ΑΘΗΝΑ-1;20\n", StandardCharsets.UTF_8);
        file.setLastModified(System.currentTimeMillis() - 60_000);
        Counters_2D loaded = new Counters_2D(2);
        loaded.loadShotsFromFile(file);
        assertEquals(15.0, loaded.getLabelAverage("ΑΘΗΝΑ-1"));
        Counters_2D_decimal loadedDecimal = new Counters_2D_decimal(2);
        loadedDecimal.loadShotsFromFile(file);
        assertEquals(15.0, loadedDecimal.getLabelAverage("ΑΘΗΝΑ-1"));
    }

    @Test
    void shotTypedAsMapperReachesTotals() {
        Counters_2D shots = new Counters_2D(3);
        // The shot is typed as Mapper, so this checks that the update taking a Mapper still adds
        // the shot to the window.
        Mapper shot = shot(8, 2);
        shots.update("h1", shot);
        assertEquals(8.0, shots.getLabelAverage("dslam-A"));
        assertEquals("h1", shots.getLastShot().header);
    }

    @Test
    void savesLastShotsAndDerivesThresholds() throws Exception {
        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            db.writeln("DELETE FROM mapper_counters WHERE type='Counters_2DTest'");
            Counters_2D shots = new Counters_2D(10);
            long[] a = {10, 12, 11, 30};
            for (int i = 0; i < a.length; i++) {
                // Each shot is saved right after it is added, so each of the four headers is
                // written to the database once.
                shots.update("20261217160" + i, shot(a[i], 5));
                shots.save_lastShot_to_database(TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters", "Counters_2DTest");
            }
            try (ResultSet res = db.getResults("SELECT COUNT(DISTINCT header) FROM mapper_counters WHERE type='Counters_2DTest'")) {
                res.next();
                assertEquals(4, res.getInt(1));
            }
            // A row of another type under a later header must not appear in the history of
            // dslam-A.
            Counters_1D otherType = shot(1, 1);
            otherType.header = "202612171609";
            otherType.save_to_database(TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters", "Counters_2DTest_o");
            // The history comes back newest first.
            assertEquals(List.of(30L, 11L, 12L, 10L), shots.getValuesOfLabel("dslam-A", "Counters_2DTest", db, "mapper_counters"));
            // The mean is 63 / 4 = 15.75. The squared deviations are 33.0625 + 14.0625 + 22.5625 +
            // 203.0625 = 272.75, and 272.75 / 4 = 68.1875, so the band is the mean plus and minus
            // 2 population deviations.
            double dev = Math.sqrt(68.1875);
            assertEquals("dslam-A&15.75&" + (15.75 + 2 * dev) + "&" + (15.75 - 2 * dev), shots.paternOf("dslam-A", "Counters_2DTest", 2, db, "mapper_counters"));
            // A missing table is expected to give an empty result rather than an exception.
            assertEquals("", shots.getShotsOfLabel("dslam-A", "Counters_2DTest", db, "no_such_table").toString());
        } finally {
            db.writeln("DELETE FROM mapper_counters WHERE type IN ('Counters_2DTest', 'Counters_2DTest_o')");
            db.close();
        }
    }

    @Test
    void decimalShotsAverageFileAndDatabase(@TempDir File dir) throws Exception {
        Counters_2D_decimal shots = new Counters_2D_decimal(3);
        double[] cpu = {4.5, 10.5, 21.0};
        for (int i = 0; i < cpu.length; i++) {
            Counters_1D_decimal shot = new Counters_1D_decimal();
            shot.update("cpu", cpu[i]);
            shot.update("mem", 1.25);
            shots.update("20261217170" + i, shot);
        }
        // (4.5 + 10.5 + 21.0) / 3 = 12.0.
        assertEquals(12.0, shots.getLabelAverage("cpu"));

        File file = new File(dir, "shots.csv");
        shots.saveShotsToFile(file);
        file.setLastModified(System.currentTimeMillis() - 60_000);
        Counters_2D_decimal loaded = new Counters_2D_decimal(3);
        loaded.loadShotsFromFile(file);
        assertEquals(shots.toString(), loaded.toString());
        assertEquals(12.0, loaded.getLabelAverage("cpu"));

        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            db.writeln("DELETE FROM mapper_counters WHERE type='Counters_2DTest_d'");
            for (String header : List.of("202612171700", "202612171701", "202612171702")) {
                // getObj returns the shot stored under that header, which is then saved on its
                // own.
                Counters_1D_decimal shot = (Counters_1D_decimal) shots.getObj(header);
                shot.save_to_database(TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters", "Counters_2DTest_d");
            }
            // This overload opens the database from a driver and URL instead of taking a logger,
            // and it also returns values newest first.
            assertEquals(List.of(21.0, 10.5, 4.5), shots.getValuesOfLabel("cpu", "Counters_2DTest_d", TestDatabase.DRIVER, TestDatabase.URL, "mapper_counters"));
        } finally {
            db.writeln("DELETE FROM mapper_counters WHERE type='Counters_2DTest_d'");
            db.close();
        }
    }
}
