/*
 * Runs FTPDaemon against an embedded Apache FtpServer on a free local port. A write-enabled user's
 * home holds an in directory with two .csv files and one .txt file. The daemon fetches files with
 * the .csv suffix into a local temp directory, then deletes or renames them on the server. The
 * tests cover both modes, a polling thread that can be stopped, and files that fail to download or
 * to land locally, which stay on the server.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** U9 against Apache FtpServer on a free port of 127.0.0.1. */
class FTPDaemonTest {
    /**
     * JUnit gives each test fresh home and dest directories, so files never carry over from one
     * test to another.
     */
    @TempDir Path home, dest;
    FtpServer server;
    int port;
    Path in;

    @BeforeEach
    void start() throws Exception {
        // Binding port 0 lets the system pick a free port, and the socket is closed so the server
        // can take that port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        FtpServerFactory f = new FtpServerFactory();
        ListenerFactory l = new ListenerFactory();
        l.setServerAddress("127.0.0.1");
        l.setPort(port);
        f.addListener("default", l.createListener());
        BaseUser u = new BaseUser();
        u.setName("ftpuser");
        u.setPassword("secret");
        u.setHomeDirectory(home.toString());
        // Write permission lets the daemon delete and rename remote files.
        u.setAuthorities(List.of(new WritePermission()));
        f.getUserManager().save(u);
        server = f.createServer();
        server.start();
        in = Files.createDirectory(home.resolve("in"));
        Files.writeString(in.resolve("a.csv"), "1;dsl;athens\n");
        Files.writeString(in.resolve("b.csv"), "2;dsl;patra\n");
        Files.writeString(in.resolve("notes.txt"), "not data\n");
    }

    @AfterEach
    void stop() { server.stop(); }

    FTPDaemon daemon(int sleep) {
        FTPDaemon d = new FTPDaemon("127.0.0.1", "ftpuser", "secret", "in", dest.toString(), sleep);
        d.setPort(port);
        d.setFilenameSuffix(".csv");
        return d;
    }

    @Test
    void pollsDownloadsAndDeletesMatchingFiles() throws Exception {
        FTPDaemon d = daemon(100);
        d.setDeleteFiles(true);
        d.setRunning(true);
        new Thread(d).start();
        // Waits up to 100 × 50 ms = 5 s for b.csv to disappear from the server.
        for (int i = 0; i < 100 && Files.exists(in.resolve("b.csv")); i++) Thread.sleep(50);
        // Stops the loop, then waits until the thread reports that it has stopped before checking
        // the results.
        d.setRunning(false);
        for (int i = 0; i < 100 && !d.isStopped(); i++) Thread.sleep(50);
        assertEquals(2, d.getStatus());
        assertEquals("1;dsl;athens\n", Files.readString(dest.resolve("a.csv")));
        assertEquals("2;dsl;patra\n", Files.readString(dest.resolve("b.csv")));
        // notes.txt lacks the .csv suffix, so it is neither fetched nor deleted.
        assertArrayEquals(new String[]{"notes.txt"}, in.toFile().list());
        String[] got = dest.toFile().list();
        Arrays.sort(got);
        assertArrayEquals(new String[]{"a.csv", "b.csv"}, got);
    }

    @Test
    void renamesRemoteFilesWhenNotDeleting() throws Exception {
        // A sleep of 0 and a direct call to getDataFiles run one pass on this thread.
        FTPDaemon d = daemon(0);
        d.setRenameFilesSuffix(".done");
        d.getDataFiles("127.0.0.1", "ftpuser", "secret", "in", dest.toString(), ".csv");
        assertEquals("2;dsl;patra\n", Files.readString(dest.resolve("b.csv")));
        String[] remote = in.toFile().list();
        Arrays.sort(remote);
        // Without delete, each fetched file gets the .done suffix on the server.
        assertArrayEquals(new String[]{"a.csv.done", "b.csv.done", "notes.txt"}, remote);
    }

    @Test
    void keepsRemoteFilesThatFailToArriveLocally() throws Exception {
        Files.createDirectory(in.resolve("c.csv"));    // RETR of a directory fails
        Files.createDirectory(dest.resolve("a.csv"));  // local rename onto it fails
        FTPDaemon d = daemon(0);
        d.setDeleteFiles(true);
        d.getDataFiles("127.0.0.1", "ftpuser", "secret", "in", dest.toString(), ".csv");
        String[] remote = in.toFile().list(), local = dest.toFile().list();
        Arrays.sort(remote);
        Arrays.sort(local);
        // Only b.csv completed, so only it is deleted remotely; a.csv and c.csv stay for a later
        // pass.
        assertArrayEquals(new String[]{"a.csv", "c.csv", "notes.txt"}, remote);
        // No partial copy of the failed files is left in dest, and the blocking directory is
        // untouched.
        assertArrayEquals(new String[]{"a.csv", "b.csv"}, local);
        assertTrue(Files.isDirectory(dest.resolve("a.csv")));
    }
}
