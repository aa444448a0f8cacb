/*
 * Calls the CommonUrls lookups against the HTTP service named in the class comment and checks the
 * text each lookup returns.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** O9 and the CommonUrls weather of O4, against the stand-in on 127.0.0.1:8080. */
class CommonUrlsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own CommonUrls.
     */
    private final CommonUrls urls = new CommonUrls();

    @Test
    void passesFirstLineThrough() throws Exception {
        assertEquals("{\"wfm_lat\":\"37.444\",\"wfm_lng\":\"24.943\",\"municipality\":\"ΚΥΚΛΑΔΩΝ\",\"eett\":\"E1003\"}",
                urls.getDslamInfo_simple("22859"));
        assertEquals("{\"bng\":\"bng-ath-1\",\"model\":\"ASR9k\",\"ports\":64}", urls.getBNGInfo("bng-ath-1"));
        assertEquals("{\"in_mbps\":812,\"out_mbps\":640}", urls.getBNGPortTraffic("bng-ath-1", "Te0/0/0/1"));
        assertEquals("{\"site\":\"4751\",\"vendor\":\"Ericsson\"}", urls.getNetxSiteInfo("4751"));
        // An unknown BNG gives an empty string, not an exception.
        assertEquals("", urls.getBNGInfo("no-such-bng"));
    }

    @Test
    void hopInfoSendsSecondParamOnlyWhenNumeric() throws Exception {
        // A numeric second argument is sent and changes the answer. A non-numeric or empty one is
        // left out, so both give the same reply.
        assertEquals("{\"hop\":\"192.0.2.254\"}", urls.getHopeInfo("192.0.2.11", "2"));
        assertEquals("{\"hop\":\"192.0.2.1\"}", urls.getHopeInfo("192.0.2.11", "2a"));
        assertEquals("{\"hop\":\"192.0.2.1\"}", urls.getHopeInfo("192.0.2.11", ""));
    }

    @Test
    void weatherFromDslamInfoOrNA() {
        assertEquals("Clear sky 14C", urls.getWeatherInfo("31571"));
        // A code the service does not know yields N/A.
        assertEquals("N/A", urls.getWeatherInfo("99999"));
    }
}
