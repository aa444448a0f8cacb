/*
 * Tests that ColumnValuesCounter, added as a CSV_LineParser listener, counts each combination of
 * columns 1 and 2. It also tests that Counters_1D sorts those counts upward and prints them with a
 * closing size line.
 */
package brilaRen.fileIO.csv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.fileIO.CSV_LineParser;
import brilaRen.fileIO.FileParser2;
import brilaRen.utils.mapper.Counters_1D;

class ColumnValuesCounterTest {

    @Test
    void countsColumnCombinationsSortedAndDisplayed(@TempDir File dir) throws Exception {
        File csv = new File(dir, "acct.csv");
        // Expected counts: "dsl;athens" 3 from rows 1, 3 and 5, "dsl;patra" 1, and "ftth;athens"
        // 1. "short-line" has no column 2, so it is not counted.
        Files.writeString(csv.toPath(), "1;dsl;athens\n2;dsl;patra\n3;dsl;athens\n4;ftth;athens\nshort-line\n5;dsl;athens\n");
        csv.setLastModified(System.currentTimeMillis() - 60_000);
        CSV_LineParser parser = new CSV_LineParser();
        parser.setSplitterStr(";");
        ColumnValuesCounter counter = new ColumnValuesCounter(new int[]{1, 2});
        parser.addListeners(counter);
        new FileParser2(parser).parse_file(csv.getPath());

        Counters_1D counters = counter.getMyCounters();
        counters.sortByValue();
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // display writes to System.out, so output is captured as UTF-8 and the stream is restored
        // in finally.
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        try {
            counters.display();
        } finally {
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        // The two counts of 1 appear in the order their keys were first seen. Each line is the
        // key, "; " and the count.
        assertEquals("dsl;patra; 1" + nl + "ftth;athens; 1" + nl + "dsl;athens; 3" + nl + "mappersList.size= 3" + nl, shown.toString("UTF-8"));
    }
}
