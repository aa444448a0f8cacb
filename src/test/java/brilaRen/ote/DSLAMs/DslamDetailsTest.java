/*
 * Tests the DslamDetails event queries, ping, uptime and weather lookups against a local HTTP
 * service. The dslam helper sets only the given EETT, the DSLAM code and the coordinates, leaving
 * the rest empty or zero. starts turns events into "type start" strings so their order and
 * timestamps can be compared.
 */
package brilaRen.ote.DSLAMs;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** O2, O3 and the DSLAM weather of O4, against the stand-in on 127.0.0.1:8080. */
class DslamDetailsTest {

    private static DslamDetails dslam(String eett) {
        return new DslamDetails(eett, "", "", "31571", "", "", "", 0, 0, "37.987,23.757", "", 0);
    }

    private static List<String> starts(List<NetworkEvent> events) {
        return events.stream().map(e -> e.getType() + " " + e.getStartTime()).collect(Collectors.toList());
    }

    @Test
    void networkEventsAreMaintenanceThenBeaconAlarms() {
        DslamDetails d = dslam("E1001");
        List<NetworkEvent> events = d.getNetworkEvents();
        // Maintenance comes first in its compact timestamp form, then beacon alarms in
        // day/month/year form. Each start time is kept as the source gives it.
        assertEquals(List.of("DEDHE_MW 20261218T080000", "DEDHE_RAN 01/12/2026 10:15:00", "DEDHE_AUMS 01/12/2026 10:30:00"), starts(events));
        assertEquals("ΑΜΠΕΛΟΚΗΠΟΙ", events.get(0).getArea());
        assertTrue(events.get(0).getDesc().endsWith("αποκατάστασης: 18/12/2026 14:00:00"));
        assertTrue(d.isNearDEDHE_MW());
        assertTrue(d.isNearDEDHE_AUMS());
    }

    @Test
    void aumsAlarmsByTimeWindowOrDepthAndPowerAlarms() {
        DslamDetails d = dslam("E1001");
        // The window form takes compact start and end stamps, while the int form selects alarms by
        // its numeric argument and returns a different alarm here.
        assertEquals(List.of("DEDHE_AUMS 01/12/2026 10:00:00"), starts(d.getAUMS_alarms("20261201T000000", "20261201T235959")));
        assertEquals(List.of("DEDHE_AUMS 05/12/2026 08:00:00"), starts(d.getAUMS_alarms(1)));
        assertEquals(List.of("POWER_SUPPLY 01/12/2026 10:05:00"), starts(d.getPOWER_alarms()));
    }

    @Test
    void noEventsForQuietDslamOrEmptyEett() {
        DslamDetails quiet = new DslamDetails("E1003", "", "", "22859", "", "", "", 0, 0, "37.444,24.943", "", 0);
        assertTrue(quiet.getNetworkEvents().isEmpty());
        assertFalse(quiet.isNearDEDHE_AUMS());
        // An empty EETT gives empty lists instead of an error.
        assertTrue(dslam("").getAUMS_alarms(5).isEmpty());
        assertTrue(dslam("").getPOWER_alarms().isEmpty());
    }

    @Test
    void pingGoesThroughProxy() throws Exception {
        assertTrue(DslamDetails.ping("192.0.2.11"));
        assertFalse(DslamDetails.ping("192.0.2.99"));
        // An empty address throws instead of returning false.
        assertThrows(Exception.class, () -> DslamDetails.ping(""));
    }

    @Test
    void upTimeInMinutesOrOffline() throws Exception {
        // The delta of 1 allows for the minute changing between this clock read and the service's
        // own.
        long expected = Duration.between(LocalDateTime.of(2026, 12, 1, 8, 0), LocalDateTime.now()).toMinutes();
        assertEquals(expected, DslamDetails.getEquipmentUpTime("31571"), 1.0);
        assertThrows(EquipmentUpTimeOfflineException.class, () -> DslamDetails.getEquipmentUpTime("33499"));
    }

    @Test
    void weatherIsSecondLineOfWeatherPage() throws Exception {
        assertEquals("Strong wind 9 Beaufort", DslamDetails.weather("22859"));
        // An empty code gives "N/A" instead of throwing.
        assertEquals("N/A", DslamDetails.weather(""));
    }
}
