/*
 * Tests FileSelector in two ways: as a plain folder lister with an FFileFilter, and as a Swing
 * JFileChooser dialog with a JFileFilter. loadFiles blocks while the dialog is open. pickLater
 * answers the dialog from a Swing timer, so each pickLater call must come before the loadFiles
 * call it answers.
 */
package brilaRen.fileIO;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSelectorTest {

    @TempDir
    Path dir;

    static List<String> names(File[] files) {
        return Arrays.stream(files).map(File::getName).sorted().toList();
    }

    @Test
    void listsAFolderByExtension() throws Exception {
        // b.XLSX and the directory sub.xlsx show that extension matching is case-sensitive and
        // that directories are dropped when setAcceptDir(false) is set.
        for (String name : new String[]{"a.xlsx", "b.XLSX", "c.csv"}) {
            Files.writeString(dir.resolve(name), "x");
        }
        Files.createDirectory(dir.resolve("sub.xlsx"));
        FFileFilter filter = new FFileFilter();
        filter.setAcceptDir(false);
        filter.setExtention("xlsx");
        assertEquals(List.of("a.xlsx"), names(new FileSelector(dir.toString(), filter).loadFiles()));
        // A null extension accepts every plain file, while the directory is still left out.
        filter.setExtention(null);
        assertEquals(List.of("a.xlsx", "b.XLSX", "c.csv"), names(new FileSelector(dir.toString(), filter).loadFiles()));
        // A folder that does not exist gives null, not an empty array.
        assertNull(new FileSelector(dir.resolve("none").toString(), filter).loadFiles());
    }

    /** Picks the given files in the selector's dialog once it shows, or cancels when none given. */
    static void pickLater(FileSelector selector, File... files) {
        // The Swing timer fires on the event thread every 100 ms until the chooser is showing. It
        // stops itself before acting, so it answers the dialog only once.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            JFileChooser fc = selector.getFc();
            if (fc.isShowing()) {
                timer.stop();
                if (files.length == 0) {
                    fc.cancelSelection();
                } else {
                    fc.setSelectedFiles(files);
                    fc.approveSelection();
                }
            }
        });
        timer.start();
    }

    @Test
    void dialogReturnsTheChosenFilesAndExpandsACatalog() throws Exception {
        File a = Files.writeString(dir.resolve("a.txt"), "a").toFile();
        File b = Files.writeString(dir.resolve("b.txt"), "b").toFile();
        // The catalog holds full paths, the first ending in CRLF and the second in LF. Choosing it
        // makes loadFiles return the listed files instead of the catalog file itself.
        File catalog = Files.writeString(dir.resolve("list.catalog"), a + "\r\n" + b + "\n").toFile();
        JFileFilter filter = new JFileFilter();
        filter.setExtention(".txt");
        FileSelector selector = new FileSelector();

        pickLater(selector, a, b);
        assertEquals(List.of("a.txt", "b.txt"), names(selector.loadFiles(dir.toString(), filter)));
        // the second dialog of the same selector still has its components, and only its own filter
        assertTrue(selector.getFc().getComponentCount() > 0);
        assertFalse(Arrays.asList(selector.getFc().getChoosableFileFilters()).contains(filter));

        pickLater(selector, catalog);
        File[] fromCatalog = selector.loadFiles(dir.toString(), filter);
        // Whole File objects are compared, so each path read from the catalog must equal a and b
        // exactly, with the "\r" removed.
        assertEquals(List.of(a, b), Arrays.asList(fromCatalog));

        pickLater(selector);
        assertNull(selector.loadFiles(dir.toString(), filter));
    }
}
