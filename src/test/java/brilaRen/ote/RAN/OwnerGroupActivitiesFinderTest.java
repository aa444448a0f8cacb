/*
 * Checks that OwnerGroupActivitiesFinder maps a field-service number and a technology constant to
 * owner, dispatching, field-service, consolidator and notification values. It also checks that
 * MunicipalitiesFinder turns a prefecture code into a Greek name, with a fallback for unknown
 * codes.
 */
package brilaRen.ote.RAN;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** O8, against the stand-in on 127.0.0.1:8080. */
class OwnerGroupActivitiesFinderTest {

    @Test
    void mobileOwnerGroupsByFsAndTechnology() throws Exception {
        OwnerGroupActivitiesFinder f = new OwnerGroupActivitiesFinder();
        String clima = OwnerGroupActivitiesFinder.TECHNOLOGY_RAN_CLIMA;
        // The same technology gives different groups for field-service number 1 and number 2.
        assertEquals("SIEBEL-CLIMA-LES", f.getOWNER_GROUP("2", clima));
        assertEquals("DISP-CLIMA-ATT", f.getDISPATCHING_GROUP("1", clima));
        assertEquals("FS-HM-ATT", f.getFIELD_SERVICE_GROUP("1", OwnerGroupActivitiesFinder.TECHNOLOGY_RAN_HM_PREDICTIVE));
        assertEquals("CONS-LES", f.getCONSOLIDATOR_GROUP("2", clima));
        assertEquals("clima.att@example.org", f.getEMAIL_NOTIFICATION("1", clima));
        // A technology with no entry here ends in a NullPointerException rather than an empty
        // value.
        assertThrows(NullPointerException.class, () -> f.getOWNER_GROUP("2", OwnerGroupActivitiesFinder.TECHNOLOGY_TRANSPORT));
    }

    @Test
    void prefectureToMunicipality() {
        MunicipalitiesFinder f = new MunicipalitiesFinder();
        assertEquals("ΑΡΤΑΣ", f.getMunicipality("ARTA"));
        // An unknown code yields the literal UNSPECIFIED.
        assertEquals("UNSPECIFIED", f.getMunicipality("xxx"));
    }
}
