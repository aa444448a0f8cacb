/*
 * Tests that two folder-polling daemon classes pass aged log files to a shared FileParser2, and
 * that FileParser1 parses the folder named in a properties file. The file helper writes each file
 * with its own name as its only line and backdates it. Every parsed file is renamed to "name.old",
 * and waitFor polls for that renamed file. Both daemons share one SimpleLineParser, so its results
 * build up across them in the order a, b, c.
 */
package brilaRen.fileIO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.others.SimpleDaemon;

class FileParserDaemonsTest {

    @TempDir
    Path dir;

    /**
     * The body is the file's name plus a newline, so the parsed result of each file equals its
     * name. The modified time is set age milliseconds in the past.
     */
    File file(String name, long age) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), (name + "\n").getBytes());
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, then fails with the file's name as the
     * message.
     */
    static void waitFor(File f) throws Exception {
        for (int i = 0; i < 100 && !f.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(f.exists(), f.getName());
    }

    @Test
    void daemonsPollTheFolderAndParseOldEnoughFiles() throws Exception {
        file("a.log", 60000);
        file("fresh.log", 5000); // younger than the daemons' 15 s
        SimpleLineParser lines = new SimpleLineParser();
        lines.setKeepResults(true);
        FileParser2 parser = new FileParser2(lines);
        // The rename to ".old" is the only outward sign that a file was parsed, and waitFor
        // depends on it.
        parser.setRenameFiles(true);

        FileParser2Daemon daemon = new FileParser2Daemon(parser, dir.toString(), ".log", 50);
        daemon.setVerbal(false);
        new Thread(daemon).start();
        waitFor(dir.resolve("a.log.old").toFile());
        // b.log is written after the daemon thread has started, so this checks that a later pass
        // picks up new files.
        file("b.log", 60000);
        waitFor(dir.resolve("b.log.old").toFile());
        daemon.setRunning(false);
        // setRunning(false) only asks the daemon to stop. The loop waits up to about 2 s for the
        // status to reach the asserted value 2.
        for (int i = 0; i < 100 && daemon.getStatus() != 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, daemon.getStatus());

        FileParser2Daemon1 daemon1 = new FileParser2Daemon1(parser, dir.toString(), ".log", 50);
        daemon1.setVerbal(false);
        // Unlike the first daemon, this one is not wrapped in a Thread here; startRunning is
        // called on it directly.
        daemon1.startRunning();
        file("c.log", 60000);
        waitFor(dir.resolve("c.log.old").toFile());
        assertEquals(SimpleDaemon.STATE_RUNNING, daemon1.getState());
        daemon1.setRunning(false);
        // The three names come in parse order across both daemons. fresh.log never appears because
        // it stays too young, and the next assertion checks that it was not renamed.
        assertEquals(List.of("a.log", "b.log", "c.log"), lines.getResults());
        assertTrue(dir.resolve("fresh.log").toFile().exists());
    }

    @Test
    void fileParser1ParsesItsPropertiesFolder() throws Exception {
        // FileParser1 reads the fixed relative path c:/parameters.properties
        File conf = new File("c:");
        // File("c:") is a relative directory in the working directory. The finally block deletes
        // the properties file first, because delete removes a directory only when it is empty.
        conf.mkdir();
        File props = new File(conf, "parameters.properties");
        try {
            // Keys carry the prefix "T" that is passed to the constructor. mainDirectory ends in
            // "/" so that file names can be appended to it.
            Files.writeString(props.toPath(), "T.mainDirectory=" + dir + "/\nT.databaseName=brilaren\nT.fileExtentionFilter=.txt\n");
            file("x.txt", 0);
            file("y.csv", 0);
            FileParser1 parser = new FileParser1("T");
            // With the ".txt" filter only x.txt is renamed, and y.csv is left untouched.
            parser.parse_automatically();
            assertTrue(dir.resolve("x.txt.old").toFile().exists());
            assertTrue(dir.resolve("y.csv").toFile().exists());
            // with its account setting and no fileExtentionFilter: every file of the folder is parsed, once
            Files.writeString(props.toPath(), "T.mainDirectory=" + dir + "/\nT.databaseName=brilaren\nT.databaseUser=brilaren\nT.databasePassword=brilaren\n");
            parser = new FileParser1("T");
            // The database settings must yield a working connection before parsing, so "SELECT 1"
            // has to return a row.
            assertTrue(parser.myDatabaseLogger.getResults("SELECT 1").next());
            parser.parse_automatically();
            parser.parse_automatically();
            parser.closeParser();
            // x.txt.old keeps its name on the second pass, so a renamed file is not renamed again.
            // The "\log.txt" entry sorts first because '\' is below the letters.
            assertEquals(List.of("\\log.txt", "x.txt.old", "y.csv.old"), Arrays.stream(dir.toFile().list()).sorted().toList());
        } finally {
            props.delete();
            conf.delete();
        }
    }
}
