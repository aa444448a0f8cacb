/*
 * Checks RANDetailsFinder and RANDetails against the local HTTP service: site lookup, coordinates,
 * and the power, DSL and AUMS event lists. Each list is compared as type-and-start strings, in the
 * order the service gives them.
 */
package brilaRen.ote.RAN;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import brilaRen.ote.DSLAMs.NetworkEvent;

/** O7 and the RANDetails slips, against the stand-in on 127.0.0.1:8080. */
class RANDetailsFinderTest {

    /**
     * Reduces each event to "type start" so that both the order and the raw time format are
     * checked in one comparison.
     */
    private static List<String> starts(List<NetworkEvent> events) {
        return events.stream().map(e -> e.getType() + " " + e.getStartTime()).collect(Collectors.toList());
    }

    @Test
    void findsSiteCoordinatesAndPowerEvents() throws Exception {
        RANDetailsFinder finder = new RANDetailsFinder();
        RANDetails site = finder.getRANDetails("4751");
        // toString joins the site code, the coordinate pair and the third constructor value with
        // semicolons.
        assertEquals("4751;38.001,23.801;E2001", site.toString());
        assertArrayEquals(new String[] {"38.001", "23.801"}, finder.getSiteCoords("4751"));
        // One source reports the compact timestamp form and the others report day/month/year with
        // seconds. The list keeps both forms as they arrive.
        assertEquals(List.of("DEDHE_MW 20261219T090000", "DEDHE_RAN 02/12/2026 07:00:00", "DEDHE_AUMS 02/12/2026 06:45:00"),
                starts(site.getPowerEvents()));
        assertTrue(site.isNearDEDHE_MW());
        // An unknown site surfaces as IndexOutOfBoundsException, not as null or an empty result.
        assertThrows(IndexOutOfBoundsException.class, () -> finder.getRANDetails("9999"));
    }

    @Test
    void asksTheServletAddressItWasGiven() {
        // nothing answers on port 1, so both lookups fail instead of asking the host from the settings
        RANDetailsFinder finder = new RANDetailsFinder("http://127.0.0.1:1/DSLAMDetails/RANDetailsServlet");
        assertThrows(Exception.class, () -> finder.getRANDetails("4751"));
        assertThrows(Exception.class, () -> finder.getSiteCoords("4751"));
    }

    @Test
    void dslEventsUseCorrelatorFromSettings() {
        // Built directly rather than through the finder, so the DSL events come only from the
        // correlator named in the settings.
        RANDetails site = new RANDetails("4751", "38.001,23.801", "E2001");
        assertEquals(List.of("DEDHE_AUMS 02/12/2026 06:45:00"), starts(site.getDslEvents()));
    }

    @Test
    void aumsAlarmsBySiteEettInWindowOrDepth() {
        RANDetails site = new RANDetails("4751", "38.001,23.801", "E2001");
        // The window form takes compact start and end bounds and returns only the alarm inside
        // that day.
        assertEquals(List.of("DEDHE_AUMS 02/12/2026 06:55:00"), starts(site.getAUMS_alarms("20261202T000000", "20261202T235959")));
        // The number form returns alarms newest first, including the later one that falls outside
        // the window above.
        assertEquals(List.of("DEDHE_AUMS 03/12/2026 12:00:00", "DEDHE_AUMS 02/12/2026 06:55:00"), starts(site.getAUMS_alarms(5)));
        // A site with an empty third value gets no alarms.
        assertTrue(new RANDetails("0054", "39.110,26.560", "").getAUMS_alarms(5).isEmpty());
    }
}
