/*
 * Tests FileParser2 on files in a temporary folder: reading plain, gzip and zip files into a
 * recording line parser, the static whole-file helpers, and parse_files renaming each file by its
 * outcome. Files are backdated a minute with old() to pass the parser's age checks. A file written
 * without old() stands for one still being written.
 */
package brilaRen.fileIO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileParser2Test {

    @TempDir
    Path dir;

    /** Writes a file and sets it a minute old, past FileParser2's freshness checks. */
    static File old(File f) {
        f.setLastModified(System.currentTimeMillis() - 60000);
        return f;
    }

    File text(String name, String body) throws Exception {
        File f = dir.resolve(name).toFile();
        // Encoded as ISO-8859-7, which matches the charset the helper tests pass in.
        Files.write(f.toPath(), body.getBytes("ISO-8859-7"));
        return old(f);
    }

    /** Records the parser calls. */
    static class Recorder extends SimpleLineParser {
        final List<String> calls = new ArrayList<>();

        @Override
        public void startParser(String filename) throws Exception {
            calls.add("start " + filename);
        }

        @Override
        public void stopParser() throws Exception {
            calls.add("stop");
        }

        Recorder() {
            setKeepResults(true);
        }
    }

    @Test
    void parsesPlainGzipAndZipFilesLineByLine() throws Exception {
        File plain = text("a.txt", "one\ntwo\n");
        File gz = dir.resolve("b.gz").toFile();
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("three\nfour\n".getBytes());
        }
        File zip = dir.resolve("c.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : new String[]{"five", "six"}) {
                out.putNextEntry(new ZipEntry(entry + ".txt"));
                out.write((entry + "\n").getBytes());
                out.closeEntry();
            }
        }
        Recorder rec = new Recorder();
        FileParser2 parser = new FileParser2(rec);
        // parse_file returns the last line read: two, then four, then six, which is the last zip
        // entry's line.
        assertEquals("two", parser.parse_file(plain));
        assertEquals("four", parser.parse_file(gz));
        assertEquals("six", parser.parse_file(zip));
        assertEquals(List.of("one", "two", "three", "four", "five", "six"), rec.getResults());
        // one start and one stop per file, also for a zip of two entries
        assertEquals(List.of("start a.txt", "stop", "start b.gz", "stop", "start c.zip", "stop"), rec.calls);

        // a file changed less than 10 s ago is not read yet
        Files.write(plain.toPath(), "fresh\n".getBytes());
        assertEquals("", parser.parse_file(plain.getPath()));
    }

    @Test
    void staticHelpersReadWholeFiles() throws Exception {
        File f = text("static.csv", "id;name;42\nx;Αθήνα;7\n");
        assertEquals(List.of("id;name;42", "x;Αθήνα;7"), FileParser2.getLinesAsList(f.getPath(), "ISO-8859-7"));
        // Lines are joined with no separator, so 42 and x run together.
        assertEquals("id;name;42x;Αθήνα;7", FileParser2.loadFileAsString(f, "ISO-8859-7"));
        FileParser2 parser = new FileParser2(new SimpleLineParser());
        parser.setMainDirectory(dir + File.separator);
        assertEquals(2, parser.getNumberOfLinesInFile("static.csv"));
        // The expected value is column 2 of the line holding the key or keys. A missing key, or a
        // column past the line's end, gives UNSPECIFIED.
        assertEquals("7", parser.getStaticInfo("Αθήνα", 2, f.getPath(), ";", "ISO-8859-7"));
        assertEquals("42", parser.getStaticInfo(new String[]{"id", "name"}, 2, f.getPath(), ";", "ISO-8859-7"));
        assertEquals("UNSPECIFIED", parser.getStaticInfo("nowhere", 2, f.getPath(), ";", "ISO-8859-7"));
        assertEquals("UNSPECIFIED", parser.getStaticInfo("x", 9, f.getPath(), ";", "ISO-8859-7"));
    }

    @Test
    void parseFilesMarksEachFile() throws Exception {
        text("good.log", "a\nEND\n");
        text("cut.log", "a\nb\n");
        text("bad.log.gz", "not gzip\n");
        text("skip.txt", "other suffix\n");
        Files.write(dir.resolve("new.log"), "END\n".getBytes());
        Recorder rec = new Recorder();
        FileParser2 parser = new FileParser2(rec);
        parser.setEND_LINE("END");
        parser.setRenameFiles(true);
        // Against the 15 s minimum, new.log, written just now and not backdated, is too young and
        // stays as it is.
        parser.setMinFileLifeTime(15000);

        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The parser reports failures by printing, so stdout goes to a buffer, and finally
        // restores it even if parsing throws.
        System.setOut(new PrintStream(log, true));
        try {
            parser.parse_files(dir.toString(), ".log");
            // The .log pass skips bad.log.gz, whose name ends in .gz; the .gz pass finds it is not
            // gzip data and marks it ERROR.
            parser.parse_files(dir.toString(), ".gz");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(log.toString().contains("ParseFileCorruptedException parssing  cut.log"), log.toString());
        assertFalse(log.toString().contains("ParseFileEmptyException"));

        List<String> names = new ArrayList<>();
        for (File f : dir.toFile().listFiles()) {
            names.add(f.getName());
        }
        names.sort(null);
        // good.log ends with END and becomes .old; cut.log lacks it and becomes .CORRUPTED;
        // skip.txt matches neither suffix.
        assertEquals(List.of("bad.log.gz.ERROR", "cut.log.CORRUPTED", "good.log.old", "new.log", "skip.txt"), names);

        // a remembered name is only renamed, not parsed again
        parser.setRememberFilenames(true);
        text("good.log", "again\nEND\n");
        // Clearing first means an empty result shows that the second pass parsed nothing.
        rec.getResults().clear();
        parser.parse_files(dir.toString(), ".log");
        assertTrue(rec.getResults().isEmpty());
        assertTrue(dir.resolve("good.log.old").toFile().exists());
    }
}
