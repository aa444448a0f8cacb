/*
 * Asks the DSLAMDetails server which groups handle a site (fs) for a given technology. Each public
 * getter makes its own POST, parses the JSON reply into ActivityOwnerDetails and returns one field
 * of it. Fetching several fields for the same site therefore makes one request per field. The
 * constructor clears the JVM proxy settings first, so lookups connect directly.
 */
package brilaRen.ote.RAN;

import com.google.gson.Gson;

import java.net.URL;

import brilaRen.others.Parameters;
import brilaRen.utils.URLContextReader_object;

public class OwnerGroupActivitiesFinder {

    /**
     * Uses the four-argument overload of loadStringValue, unlike the other finders in this
     * package, and is read once when the class loads.
     */
    static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8", "172.17.41.17");

    //TECHNOLOGY constants
    public static String TECHNOLOGY_TRANSPORT = "TRANSPORT";
    /**
     * Values intended for the technology argument of the getters. main uses RAN_CLIMA and
     * RAN_HM_PREDICTIVE.
     */
    public static String TECHNOLOGY_TRANSMISSION = "TRANSMISSION";
    public static String TECHNOLOGY_TRANSPORT_PREDICTIVE = "TRANSPORT_PREDICTIVE";
    public static String TECHNOLOGY_RAN_CLIMA = "RAN_CLIMA";
    public static String TECHNOLOGY_RAN_HM = "RAN_HM";
    public static String TECHNOLOGY_RAN_HM_PREDICTIVE = "RAN_HM_PREDICTIVE";
    public static String TECHNOLOGY_RAN_TELECOM = "RAN_TELECOM";
    public static String IP_CORE_CISCO_ALCATEL_RAN = "IP_CORE_CISCO_ALCATEL_RAN_PREDICTIVE";

    public OwnerGroupActivitiesFinder() {

        // Process-wide setting. It also changes proxy behaviour for any other HTTP code running in
        // the same JVM.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
    }

    /**
     * Returns the SIEBEL_OWNER_GROUP field of the reply, or null when that key is absent. If the
     * reply is empty, Gson returns null, and the resulting NullPointerException is logged and
     * rethrown like any other error.
     */
    public String getOWNER_GROUP(String fs, String technology) throws Exception {

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            // fs and technology are concatenated into the form body without encoding. A value
            // containing '&' or '=' would therefore add or split form fields.
            String jsonInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp"), "fs=" + fs + "&technology=" + technology);

            Gson gson = new Gson();
            ActivityOwnerDetails myActivityOwnerDetails = gson.fromJson(jsonInfo, ActivityOwnerDetails.class);
            
            return myActivityOwnerDetails.getSIEBEL_OWNER_GROUP();
            
        } catch (Exception e) {
            System.out.println("OwnerGroupActivitiesFinder:getOWNER_GROUP error: not found for fs=" + fs);
            // The same exception is rethrown after logging, so callers see the original cause and
            // nothing is swallowed.
            throw e;
        }
    }

    /**
     * Same request as getOWNER_GROUP, but returns DISPATCHING_GROUP from a fresh fetch.
     */
    public String getDISPATCHING_GROUP(String fs, String technology) throws Exception {

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            String jsonInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp"), "fs=" + fs + "&technology=" + technology);

            Gson gson = new Gson();
            ActivityOwnerDetails myActivityOwnerDetails = gson.fromJson(jsonInfo, ActivityOwnerDetails.class);
            
            return myActivityOwnerDetails.getDISPATCHING_GROUP();
            
        } catch (Exception e) {
            System.out.println("OwnerGroupActivitiesFinder:getDISPATCHING_GROUP error: not found for fs=" + fs);
            throw e;
        }
    }

    /**
     * Same request again, returning FIELD_SERVICE_GROUP.
     */
    public String getFIELD_SERVICE_GROUP(String fs, String technology) throws Exception {

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            String jsonInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp"), "fs=" + fs + "&technology=" + technology);

            Gson gson = new Gson();
            ActivityOwnerDetails myActivityOwnerDetails = gson.fromJson(jsonInfo, ActivityOwnerDetails.class);
            
            return myActivityOwnerDetails.getFIELD_SERVICE_GROUP();
            
        } catch (Exception e) {
            System.out.println("OwnerGroupActivitiesFinder:getFIELD_SERVICE_GROUP error: not found for fs=" + fs);
            throw e;
        }
    }

    /**
     * Same request again, returning CONSOLIDATOR_GROUP.
     */
    public String getCONSOLIDATOR_GROUP(String fs, String technology) throws Exception {

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            String jsonInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp"), "fs=" + fs + "&technology=" + technology);

            Gson gson = new Gson();
            ActivityOwnerDetails myActivityOwnerDetails = gson.fromJson(jsonInfo, ActivityOwnerDetails.class);
            
            return myActivityOwnerDetails.getCONSOLIDATOR_GROUP();
            
        } catch (Exception e) {
            System.out.println("OwnerGroupActivitiesFinder:getCONSOLIDATOR_GROUP error: not found for fs=" + fs);
            throw e;
        }
    }

    /**
     * Same request again, returning EMAIL_NOTIFICATION.
     */
    public String getEMAIL_NOTIFICATION(String fs, String technology) throws Exception {

        URLContextReader_object myDslamInfo_object = new URLContextReader_object();

        try {
            String jsonInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp"), "fs=" + fs + "&technology=" + technology);

            Gson gson = new Gson();
            ActivityOwnerDetails myActivityOwnerDetails = gson.fromJson(jsonInfo, ActivityOwnerDetails.class);
            
            return myActivityOwnerDetails.getEMAIL_NOTIFICATION();
            
        } catch (Exception e) {
            System.out.println("OwnerGroupActivitiesFinder:getEMAIL_NOTIFICATION error: not found for fs=" + fs);
            throw e;
        }
    }

    /**
     * Manual check that prints each group for sample sites. The first exception stops the
     * remaining calls.
     */
    public static void main(String[] args) {

        try {
            OwnerGroupActivitiesFinder myOwnerGroupActivitiesFinder =new OwnerGroupActivitiesFinder();

            System.out.println("getOWNER_GROUP  = " + myOwnerGroupActivitiesFinder.getOWNER_GROUP("2", TECHNOLOGY_RAN_CLIMA));
            System.out.println("getDISPATCHING_GROUP  = " + myOwnerGroupActivitiesFinder.getDISPATCHING_GROUP("1", TECHNOLOGY_RAN_CLIMA));
            System.out.println("FIELD_SERVICE_GROUP  = " + myOwnerGroupActivitiesFinder.getFIELD_SERVICE_GROUP("1", TECHNOLOGY_RAN_CLIMA));
            System.out.println("getCONSOLIDATOR_GROUP  = " + myOwnerGroupActivitiesFinder.getCONSOLIDATOR_GROUP("1", TECHNOLOGY_RAN_CLIMA));
            System.out.println("EMAIL_NOTIFICATION  = " + myOwnerGroupActivitiesFinder.getEMAIL_NOTIFICATION("1", TECHNOLOGY_RAN_CLIMA));

            System.out.println("FIELD_SERVICE_GROUP  = " + myOwnerGroupActivitiesFinder.getFIELD_SERVICE_GROUP("1", TECHNOLOGY_RAN_HM_PREDICTIVE));

            System.out.println();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
