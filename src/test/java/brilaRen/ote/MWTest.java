/*
 * Checks MW's static loaders against the local HTTP service: all windows load with their compact
 * timestamps and HTML row, while the RAN and NNM queries keep only windows that are still open.
 * Site or element lists are then matched against those open windows with a required share.
 */
package brilaRen.ote;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** O10, against the stand-in on 127.0.0.1:8080 (windows 101 and 102 open until 2098, 103 closed in 2020). */
class MWTest {

    @Test
    void loadsWindowsWithCompactDates() throws Exception {
        List<MW> all = MW.loadMWs();
        // The plain loader returns every window, open or closed; the open-only queries below
        // narrow this set.
        assertEquals(3, all.size());
        MW first = all.get(0);
        assertEquals("RAN upgrade Athens", first.getSubject());
        assertEquals("20200101T000000.000", first.getFrom_date());
        assertEquals("20981231T235959.000", first.getTo_date());
        // The HTML row holds subject, from date, to date and the RAN site list printed in its list
        // form.
        assertEquals("<tr><td>RAN upgrade Athens</td><td>20200101T000000.000</td><td>20981231T235959.000</td><td>[4751, 0054]</td></tr>",
                first.toHTMLRow());
    }

    @Test
    void openRanWindowsAndShareOfSites() throws Exception {
        assertEquals(List.of("4751", "0054"), MW.findAllSitesInOpenMWs_RAN());
        // Only one RAN window is open, yet both of its sites show up in the site list above.
        assertEquals(1, MW.findAllMWs_RAN().size());
        // With a share of 1.0 every listed site must lie in an open window, so adding the unknown
        // 9999 empties the result. At 0.5, one of the two sites is enough.
        assertTrue(MW.getOptionalMW_RAN(List.of("4751"), 1.0).isPresent());
        assertFalse(MW.getOptionalMW_RAN(List.of("4751", "9999"), 1.0).isPresent());
        assertTrue(MW.getOptionalMW_RAN(List.of("4751", "9999"), 0.5).isPresent());
    }

    @Test
    void openNnmWindowsByElements() throws Exception {
        assertEquals("Core router swap", MW.getOptionalMW_NNM(List.of("oino9010a"), 1.0).get().getSubject());
        assertEquals(List.of("oino9010a", "n0000-elem-sample-site"), MW.findAllElementsInOpenMWs_NNM());
    }
}
