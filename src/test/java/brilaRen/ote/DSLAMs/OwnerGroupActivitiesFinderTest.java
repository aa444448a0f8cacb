/*
 * Checks OwnerGroupActivitiesFinder's owner-group lookups, keyed by municipality and system name.
 * It also checks the XPA variant, which is keyed by municipality only. An unknown system gives ""
 * and an unknown XPA municipality gives "error".
 */
package brilaRen.ote.DSLAMs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** O6, against the stand-in on 127.0.0.1:8080. */
class OwnerGroupActivitiesFinderTest {

    @Test
    void fixedLineOwnerGroupsByMunicipality() {
        OwnerGroupActivitiesFinder f = new OwnerGroupActivitiesFinder();
        assertEquals("NCC-NORTH", f.getACTIVITY_TO_NCC("ΛΕΣΒΟΥ", "NMC-SDBM"));
        assertEquals("FIELD-LESVOS-1", f.getACTIVITY_TO_FIELD1("ΛΕΣΒΟΥ", "NMC-SDBM"));
        assertEquals("FIELD-SYROS-2", f.getACTIVITY_TO_FIELD2("ΚΥΚΛΑΔΩΝ", "NMC-SDBM"));
        assertEquals("ΤΔ ΚΥΚΛΑΔΩΝ", f.getTECHCNICAL_DEPARTMENT("ΚΥΚΛΑΔΩΝ", "NMC-SDBM"));
        assertEquals("SDBM-AEGEAN", f.getACTIVITY_TO_SDBM("ΛΕΣΒΟΥ", "NMC-SDBM"));
        // For this system the work-management activity type equals the SDBM activity.
        assertEquals("SDBM-AEGEAN", f.getWFMActivityType("ΛΕΣΒΟΥ", "NMC-SDBM"));
        assertEquals("DISP-LESVOS", f.getACTIVITY_DISPACHER("ΛΕΣΒΟΥ", "NMC-SDBM"));
        assertEquals("", f.getACTIVITY_TO_NCC("ΛΕΣΒΟΥ", "OTHER"));
    }

    @Test
    void xpaOwnerAndRecipientsByEncodedMunicipality() throws Exception {
        OwnerGroupActivitiesFinderXPA f = new OwnerGroupActivitiesFinderXPA();
        assertEquals("XPA-ATTICA-WEST", f.getACTIVITY_TO_NCC("ΔΥΤΙΚΗΣ ΑΤΤΙΚΗΣ"));
        // Recipients are looked up by municipality name, just as the owner group is.
        assertEquals("xpa.centre@example.org", f.getXPAMailReceipients("ΑΜΠΕΛΟΚΗΠΩΝ"));
        assertEquals("error", f.getACTIVITY_TO_NCC("ΑΓΝΩΣΤΟΥ"));
    }
}
