/*
 * Static helpers for a process that talks to several HTTP services and to local files. When the
 * class loads, a Parameters object reads parameters.properties under APPLICATIONS_PATH, and the
 * public host fields are filled from it. The URL builders put those hosts into http URLs. Remote
 * calls go through URLContextReader_object, and most of them decode the first returned line as
 * JSON with Gson. File helpers read whole files into memory with Files.readAllLines and then
 * filter or split the rows; the map writers and readers share a key-delimiter-value row format.
 */
package brilaRen.others;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import brilaRen.utils.URLContextReader_object;

import org.yaml.snakeyaml.Yaml;

public class Helpme {
    
    /**
     * Declared before myParameters because that initializer reads this value by its simple name,
     * and static fields initialize in textual order; the environment variable wins over the fixed
     * local folder.
     */
    final static String APPLICATIONS_PATH = (System.getenv("APPLICATIONS_PATH") != null ? System.getenv("APPLICATIONS_PATH") : "C:\\myFiles\\data");
    /**
     * Loaded once at class load. A missing or unreadable file is only printed inside Parameters,
     * so every host lookup below falls back to its second argument.
     */
    private final static Parameters myParameters = new Parameters(APPLICATIONS_PATH + "/common/conf/parameters.properties", StandardCharsets.UTF_8.toString());
    public static String correlator_ip = myParameters.getStringValue("correlator", "UTF8");
    public static String weather_ip = myParameters.getStringValue("weather", "UTF8");
    public static String dslamDetailsFinder_ip = myParameters.getStringValue("dslamDetailsFinder", "UTF8");
    public static String affectedContainer_ip = myParameters.getStringValue("affectedContainer", "UTF8");
    public static String XXL_mobile = myParameters.getStringValue("XXL_mobile", "UTF8");
    /**
     * Verb strings passed to sendJsonToUrl by the post and put helpers below.
     */
    public static String HTTP_REQUEST_METHOD_POST = "POST",HTTP_REQUEST_METHOD_PUT="PUT";
    public static String temip_proxy_ip = myParameters.getStringValue("temip_proxy", "UTF8");

    /**
     * Decodes the first response line into a raw HashMap with Gson, so JSON numbers arrive as
     * Double and nested objects as maps. Any request or parse failure is printed, and the empty
     * map created here is returned.
     */
    public static HashMap findOpenBeaconRanSites(int hoursBack) {
        HashMap myMap = new HashMap();
        try {
            String url = "http://" + correlator_ip + ":8080/CORELLATION_PROJECT/beaconSites.jsp?hoursBack=" + hoursBack;
            URLContextReader_object myUrlReader = new URLContextReader_object();
            System.out.println("ACTOR:URLContextReader_Connector:url:" + url);
            String str = myUrlReader.getUrlContext(url).get(0);
            Gson gson = new Gson();
            myMap = gson.fromJson(str, HashMap.class);
        } catch (Exception e) {
            System.out.println("Correlator:findOpenBeaconRanSites error:" + e.toString());
        }
        return myMap;
    }
        
