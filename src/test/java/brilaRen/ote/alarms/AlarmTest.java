/*
 * Checks that Alarm rows reach the alarms table with the right start, stop, alive flag and
 * description, that printDesc writes one line per field, and that alarms sort by liveness and
 * start. The database part cleans rows with the test prefix before and after, so reruns start
 * empty.
 */
package brilaRen.ote.alarms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileLogger;

class AlarmTest {

    @Test
    void savesPrintsAndSortsAlarms(@TempDir Path dir) throws Exception {
        // The schemas must exist before the logger can delete from or insert into the alarms
        // table.
        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        // Removes rows left by an earlier aborted run so the three-row comparison below holds.
        db.writeln("DELETE FROM dslmon_skopia.alarms WHERE objName LIKE 'alarmtest-%'");
        Alarm power = new Alarm("alarmtest-1", "20261217T100000", "POWER");
        // An apostrophe and a backslash in the description check that the text is stored exactly
        // as given.
        power.setDesc("mains o'lost \\ A");
        Alarm closed = new Alarm("alarmtest-2", "20261217T110000", "LOS");
        // Only this alarm is marked not alive and given a stop time. The others keep a null stop
        // and a true flag.
        closed.setStilAlive(false);
        closed.setAlarmStop("20261217T113000");
        Alarm older = new Alarm("alarmtest-3", "20261217T090000", "LOS");
        for (Alarm alarm : List.of(power, closed, older)) {
            alarm.saveToDatabase(db);
        }
        List<String> rows = new ArrayList<>();
        try (ResultSet res = db.getResults("SELECT * FROM dslmon_skopia.alarms WHERE objName LIKE 'alarmtest-%' ORDER BY objName")) {
            while (res.next()) {
                rows.add(res.getString("objName") + "|" + res.getString("objTime") + "|" + res.getString("alertStop") + "|"
                        + res.getString("stilAlive") + "|" + res.getString("alertDesc"));
            }
        }
        db.writeln("DELETE FROM dslmon_skopia.alarms WHERE objName LIKE 'alarmtest-%'");
        db.close();
        // Fields never set read back as SQL NULL, which string concatenation turns into the word
        // null.
        assertEquals(List.of("alarmtest-1|20261217T100000|null|true|mains o'lost \\ A",
                "alarmtest-2|20261217T110000|20261217T113000|false|null",
                "alarmtest-3|20261217T090000|null|true|null"), rows);

        File log = dir.resolve("alarm.log").toFile();
        FileLogger fileLogger = new FileLogger(log);
        power.printDesc(fileLogger);
        fileLogger.close();
        List<String> lines = Files.readAllLines(log.toPath());
        // printDesc writes eleven lines. Each one ends with ";    " followed by the field name and
        // its value with no separator between them.
        assertEquals(11, lines.size());
        assertTrue(lines.get(2).endsWith(";    alertTypePOWER"));
        assertTrue(lines.get(7).endsWith(";    alertDescmains o'lost \\ A"));

        List<Alarm> sorted = new ArrayList<>(List.of(closed, older, power));
        // Live alarms sort first, later start before earlier: power (10:00, alive) precedes older
        // (09:00, alive), and closed comes last despite its 11:00 start.
        Collections.sort(sorted);
        assertEquals(List.of(power, older, closed), sorted);
    }
}
