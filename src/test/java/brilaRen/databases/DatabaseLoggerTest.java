/*
 * Checks that one DatabaseLogger keeps working after close by reconnecting on its own. The sum 3
 * is 1 + 2: the insert after close landed, and the duplicate 'a' insert, refused by the primary
 * key, added nothing.
 */
package brilaRen.databases;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLIntegrityConstraintViolationException;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;

class DatabaseLoggerTest {

    @Test
    void writesReadsBackAndReconnectsAfterClose() throws Exception {
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        db.connect();
        // Dropping the table first lets the test run again on a database left over from an earlier
        // run.
        db.writeln("DROP TABLE IF EXISTS dblogger_test");
        db.writeln("CREATE TABLE dblogger_test (id VARCHAR(10) PRIMARY KEY, n INT)");
        db.writeln("INSERT INTO dblogger_test VALUES ('a', 1)");
        db.close();
        db.writeln("INSERT INTO dblogger_test VALUES ('b', 2)");
        assertThrows(SQLIntegrityConstraintViolationException.class, () -> db.writeln("INSERT INTO dblogger_test VALUES ('a', 3)"));
        int sum = 0;
        try (ResultSet res = db.getResults("SELECT n FROM dblogger_test")) {
            while (res.next()) {
                sum += res.getInt("n");
            }
        }
        assertEquals(3, sum);
        db.close();
    }
}