    /**
     * Checks whether a site is among the not resolved beacon sites reported by the
     * correlation project, calling:
     * http://correlator_ip:8080/CORELLATION_PROJECT/beaconSites.jsp?withoutSR&hoursBack=XXX
     * and looking for the quoted site id in the first line of the JSON response.
     *
     * @param site_id the site to look for
     * @param hours how many hours back to search
     * @return true if the site is found, false otherwise or on error
     */
    public static boolean isInOpenBeaconSites(String site_id, int hours) {

        try {
            String beaconURL = "http://" + correlator_ip + ":8080/CORELLATION_PROJECT/beaconSites.jsp?withoutSR&hoursBack=" + hours;

            URLContextReader_object myUrlReader = new URLContextReader_object();
            String jsonStr = myUrlReader.getUrlContext(beaconURL).get(0);
            // Quotes are added so a partial id does not match: looking for 12 searches for the
            // quoted text "12", which does not occur inside "123".
            return jsonStr.contains("\"" + site_id + "\"");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the trimmed text after the first strPatern, cut at the next strStop when one is
     * given. For example, text "Site: AB12 Node: X" with pattern "Site:" leaves "AB12 Node: X";
     * stop "Node:" is at index 5, so the result is "AB12". A missing pattern gives empty. A
     * missing stop makes indexOf return -1, substring throws, and the catch also yields empty, as
     * it does for null text.
     */
    public static String findFieldValue(String additionalText, String strPatern, String strStop) {
        try {
            int pos = additionalText.indexOf(strPatern);
            if (pos < 0) {
                return "";
            }
            String text = additionalText.substring(pos + strPatern.length());
            text = text.trim();
            if ((strStop == null) || (strStop.isEmpty())) {
                return text.trim();
            } else {
                pos = text.indexOf(strStop);
                return text.substring(0, pos).trim();
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Uses the default locale's format with exactly digits decimals and grouping, so 1234.5 with 2
     * digits gives 1,234.50 in an English locale; rounding is NumberFormat's default half-even.
     */
    public static String format_number(double myNumder, int digits) {
        NumberFormat myNumberFormat = NumberFormat.getInstance();
        myNumberFormat.setMinimumFractionDigits(digits);
        myNumberFormat.setMaximumFractionDigits(digits);
        return myNumberFormat.format(myNumder);
    }

    /**
     * Returns the first non-blank line unchanged, without trimming it. The default comes back when
     * no such line exists or when the read throws.
     */
    public static String getUrlContext_1Line(String url, String defaultValue) {
        String val = defaultValue;
        try {
            URLContextReader_object myUrlReader = new URLContextReader_object();
            List<String> lines = myUrlReader.getUrlContext(url);
            for (String line : lines) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                val = line;
                break;
            }
        } catch (Exception e) {
        }
        return val;
    }

    public static String getWeatherInfo_LON_LAT(double lon, double lat) {
        // The query puts lat before lon, although the parameters arrive as lon, lat.
        String myUrl = "http://" + weather_ip + ":8080/Weather?lat=" + lat + "&lon=" + lon;

        System.out.println("weather:url=" + myUrl);

        // Yields xx when no non-blank line could be read.
        return getUrlContext_1Line(myUrl, "xx");
    }

    /**
     * Reads the whole file into memory; IO errors propagate to the caller.
     */
    public static List<String> getFileRowsAsList(String fimename, Charset myCharSet) throws IOException {
        return Files.readAllLines(Paths.get(fimename), myCharSet);
    }

    /**
     * Overwrites the file in the charset given with one key;value row per entry, in map order. A key or value
     * containing ";" will not read back as a pair.
     */
    public static void saveMapAsFileRows(Map<String, String> myMap, String fimename, Charset myCharSet) throws IOException {
        try (BufferedWriter flashOutlog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fimename, false), myCharSet));) {
            for (String key : myMap.keySet()) {
                flashOutlog.write(key + ";" + myMap.get(key) + "\n");
            }
        }
    }

    /**
     * Same row format as the three-argument version but with a caller-chosen delimiter. The file
     * is truncated first, and a delimiter inside a key or value breaks the pairing on read-back.
     */
    public static void saveMapAsFileRows(Map<String, String> myMap, String fimename, Charset myCharSet, String delimeter) throws IOException {
        try (BufferedWriter flashOutlog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fimename, false), myCharSet));) {
            for (String key : myMap.keySet()) {
                flashOutlog.write(key + delimeter + myMap.get(key) + "\n");
            }
        }
    }

    /**
     * Reverses saveMapAsFileRows. Each row is split on ";" and kept only when it gives exactly two
     * parts, so "a;b;c", "a" and "a;" are skipped (split drops the trailing empty part). A
     * repeated key makes toMap throw before putAll runs, so the result is an empty map, as it is
     * for an unreadable file.
     */
    public static Map<String, String> getMapFromFileRows(String filename, Charset myCharSet) throws IOException {
        Map<String, String> myMap = new HashMap<>();
        try {
            List<String> myList = getFileRowsAsList(filename, myCharSet);
            myMap.putAll(myList
                    .stream()
                    .map(v -> v.split(";"))
                    .filter(v -> v.length == 2)
                    .collect(Collectors.toMap(v -> v[0], v -> v[1])));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return myMap;
    }

    /**
     * The delimiter is a regular expression for split, so characters such as | or . must be
     * escaped to split literally. Row filtering and the empty map on error match the ";" version,
     * and the console message appears only after a successful read.
     */
    public static Map<String, String> getMapFromFileRows(String filename, Charset myCharSet, String delimeter) throws IOException {
        Map<String, String> myMap = new HashMap<>();
        try {
            List<String> myList = getFileRowsAsList(filename, myCharSet);
            myMap.putAll(myList
                    .stream()
                    .map(v -> v.split(delimeter))
                    .filter(v -> v.length == 2)
                    .collect(Collectors.toMap(v -> v[0], v -> v[1])));
            System.out.println("Correlator:disangageTimestamps read succesfully!!!!!");
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return myMap;
    }

    /**
     * Keeps the rows that contain filter as a plain substring, in file order.
     */
    public static List<String> getFileRowsAsListContaining(String fimename, String filter, Charset myCharSet) throws IOException {
        return Files.readAllLines(Paths.get(fimename), myCharSet)
                .stream()
                .filter(v -> v.contains(filter))
                .collect(Collectors.toList());
    }

    /**
     * Returns some row containing filter, or an empty Optional when no row does.
     */
    public static Optional<String> getRowContaining(String fimename, String filter, Charset myCharSet) throws IOException {
        return Files.readAllLines(Paths.get(fimename), myCharSet)
                .stream()
                .filter(v -> v.contains(filter))
                .findAny();
    }

    /**
     * A row matches only when it contains every filter, so an empty filters array matches any row.
     */
    public static Optional<String> getRowContaining(String fimename, String[] filters, Charset myCharSet) throws IOException {
        return Files.readAllLines(Paths.get(fimename), myCharSet)
                .stream()
                .filter(v -> containsAll(v, filters))
                .findAny();
    }

    /**
     * Splits each row on the delimiter (a regular expression) and returns column outputPos of a
     * row whose column inputPos equals inputValue exactly, or empty when none does. Each row
     * inspected has its input column printed. A row with too few columns throws
     * ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    public static String getCSV_ColumnValueFromColumnValue(String inputValue, int inputPos, int outputPos, String fimename, String delimeter, Charset myCharSet) throws IOException {
        Optional<String> res = Files.readAllLines(Paths.get(fimename), myCharSet)
                .stream()
                .map(v -> v.split(delimeter))
                .peek(v -> System.out.println(v[inputPos]))
                .filter(v -> v[inputPos].equals(inputValue))
                .map(v -> v[outputPos])
                .findAny();
        return res.orElse("");
    }

    /**
     * Only the first response line is decoded, so the JSON must arrive on one line.
     */
    public static <T> T getObjectFromURL(String url, Class<T> clazz) throws Exception {
        String json = (new URLContextReader_object()).getUrlContext(url).get(0);
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Decodes the first line as a JSON array; Arrays.asList returns a fixed-size list backed by
     * that array.
     */
    public static <T> List<T> getObjectsListFromURL(String url, Class<T[]> clazz) throws Exception {
        String json = (new URLContextReader_object()).getUrlContext(url).get(0);
        T[] arr = new Gson().fromJson(json, clazz);
        return Arrays.asList(arr);
    }

    /**
     * SnakeYAML yields generic maps and lists, so the entry under header is written to JSON with
     * Gson and read back as clazz to bind it to the target type's fields.
     */
    public static <T> List<T> getObjectsListFromYAML(String filename, String header, Class<T[]> clazz) throws IOException {
        Yaml yaml = new Yaml();
        try (InputStream in = Files.newInputStream(Paths.get(filename))) {
            Map<String, T> myMap = yaml.load(in);
            T[] myArray = new Gson().fromJson(new Gson().toJson(myMap.get(header)), clazz);
            return Arrays.asList(myArray);
        }
    }

    private static boolean containsAll(String s, String[] filters) {
        return Arrays.stream(filters).allMatch((v) -> s.contains(v));
    }

    /**
     * Serializes myObj with Gson and sends it with POST; putObjToUrlAsJson differs only in the
     * verb.
     */
    public static String postObjToUrlAsJson(URL url, Object myObj) throws Exception {
        return (new URLContextReader_object()).sendJsonToUrl(url, new Gson().toJson(myObj),HTTP_REQUEST_METHOD_POST);
    }
    

    /**
     * Passes the text on without any Gson conversion.
     */
    public static String postTextToUrl(URL url, String text) throws Exception {
        return (new URLContextReader_object()).postTextToUrl(url, text);
    }
    
    public static String putObjToUrlAsJson(URL url, Object myObj) throws Exception {
        return (new URLContextReader_object()).sendJsonToUrl(url, new Gson().toJson(myObj),HTTP_REQUEST_METHOD_PUT);
    }

    public static void main(String args[]) {
        try {
            // Manual check: with an empty default, a failed request just returns empty.
            getUrlContext_1Line("https://203.0.113.39:8443/DNOC/getAlertMsg.jsp?newMsg=sfsdfgsdfsdf", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
}
