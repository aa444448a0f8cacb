/*
 * Looks up a RAN id over HTTP and turns the first line of the reply into either a RANDetails
 * object or a coordinate pair. The reply line is split on ";", where field 1 holds the coordinates
 * and field 2 the EETT value. The servlet host is read once into a static field when the class
 * loads, and the no-argument constructor builds the full servlet address from it. Both lookup
 * methods blank the JVM-wide HTTP proxy properties before each request, so the setting reaches
 * every other HTTP client in the process.
 */
package brilaRen.ote.RAN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import brilaRen.ote.DSLAMs.NetworkEvent;
import brilaRen.others.Parameters;
import brilaRen.utils.URLContextReader_object;

public final class RANDetailsFinder {

    /**
     * Shared by all instances and assigned only by the static block below.
     */
    static String dslamDetailsFinder_ip;

    static {
        // Read once, when the class loads, from parameters.properties under APPLICATIONS_PATH.
        // The no-argument constructor builds the lookup address from this host on port 8080.
        dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");
    }
    /**
     * Insertion-ordered map whose single calls are synchronized; iterating over it still needs a
     * manual lock on the map itself.
     */
    public final Map<String, String> ownerGroups = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Each lookup appends "?RAN_id=" and the id to this value as is, with no URL encoding of the
     * id.
     */
    String URL = "";

    /**
     * Uses the given address directly and ignores the configured host.
     */
    public RANDetailsFinder(String URL) {
        this.URL = URL;
    }

    public RANDetailsFinder() {
        URL = "http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/RANDetailsServlet";
    }

    /**
     * For a reply line such as "4751;37.9,23.7;X", coords becomes "37.9,23.7" and EETT becomes
     * "X". Request failures and an empty reply propagate to the caller, while a failure inside the
     * RANDetails constructor is swallowed and yields null.
     */
    public RANDetails getRANDetails(String RAN) throws Exception {

        try {
            RANDetails myRANDetails = null;

            // These are JVM-wide settings, so blanking them here also affects every other HTTP
            // connection in the process.
            System.setProperty("http.proxyHost", "");
            System.setProperty("http.proxyPort", "");

            String[] RANInfo;
            String coords;
            String EETT;
            URLContextReader_object RANInfo_object = new URLContextReader_object();
            // get(0) throws when the reader returns no lines, and "ISO-8859-7" is the charset name
            // handed to the reader.
            RANInfo = RANInfo_object.getUrlContext(URL + "?RAN_id=" + RAN, "ISO-8859-7").get(0).split(";");

            try {
                coords = "";
                EETT = "";
                // Missing trailing fields stay as empty strings. String.split also drops trailing
                // empty fields, so "4751;;" gives length 1 and both values stay empty.
                if (RANInfo.length >= 2) {
                    coords = RANInfo[1];
                }
                if (RANInfo.length >= 3) {
                    EETT = RANInfo[2];
                }
                myRANDetails = new RANDetails(RAN, coords, EETT);
            } catch (Exception e) {
            }

            return myRANDetails;

        } catch (Exception e) {

            throw e;
        }

    }

    /**
     * Unlike getRANDetails there is no length check, so a reply with no second field throws
     * ArrayIndexOutOfBoundsException. For example "4751;37.9,23.7" returns ["37.9", "23.7"].
     */
    public String[] getSiteCoords(String RAN) throws Exception {

        try {
            String[] RANInfo;
            String coords;

            System.setProperty("http.proxyHost", "");
            System.setProperty("http.proxyPort", "");

            URLContextReader_object RANInfo_object = new URLContextReader_object();
            RANInfo = RANInfo_object.getUrlContext(URL + "?RAN_id=" + RAN, "ISO-8859-7").get(0).split(";");
            coords = RANInfo[1];

            return coords.split(",");

        } catch (Exception e) {

            throw e;
        }
    }

    /**
     * Manual check that queries the same id through both lookup methods and prints the results.
     */
    public static void main(String args[]) {

        try {

            System.out.println("coords:" + Arrays.asList(new RANDetailsFinder().getSiteCoords("4751")));

            RANDetailsFinder myRANDetailsFinder = new RANDetailsFinder();
            RANDetails myRANDetails = myRANDetailsFinder.getRANDetails("4751");
            System.out.println(myRANDetails.toString());
            if (myRANDetails != null) {
                System.out.println("myRANDetails = " + myRANDetails);
                System.out.println("NetworkEvents = ");

                ArrayList<NetworkEvent> myNetworkEvents = myRANDetails.getPowerEvents();
                for (NetworkEvent myNetworkEvent : myNetworkEvents) {
                    System.out.println(myNetworkEvent.getType() + " " + myNetworkEvent.getStartTime() + " " + myNetworkEvent.getEndTime() + " " + myNetworkEvent.getArea());
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
