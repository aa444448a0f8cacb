/*
 * Fetches details from JSP endpoints on a host read from a properties file. Each query builds a
 * GET URL with URL-encoded query parameters and returns the first element of the list that one
 * shared reader fetches for it. The constructor configures that reader, every public query passes
 * its URL through info, and getWeatherInfo adds a JSON lookup on top of getDslamInfo. Because the
 * reader is shared, timeouts raised by getSiteAccess or the Netx queries stay in force for every
 * later query on the same object.
 */
package brilaRen.utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import brilaRen.others.Parameters;

public class CommonUrls {

    String APPLICATIONS_PATH = System.getenv("APPLICATIONS_PATH");

    URLContextReader_object myUrlReader;
    /**
     * Field initializers run in textual order, so APPLICATIONS_PATH is already set when this line
     * reads it; if the environment variable is unset, the concatenation gives a path starting with
     * "null".
     */
    String dslamDetailsFinder_ip = Parameters.loadStringValue(APPLICATIONS_PATH + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8", "172.17.41.17");

    public CommonUrls() {

        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
                
        myUrlReader = new URLContextReader_object();
        myUrlReader.setReadTimeout(60000);
        myUrlReader.setConnectTimeout(20000);
            myUrlReader.setCharSet("UTF-8");
            System.out.println(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties");        
    }

    /**
     * Only the first element of the fetched list is returned. An empty or null list makes the
     * lookup throw inside the try, which yields "", while failures thrown by getUrlContext itself
     * reach the caller.
     */
    private String info(String myUrl) throws Exception {
        myUrlReader.setUrl(myUrl);
        ArrayList<String> strs = myUrlReader.getUrlContext();
        try {
            System.out.println("CommonUrls: URL = " + myUrl);
            return strs.get(0);
        } catch (Exception e) {
            return "";
        }
    }

    public String getBNGInfo(String param) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getBNGInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getBNGPortTraffic(String param1, String param2) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getBNGPortTraffic.jsp?"
                + "param1=" + URLEncoder.encode(param1, "UTF-8")
                + "&"
                + "param2=" + URLEncoder.encode(param2, "UTF-8")
        );
    }

    public String getSiteInfo(String param) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getSiteInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getHopeInfo(String param1, String param2) throws Exception {

        String myUrl = "http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getHopeInfo.jsp?"
                + "param1=" + URLEncoder.encode(param1, "UTF-8");

        // param2 is appended only when it is non-empty and parses as an int: "12" adds &param2=12,
        // while "abc" or "" is left out without notice; a null param2 throws from isEmpty.
        if (!param2.isEmpty()) {
            try {
                Integer.parseInt(param2);
                myUrl = myUrl
                        + "&"
                        + "param2=" + URLEncoder.encode(param2, "UTF-8");
            } catch (NumberFormatException e) {
            }

        }
        return info(myUrl);
    }

    public String getDslamInfo(String param) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getDslamInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getDslamInfo_simple(String param) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getDslamInfo_simple.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    /**
     * Returns "N/A" instead of passing on an exception when the fetch or the lookup of
     * weather.description fails, so one missing record does not stop the caller.
     */
    public String getWeatherInfo(String dslCode) {
        String weather = "N/A";
        try {
            String jsonStr = getDslamInfo(dslCode);
            weather = JsonParser.getJsonValueOf(jsonStr, "weather.description", JsonParser.TYPE_String);
        } catch (Exception e) {
            System.out.println("CommonUrls:getWeatherInfo not found for " + dslCode + " " + e.toString());
        }
        return weather;
    }

    /**
     * Sets both timeouts to 60000 on the shared reader before fetching, and they keep that value
     * for later queries on this object.
     */
    public String getSiteAccess(String param) throws Exception {
        myUrlReader.setConnectTimeout(60000);
        myUrlReader.setReadTimeout(60000);
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getSiteAccess.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    /**
     * The three Netx queries set both timeouts to 300000, five times the site-access value, and
     * leave them set for whatever query runs next.
     */
    public String getNetxTransmissionInfo(String param) throws Exception {
        myUrlReader.setConnectTimeout(300000);
        myUrlReader.setReadTimeout(300000);
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getNetxTransmissionInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getNetxTransportInfo(String param) throws Exception {
        myUrlReader.setConnectTimeout(300000);
        myUrlReader.setReadTimeout(300000);
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getNetxTransportInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getNetxSiteInfo(String param) throws Exception {
        myUrlReader.setConnectTimeout(300000);
        myUrlReader.setReadTimeout(300000);
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getNetxSiteInfo.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public String getFromBond(String param) throws Exception {
        return info("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getFromBond.jsp?"
                + "param=" + URLEncoder.encode(param, "UTF-8"));
    }

    public static void main(String[] args) {
        CommonUrls myCommonUrls = new CommonUrls();
        String param;
        
        param = "6372";

        param = "15618";

        try {
            System.out.println("----------- start -----------");

            // Only the last assignment to param before the try takes effect, here 15618. If the
            // response has no eett key, Gson's get returns null and getAsString throws, which the
            // catch below prints.
            String res= myCommonUrls.getDslamInfo_simple(param);
            System.out.println(res);
            System.out.println("wfm_lat:" + JsonParser.getJsonValueOf(res, "wfm_lat", JsonParser.TYPE_String));
            System.out.println("wfm_lng:" + JsonParser.getJsonValueOf(res, "wfm_lng", JsonParser.TYPE_String));
            System.out.println(JsonParser.getJsonValueOf(res, "municipality", JsonParser.TYPE_String));
                    
        // Parse the JSON string
        com.google.gson.JsonObject jsonObject = com.google.gson.JsonParser.parseString(res).getAsJsonObject();
        
        // Get the value of the "eett" key
        String eettValue = jsonObject.get("eett").getAsString();
        
        // Print the value of "eett"
        System.out.println("Eett value: " + eettValue);
                    

            System.out.println("------- end ---------------");
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        param = "F518095";
        param = "6372";

    }

}
