/*
 * Checks Parameters reading a properties file through an instance and through static loaders with
 * and without defaults: values are trimmed, bad numbers fall back, and booleans are matched. It
 * also checks that MainDirectoryFinder reads a fixed file under "c:" and falls back to "C:/".
 */
package brilaRen.others;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParametersTest {

    @TempDir
    Path dir;

    @Test
    void readsPropertiesByInstanceAndStatically() throws Exception {
        String file = Files.writeString(dir.resolve("p.properties"),
                "city= Αθήνα \nport=8080\nbadPort=80a\nflag=TRUE\nother=yes\n", StandardCharsets.UTF_8).toString();
        Parameters p = new Parameters(file, "UTF-8");
        // Surrounding spaces are trimmed from the value.
        assertEquals("Αθήνα", p.getStringValue("city", "x"));
        assertEquals("x", p.getStringValue("missing", "x"));
        assertEquals(8080, p.getIntValue("port", -1));
        // A value that is not a number gives the default rather than an exception.
        assertEquals(-1, p.getIntValue("badPort", -1));
        assertTrue(p.getBooleanValue("flag", false));
        // TRUE matches regardless of case, but any other word reads as false, not as the default.
        assertFalse(p.getBooleanValue("other", true));
        assertTrue(p.getBooleanValue("missing", true));
        // A file that does not exist behaves like an empty one.
        assertEquals("default", new Parameters(dir.resolve("none").toString(), "UTF-8").getStringValue("city", "default"));

        assertEquals("Αθήνα", Parameters.loadStringValue(file, "city", "UTF-8"));
        // Without a default, a missing key gives null and a bad number gives -1.
        assertNull(Parameters.loadStringValue(file, "missing", "UTF-8"));
        assertEquals("d", Parameters.loadStringValue(file, "missing", "UTF-8", "d"));
        assertEquals(8080, Parameters.loadIntValue(file, "port", "UTF-8"));
        assertEquals(-1, Parameters.loadIntValue(file, "badPort", "UTF-8"));
        assertEquals(7, Parameters.loadIntValue(file, "badPort", "UTF-8", 7));
        assertEquals(8080L, Parameters.loadLongValue(file, "port", "UTF-8"));
        assertEquals(5L, Parameters.loadLongValue(file, "missing", "UTF-8", 5L));
        assertTrue(Parameters.loadBooleanValue(file, "flag", "UTF-8", false));
        // A missing file returns the given default.
        assertTrue(Parameters.loadBooleanValue(dir.resolve("none").toString(), "flag", "UTF-8", true));

        // the no-argument form reads $APPLICATIONS_PATH/common/conf/parameters.properties
        assertEquals("127.0.0.1", new Parameters().getStringValue("smtp.server", null));
    }

    @Test
    void mainDirectoryFinderReadsItsFixedFile() throws Exception {
        File conf = new File("c:");
        File props = new File(conf, "parameters.properties");
        // Before the file exists, every name falls back to "C:/".
        assertEquals("C:/", new MainDirectoryFinder().getMainDirectory("Access7"));
        conf.mkdir();
        try {
            // The key is the name plus ".mainDirectory", and its value is trimmed. A name without
            // such a key still gets "C:/".
            Files.writeString(props.toPath(), "Access7.mainDirectory= /data/access7/ \n");
            assertEquals("/data/access7/", new MainDirectoryFinder().getMainDirectory("Access7"));
            assertEquals("C:/", new MainDirectoryFinder().getMainDirectory("Other"));
        } finally {
            // The file is deleted first, because a directory that still holds a file cannot be
            // deleted.
            props.delete();
            conf.delete();
        }
    }
}
