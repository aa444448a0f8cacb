/*
 * Runs SimpleRowParser over rows read through DatabaseLogger and checks the ';'-ended log lines
 * and the kept rows. parse fixes the call order: startParser with the labels, parseRow for each
 * row, then stopParser. The logger connects by itself on getResults.
 */
package brilaRen.databases;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.TestDatabase;

class SimpleRowParserTest {

    static void parse(SimpleRowParser parser, String[] labels, String sql) throws Exception {
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        parser.startParser(labels);
        try (ResultSet res = db.getResults(sql)) {
            while (res.next()) {
                parser.parseRow(res);
            }
        }
        parser.stopParser();
        db.close();
    }

    @Test
    void writesRowsToLogFileAndKeepsThem(@TempDir Path dir) throws Exception {
        File log = dir.resolve("rows.log").toFile();
        SimpleRowParser parser = new SimpleRowParser();
        parser.setOutputLogFile(log.getPath());
        parser.setKeepResults(true);
        // t is a DATETIME, a type the parser skips
        parse(parser, new String[]{"", "city", "n", "d", "t"},
                "SELECT 'athens' AS city, 3 AS n, 1.5e0 AS d, NOW() AS t UNION ALL SELECT 'patra', 4, 2.5e0, NOW()");
        // The header lists every label after the first, t included, while each row holds only the
        // values written, each followed by ';'.
        assertEquals(List.of("city;n;d;t;", "athens;3;1.5;", "patra;4;2.5;"), Files.readAllLines(log.toPath()));
        assertEquals(2, parser.getResults().size());
        // Kept rows are String arrays of the written values only, in row order.
        assertArrayEquals(new String[]{"patra", "4", "2.5"}, (String[]) parser.getResults().get(1));

        // a second run appends a new header and its rows
        parse(parser, new String[]{"", "city"}, "SELECT 'volos' AS city");
        // subList(3, 5) skips the first run's three lines, so the file is appended to, with a new
        // header.
        assertEquals(List.of("city;", "volos;"), Files.readAllLines(log.toPath()).subList(3, 5));
    }

    @Test
    void appendsToEarlierOutputAndWritesBigintWhole(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("rows.log");
        Files.writeString(log, "earlier;\n");
        SimpleRowParser parser = new SimpleRowParser();
        parser.setOutputLogFile(log.toString());
        // 3000000000 is above the int maximum of 2147483647, so this checks that the value is
        // written whole; the earlier line also stays.
        parse(parser, new String[]{"", "n"}, "SELECT 3000000000 AS n");
        assertEquals(List.of("earlier;", "n;", "3000000000;"), Files.readAllLines(log));
    }

    @Test
    void dropsRowWhoseLabelIsNoColumn() throws Exception {
        SimpleRowParser parser = new SimpleRowParser();
        parser.setKeepResults(true);
        parse(parser, new String[]{"", "town"}, "SELECT 'athens' AS city UNION ALL SELECT 'patra'");
        // No column is named town, so every row is dropped.
        assertTrue(parser.getResults().isEmpty());
    }
}
