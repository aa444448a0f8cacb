/*
 * Reads key-value settings from .properties files, decoding them with an explicit character
 * encoding. An instance loads one file into its Properties field at construction and answers typed
 * lookups that take defaults. A file that fails to load is printed and leaves the map empty, so
 * every lookup then returns its default. The static load methods open and parse the file again on
 * each call and return a single value, or on failure either a fixed value or the caller's default.
 */
package brilaRen.others;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Parameters {

    /**
     * Filled only by a constructor, and empty if loading failed.
     */
    Properties properties = new Properties();

    /**
     * encoding is a charset name for InputStreamReader; an unknown name throws inside the try and
     * is printed like a missing file.
     */
    public Parameters(String propertiesfilePath, String encoding) {
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Takes the folder from the APPLICATIONS_PATH environment variable, falling back to a fixed
     * Unix folder, and decodes as UTF-8.
     */
    public Parameters() {
        String APPLICATIONS_PATH = System.getenv("APPLICATIONS_PATH");
        if(APPLICATIONS_PATH==null)
            APPLICATIONS_PATH="/home/appuser/data/";
        try (FileInputStream myStream = new FileInputStream(APPLICATIONS_PATH+"/common/conf/parameters.properties")) {
            properties.load(new InputStreamReader(myStream, StandardCharsets.UTF_8));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * Trims the found value or the default; returns null only when the key is absent and
     * defaultValue is null.
     */
    public String getStringValue(String label, String defaultValue) {
        String res = properties.getProperty(label, defaultValue);
        if (res != null) {
            res = res.trim();
        }
        return res;
    }
    
    /**
     * The raw value is not trimmed. Properties.load drops leading spaces but keeps trailing ones,
     * so "5 " fails to parse and gives defaultValue, as a missing key does (parseInt(null)
     * throws).
     */
    public int getIntValue(String label, int defaultValue) {
        int res = defaultValue;
        try {
            res = Integer.parseInt(properties.getProperty(label));
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * parseBoolean never throws and gives true only for "true" in any letter case. A present value
     * such as "yes" or "1" therefore yields false, and only an absent key yields defaultValue.
     */
    public boolean getBooleanValue(String label, boolean defaultValue) {
        boolean res = defaultValue;
        try {
            res = Boolean.parseBoolean(properties.getProperty(label, String.valueOf(defaultValue)));
        } catch (Exception e) {

        }
        return res;
    }
    
    /**
     * Returns null when the file can't be read or the label is absent, since trim on a missing
     * value throws.
     */
    public static String loadStringValue(String propertiesfilePath, String label, String encoding) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return properties.getProperty(label).trim();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns -1 on any failure, so a stored -1 can't be told apart from an error; the value is
     * trimmed before parsing.
     */
    public static int loadIntValue(String propertiesfilePath, String label, String encoding) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return Integer.parseInt(properties.getProperty(label).trim());
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return -1;
        }
    }
    
    public static long loadLongValue(String propertiesfilePath, String label, String encoding) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return Long.parseLong(properties.getProperty(label).trim());
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return -1L;
        }
    }

    /**
     * Same lookup as the three-argument version, but returns defaultValue instead of null and
     * prints nothing.
     */
    public static String loadStringValue(String propertiesfilePath, String label, String encoding, String defaultValue) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return properties.getProperty(label).trim();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Trims and parses; returns defaultValue on a missing file or label or on unparsable text.
     */
    public static int loadIntValue(String propertiesfilePath, String label, String encoding, int defaultValue) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return Integer.parseInt(properties.getProperty(label).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same as the int version but parsed as long, so values beyond the int range are accepted.
     */
    public static long loadLongValue(String propertiesfilePath, String label, String encoding, long defaultValue) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return Long.parseLong(properties.getProperty(label).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A missing label gives defaultValue, but any present text other than "true" (any letter case)
     * gives false.
     */
    public static boolean loadBooleanValue(String propertiesfilePath, String label, String encoding, boolean defaultValue) {
        Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(propertiesfilePath)) {
            properties.load(new InputStreamReader(myStream, encoding));  //Important: get also character set encoding, and pass it to the new java.io.InputStreamReader
            return Boolean.parseBoolean(properties.getProperty(label).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads one label through both the static loader and an instance and prints each result; the
     * instance call can't return null because its default is non-null.
     */
    public static void main(String args[]) {

        String value;

        value = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/DSLMON_SKOPIA//conf/parameters.properties", "REPORTS.mail_cc_recipients", "UTF8");

        if (value != null) {
            System.out.println("value=" + value);
        }

        Parameters myParameters = new Parameters(System.getenv("APPLICATIONS_PATH") + "/DSLMON_SKOPIA//conf/parameters.properties", "UTF8");

        value = myParameters.getStringValue("REPORTS.mail_cc_recipients", "ERROR");

        if (value != null) {
            System.out.println("value1=" + value);
        }
    }
}
