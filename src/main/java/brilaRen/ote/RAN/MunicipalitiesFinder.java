/*
 * Looks up a municipality for a prefecture code by posting it to the DSLAMDetails server and
 * taking the second ';'-separated field of the reply. On any failure it returns "UNSPECIFIED".
 */
package brilaRen.ote.RAN;

import java.net.URL;

import brilaRen.others.Parameters;
import brilaRen.utils.URLContextReader_object;

public class MunicipalitiesFinder {

    /**
     * Read once, when the class loads, from parameters.properties under APPLICATIONS_PATH.
     */
    static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");

    public String getMunicipality(String prefecture) {

        // These are JVM-wide system properties, so clearing them affects every later HTTP
        // connection in the process.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");

        String ans = "";

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            String[] dslamStrInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/MunicipalitiesFinder_MOBILE.jsp"), "prefecture=" + prefecture).split(";");
            // A reply of "a;b" yields "b". A reply with no ';' throws ArrayIndexOutOfBounds, which
            // the catch turns into "UNSPECIFIED".
            ans = dslamStrInfo[1].trim();
        } catch (Exception e) {
            ans = "UNSPECIFIED";
        }

        return ans;
    }

    public static void main(String[] args) {

        try {
            MunicipalitiesFinder myMunicipalitiesFinder = new MunicipalitiesFinder();
            System.out.println("Municipal  = " + myMunicipalitiesFinder.getMunicipality("ATHS"));
            System.out.println("Municipal  = " + myMunicipalitiesFinder.getMunicipality("AITO"));
            System.out.println("Municipal  = " + myMunicipalitiesFinder.getMunicipality("ARTA"));
            System.out.println("Municipal  = " + myMunicipalitiesFinder.getMunicipality("xxx"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
