/*
 * Checks DslamDetailsFinder's lookups by DSLAM code against a local HTTP service: the JSON form,
 * the older semicolon-line form, the form built from DSLAM info, and the sum of DSL ports. An
 * unknown code gives null instead of an exception.
 */
package brilaRen.ote.DSLAMs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** O1, against the stand-in stubs/OteServices.java on 127.0.0.1:8080 (data in stubs/data). */
class DslamDetailsFinderTest {

    private final DslamDetailsFinder finder = new DslamDetailsFinder();

    @Test
    void findsDslamByCodeFromJsonArray() throws Exception {
        DslamDetails d = finder.getDslamDetails("31571");
        assertEquals("E1001", d.getMyEETT());
        assertEquals("ΑΜΠΕΛΟΚΗΠΟΙ", d.getMyArea());
        assertEquals("ΑΜΠΕΛΟΚΗΠΩΝ", d.getAreaLarge());
        assertEquals(48, d.getMyDslPorts());
        assertEquals(41, d.getDslamRegistrations());
        assertEquals("37.987,23.757", d.getCoords());
        assertNull(finder.getDslamDetails("99999"));
    }

    @Test
    void oldFormReadsSemicolonLineAndMsanHasNoDslPorts() throws Exception {
        DslamDetails d = finder.getDslamDetailsOld("33499");
        // toString joins the fields with ';'. An MSAN reports 0 DSL ports and an empty next hop.
        assertEquals("E1002;192.0.2.12;bras-les-1;33499;ΜΥΤΙΛΗΝΗ;msan-33499;ΤΕΚ ΜΥΤΙΛΗΝΗΣ;0;96;39.107,26.555", d.toString());
        assertEquals("", d.getNextHop());
        assertTrue(d.isMSAN());
        assertFalse(d.isWithoutCust());
    }

    @Test
    void detailsFromDslamInfoLeaveNetworkFieldsEmpty() throws Exception {
        // This form fills the code, area, site and coordinates but leaves the IP empty and the
        // port count at 0.
        DslamDetails d = finder.getDslamDetails1("22859");
        assertEquals("E1003", d.getMyEETT());
        assertEquals("ΜΙΑΟΥΛΗ 1", d.getMyArea());
        assertEquals("ΤΕΚ ΣΥΡΟΥ", d.getMySiteTEK());
        assertEquals("37.444,24.943", d.getCoords());
        assertEquals("ΚΥΚΛΑΔΩΝ", d.getAreaLarge());
        assertEquals("", d.getMyIP());
        assertEquals(0, d.getMyDslPorts());
    }

    @Test
    void totalDslPortsSumsAllDslams() throws Exception {
        assertEquals(72, finder.getTotalDslPorts());
    }
}
