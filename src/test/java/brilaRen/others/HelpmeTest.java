/*
 * Exercises Helpme's static helpers against the local HTTP service and temporary files. The calls
 * cover open beacon sites, weather text, one-line and JSON reads from URLs, and JSON or form
 * bodies sent to a local echo server. They also cover map and row files in a single-byte Greek
 * charset, CSV column lookup, a YAML section mapped to objects, and text field extraction and
 * number formatting.
 */
package brilaRen.others;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilaRen.ote.DSLAMs.DslamDetails;

/** O11 and O12, and Helpme's weather of O4; the look-ups go to the stand-in on 127.0.0.1:8080. */
class HelpmeTest {

    /**
     * JUnit supplies a fresh temporary directory for each test, so file names do not clash between
     * tests.
     */
    @TempDir
    File dir;

    @Test
    void openBeaconSites() {
        Map sites = Helpme.findOpenBeaconRanSites(1000000);
        // The keys keep the order in which the service lists them.
        assertEquals(List.of("4751", "0054"), List.copyOf(sites.keySet()));
        assertTrue(Helpme.isInOpenBeaconSites("0054", 1000000));
        assertFalse(Helpme.isInOpenBeaconSites("4751", 1000000));
        // Matching is on the whole code: a prefix of a listed code does not match.
        assertFalse(Helpme.isInOpenBeaconSites("005", 1000000));
    }

    @Test
    void weatherByCoordinatesOrDefault() {
        assertEquals("Clear sky 14C", Helpme.getWeatherInfo_LON_LAT(23.757, 37.987));
        // Coordinates with no weather data fall back to "xx".
        assertEquals("xx", Helpme.getWeatherInfo_LON_LAT(0.0, 0.0));
    }

    @Test
    void readsLinesAndObjectsFromUrls() throws Exception {
        // The base is built from Helpme's own configured host, so these reads go where Helpme
        // itself would look.
        String base = "http://" + Helpme.dslamDetailsFinder_ip + ":8080/";
        assertEquals("Strong wind 9 Beaufort", Helpme.getUrlContext_1Line(base + "Weather/weather.jsp?dslam=22859", "none"));
        // A page that cannot be read returns the supplied default instead of throwing.
        assertEquals("none", Helpme.getUrlContext_1Line(base + "no/such/page", "none"));
        Map info = Helpme.getObjectFromURL(base + "DSLAMDetails/getDslamInfo_simple.jsp?param=22859", Map.class);
        assertEquals("E1003", info.get("eett"));
        // Lists are read through an array class and come back in the service's order.
        List<DslamDetails> list = Helpme.getObjectsListFromURL(base + "DSLAMDetails/getDslamDetails.jsp?DSLAM_CODEs=31571,22859", DslamDetails[].class);
        assertEquals(List.of("31571", "22859"), List.of(list.get(0).getMyDslam(), list.get(1).getMyDslam()));
    }

    @Test
    void sendsJsonAndTextBodies() throws Exception {
        // Port 0 lets the system choose a free port. The handler echoes the method, the
        // Content-Type and the body, so each assertion sees exactly what was sent.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        echo.start();
        try {
            URL url = new URL("http://127.0.0.1:" + echo.getAddress().getPort() + "/x");
            // The JSON calls declare UTF-8, so the Greek beta arrives intact. The text call sends
            // a form content type with no charset.
            assertEquals("POST application/json; charset=UTF-8 {\"a\":\"β\"}", Helpme.postObjToUrlAsJson(url, Map.of("a", "β")));
            assertEquals("PUT application/json; charset=UTF-8 [1,2]", Helpme.putObjToUrlAsJson(url, List.of(1, 2)));
            assertEquals("POST application/x-www-form-urlencoded a=1&b=2", Helpme.postTextToUrl(url, "a=1&b=2"));
        } finally {
            echo.stop(0);
        }
    }

