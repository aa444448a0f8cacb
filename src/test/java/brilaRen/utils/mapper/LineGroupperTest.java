/*
 * Checks that LineGroupper, fed by FileParser2, counts each distinct line of a file and starts a
 * fresh count for every file it parses.
 */
package brilaRen.utils.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.fileIO.FileParser2;

class LineGroupperTest {

    @Test
    void countsTheLinesOfEachFile(@TempDir File dir) throws Exception {
        File first = new File(dir, "first.txt");
        File second = new File(dir, "second.txt");
        // The fourth line is expected to count as port down, so lines are trimmed before counting.
        // That gives 3 port down and 1 port up, 4 in all.
        Files.writeString(first.toPath(), "port down\nport up\nport down\n  port down \n");
        Files.writeString(second.toPath(), "fan fail\n");
        first.setLastModified(System.currentTimeMillis() - 60_000);
        second.setLastModified(System.currentTimeMillis() - 60_000);

        LineGroupper groupper = new LineGroupper();
        FileParser2 parser = new FileParser2(groupper);
        parser.parse_file(first.getPath());
        assertEquals("port down<->3&port up<->1", groupper.getAggregationResults().toString());
        assertEquals(4, groupper.getAggregationResults().getTotalCount());
        // The second file's counts replace those of the first file rather than adding to them.
        parser.parse_file(second.getPath());
        assertEquals("fan fail<->1", groupper.getAggregationResults().toString());
    }
}
