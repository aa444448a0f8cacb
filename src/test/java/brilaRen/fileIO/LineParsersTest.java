/*
 * Tests SimpleLineParser and CSV_LineParser fed by FileParser2.parse_file, and
 * RadiusLog_LineParserListener as a CSV listener. The file helper writes its body in ISO-8859-7
 * and backdates the file by a minute. Parsers keep results or mapped rows, and they pass each
 * split row to their listeners.
 */
package brilaRen.fileIO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.fileIO.csv.RadiusLog_LineParserListener;
import brilaRen.others.containers.SimpleContainer;
import brilaRen.others.containers.SimpleContainerCacheElement;

class LineParsersTest {

    @TempDir
    Path dir;

    File file(String name, String body) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), body.getBytes("ISO-8859-7"));
        f.setLastModified(System.currentTimeMillis() - 60000);
        return f;
    }

    @Test
    void simpleLineParserFiltersKeepsUniqueAndLogs() throws Exception {
        File f = file("in.txt", "DSLAM up athens\ndslam down patra\nrouter down athens\nDSLAM up athens \nDSLAM up volos\n");
        File out = dir.resolve("out.txt").toFile();
        SimpleLineParser p = new SimpleLineParser() {
            @Override
            public Object parseAction(String value) throws Exception {
                this.out.write(value + "\n");
                return value.endsWith("volos") ? null : value.toUpperCase();
            }
        };
        p.setKeepResults(true);
        p.setKeepUnique(true);
        p.setLineMustContain(new String[]{"dslam"});
        p.setLineMustContainAtLeast(new String[]{"athens", "PATRA", "volos"});
        p.setOutputLogFile(out.getPath());
        new FileParser2(p).parse_file(f);
        assertEquals(List.of("DSLAM UP ATHENS", "DSLAM DOWN PATRA"), p.getResults());
        assertEquals("DSLAM up athens\ndslam down patra\nDSLAM up volos\n", Files.readString(out.toPath()));

        SimpleLineParser none = new SimpleLineParser();
        none.setKeepResults(true);
        // An empty at-least list lets no line through, so no results are kept.
        none.setLineMustContainAtLeast(new String[0]);
        new FileParser2(none).parse_file(f);
        assertTrue(none.getResults().isEmpty());
    }

    @Test
    void csvLineParserSplitsMapsAndNotifiesListeners() throws Exception {
        // Keys come from column 0 with leading zeros removed: "001" becomes "1" and "02" becomes
        // "2". The one-column "short" row keys itself. "1;volos;dsl" replaces the first row under
        // "1" but keeps that key's first position. Every row reaches the listener, short or not.
        File f = file("in.csv", "001;athens;dsl\n02;patra;ftth\nshort\n1;volos;dsl\n");
        CSV_LineParser csv = new CSV_LineParser();
        csv.setSplitterStr(";");
        csv.keepResultsMapped(0);
        csv.setRemove_leading_zeros_from_key(true);
        List<String> seen = new ArrayList<>();
        csv.addListeners(e -> seen.add(String.join("|", (String[]) e.getSource())));
        new FileParser2(csv).parse_file(f);
        assertEquals(List.of("001|athens|dsl", "02|patra|ftth", "short", "1|volos|dsl"), seen);
        assertEquals(List.of("1", "2", "short"), new ArrayList<>(csv.getMappedObjs().keySet()));
        assertEquals("volos", csv.getMappedObjs().get("1")[1]);

        CSV_LineParser byColumn2 = new CSV_LineParser();
        // No splitter is set here, yet the keys are column values, so rows still split on ';'. The
        // "short" row has no column 2 and is left out, and the two "dsl" rows share one key.
        byColumn2.keepResultsMapped(2);
        new FileParser2(byColumn2).parse_file(f);
        assertEquals(List.of("dsl", "ftth"), new ArrayList<>(byColumn2.getMappedObjs().keySet()));
    }

    @Test
    void radiusListenerKeepsOpenSessions() throws Exception {
        StringBuilder log = new StringBuilder();
        String[][] rows = {
            {"u1", "10.0.0.1", "Start"}, {"u2", "10.0.0.2", "Start"}, {"u1", "10.0.0.9", "Interim-Update"},
            {"u2", "10.0.0.2", "Stop"}, {"u3", "10.0.0.3", "Accounting-On"}, {"u4", "10.0.0.4", "start"}};
        // Trace: u1 opens and its Interim-Update replaces the info with .9. u2 opens and then Stop
        // removes it. u3's Accounting-On is in neither list, so it is not added. u4's lowercase
        // "start" still opens a session, so status matching ignores case. The short line is
        // skipped.
        for (String[] r : rows) {
            // columns: 2 = info, 4 = session key, 17 = status
            log.append("t;nas;").append(r[1]).append(";x;").append(r[0]).append(";a;b;c;d;e;f;g;h;i;j;k;l;").append(r[2]).append("\n");
        }
        log.append("t;nas;short line\n");
        CSV_LineParser csv = new CSV_LineParser();
        csv.setSplitterStr(";");
        // The arguments are the key column 4, the info column 2, the status column 17, then the
        // comma-separated opening and closing statuses.
        RadiusLog_LineParserListener radius = new RadiusLog_LineParserListener(4, 2, 17, "interim-update,start", "stop");
        csv.addListeners(radius);
        new FileParser2(csv).parse_file(file("acct.log", log.toString()));
        SimpleContainer<SimpleContainerCacheElement> sessions = radius.getSessions();
        assertEquals(2, sessions.size());
        assertEquals("10.0.0.9", sessions.getElement("u1").getInfo());
        assertEquals("10.0.0.4", sessions.getElement("u4").getInfo());
        assertFalse(sessions.contains("u2"));
    }
}