    @Test
    void mapRowsRoundTripAndRowLookups() throws Exception {
        String file = new File(dir, "map.txt").getPath();
        // A single-byte Greek charset, so the Greek names must survive the write and the read in
        // that encoding.
        Charset greek = Charset.forName("ISO-8859-7");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("4751", "ΝΕΑ ΣΜΥΡΝΗ");
        map.put("0054", "ΜΥΤΙΛΗΝΗ");
        Helpme.saveMapAsFileRows(map, file, greek);
        // Appends a row with too many separators and one with an empty value. The map read still
        // equals the original, so both rows are skipped there, while the plain row list keeps all
        // four rows.
        Files.writeString(new File(file).toPath(), "loose;a;b\nempty;\n", StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.APPEND);
        assertEquals(map, Helpme.getMapFromFileRows(file, greek));
        assertEquals(List.of("4751;ΝΕΑ ΣΜΥΡΝΗ", "0054;ΜΥΤΙΛΗΝΗ", "loose;a;b", "empty;"), Helpme.getFileRowsAsList(file, greek));
        // The array form needs a row containing every given string. A string found nowhere gives
        // an empty Optional.
        assertEquals("loose;a;b", Helpme.getRowContaining(file, new String[] {"a", "b"}, greek).get());
        assertTrue(Helpme.getRowContaining(file, "zzz", greek).isEmpty());

        String piped = new File(dir, "piped.txt").getPath();
        Helpme.saveMapAsFileRows(Map.of("k", "ΠΑΤΡΑ"), piped, greek, "|");
        // The separator for writing is taken literally, but for reading it is a regular
        // expression, hence the escaped pipe.
        assertEquals(Map.of("k", "ΠΑΤΡΑ"), Helpme.getMapFromFileRows(piped, greek, "\\|"));
    }

    @Test
    void csvColumnLookup() throws Exception {
        File csv = new File(dir, "sites.csv");
        Files.writeString(csv.toPath(), "4751,ATHS,ΑΘΗΝΑΙΩΝ\n0054,ARTA,ΑΡΤΑΣ\n", StandardCharsets.UTF_8);
        // Columns count from zero: column 1 is searched and column 2 is returned. A key with no
        // match gives an empty string.
        assertEquals("ΑΡΤΑΣ", Helpme.getCSV_ColumnValueFromColumnValue("ARTA", 1, 2, csv.getPath(), ",", StandardCharsets.UTF_8));
        assertEquals("", Helpme.getCSV_ColumnValueFromColumnValue("XXXX", 1, 2, csv.getPath(), ",", StandardCharsets.UTF_8));
    }

    @Test
    void objectsFromYamlSection() throws Exception {
        File yaml = new File(dir, "mws.yaml");
        Files.writeString(yaml.toPath(), "windows:\n  - subject: swap\n    ran: [\"4751\"]\n  - subject: upgrade\n", StandardCharsets.UTF_8);
        // Only the named top-level section is mapped. A field absent in an entry leaves it at its
        // default.
        List<brilaRen.ote.MW> mws = Helpme.getObjectsListFromYAML(yaml.getPath(), "windows", brilaRen.ote.MW[].class);
        assertEquals("swap", mws.get(0).getSubject());
        assertEquals(List.of("4751"), mws.get(0).getRan());
        assertEquals("upgrade", mws.get(1).getSubject());
    }

    @Test
    void textHelpers() {
        String text = "AlarmData=x,Field6=ΔΥΤΙΚΗΣ ΑΤΤΙΚΗΣ,Field7=y";
        assertEquals("ΔΥΤΙΚΗΣ ΑΤΤΙΚΗΣ", Helpme.findFieldValue(text, "Field6=", ","));
        // An empty end marker takes the rest of the text. A field that is missing, or an end
        // marker that never occurs (next check), gives an empty string.
        assertEquals("y", Helpme.findFieldValue(text, "Field7=", ""));
        assertEquals("", Helpme.findFieldValue(text, "Field9=", ","));
        assertEquals("", Helpme.findFieldValue(text, "Field7=", ";"));
        Locale saved = Locale.getDefault();
        try {
            // format_number uses the default locale's grouping and decimal signs, so the test pins
            // the US locale and restores the previous one afterwards.
            Locale.setDefault(Locale.US);
            assertEquals("1,234.50", Helpme.format_number(1234.5, 2));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
