/*
 * Describes one RAN site by id, coordinates and EETT, and gathers the power-related NetworkEvents
 * near it from two HTTP services. Planned maintenance windows come from the DSLAMDetails servlet.
 * Alarms come from the correlator's checkForTemipAlarms.jsp, selected by a type query. Each reply
 * line is split on ';' and mapped to a NetworkEvent with a Greek description. Every fetch catches
 * its own exceptions and returns whatever was collected, so callers get partial or empty lists
 * rather than errors.
 */
package brilaRen.ote.RAN;

import java.util.ArrayList;

import brilaRen.ote.DSLAMs.NetworkEvent;
import brilaRen.others.Parameters;
import brilaRen.time.TimeStamp1;
import brilaRen.utils.URLContextReader_object;

/**
 * Raw Comparable. compareTo casts its argument, so comparing with a non-RANDetails throws
 * ClassCastException, and a null id throws NullPointerException.
 */
public class RANDetails implements Comparable {

    //constants - server ip
    static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");
    static String correlator_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "correlator", "UTF8");

    //The ID (fs) of the RAN
    private String id;
    //Its coordinates
    private String coords;
    /**
     * Filters correlator queries. The AUMS lookups return nothing without contacting the server
     * when this is null or empty.
     */
    private String EETT;


    //constructor
    public RANDetails(String id,
            String coords,
            String EETT
            ) {

        this.id = id;

        this.coords = coords;
        
        this.EETT = EETT;
    }


    //orders by id
    @Override
    public int compareTo(Object otherRANDetails) {
        return getId().compareTo(((RANDetails) otherRANDetails).getId());
    }


    @Override
    public String toString() {

        // Produces "id;coords;EETT". A null field prints as "null".
        String str = id + ";" + coords + ";" + getEETT();

        return str;
    }



    /**
     * Runs both correlator requests of getBeacom_alarms on every call, just to test for emptiness.
     */
    public boolean isNearDEDHE_AUMS() {

        return getBeacom_alarms().size() > 0;
    }


    public boolean isNearDEDHE_MW() {


        return getMyDEDHE_MWs().size() > 0;
    }
    
    
    
    /**
     * Maintenance windows come first in the list, followed by correlator alarms.
     */
    public ArrayList<NetworkEvent> getPowerEvents() {

        ArrayList<NetworkEvent> events = new ArrayList();

        events.addAll(getMyDEDHE_MWs());
        events.addAll(getBeacom_alarms());

        return events;
    }

    public ArrayList<NetworkEvent> getMyDEDHE_MWs() {

        ArrayList<NetworkEvent> events = new ArrayList();

        try {



            //get info from server
            URLContextReader_object myDslamInfo_object = new URLContextReader_object();
            // Each line needs at least five ';' fields. Fields 1, 3 and 4 are area, start and end.
            ArrayList dslamDEHInfo_list = myDslamInfo_object.getUrlContext("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/RANDetailsServlet?RAN_id_DEDHE=" + id, "ISO-8859-7");

            for (Object mydslamDEHInfoObj : dslamDEHInfo_list) {

                String[] dslamDEHInfo = ((String) mydslamDEHInfoObj).split(";");

                String myArea = dslamDEHInfo[1];
                String StartTime = dslamDEHInfo[3];
                String EndTime = dslamDEHInfo[4];

                NetworkEvent myNetworkEvent = new NetworkEvent();
                myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_MW);
                myNetworkEvent.setArea(myArea);
                myNetworkEvent.setStartTime(StartTime);
                myNetworkEvent.setEndTime(EndTime);

                String ert;
                try {
                    // An unparsable end time becomes "N/A". An unparsable start time, in the next
                    // statement, throws to the outer catch, which ends the loop but keeps the
                    // events already added.
                    ert = new TimeStamp1(EndTime).getNowFormated();
                } catch (Exception e) {
                    ert = "N/A";
                }

                myNetworkEvent.setDesc("Προγραμματισμένη διακοπή ρευματος στην περιοχη " + myArea + " στις " + new TimeStamp1(StartTime).getNowFormated() + " Εκτιμώμενος χρονος αποκατάστασης: " + ert);

                events.add(myNetworkEvent);
            }


        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return events;
    }


    //get DSL related dialogs
    public ArrayList<NetworkEvent> getDslEvents() {

        // All events are typed TYPE_DEDHE_AUMS, whatever the query.
        return getCorrelatorEvents("DSL_reason_DEH&coords=" + getCoords() + "&EETT=" + EETT);
    }

    //power events that the correlator answers for type=query (fields 2 area, 3 time)
    private ArrayList<NetworkEvent> getCorrelatorEvents(String query) {

        ArrayList<NetworkEvent> events = new ArrayList();

        try {

            //Get alarms from Temip
            URLContextReader_object temip_object = new URLContextReader_object();
            // The query string is appended after "type=" as is, so it must already carry its own
            // '&' parameters.
            ArrayList<String> temip_info = temip_object.getUrlContext("http://"+correlator_ip+":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?type=" + query, "UTF-8");

            for (String temip_infoStr : temip_info) {

                // Field 2 is the area and field 3 the time. A line with fewer than four fields
                // throws and stops processing of later lines.
                String myArea = temip_infoStr.split(";")[2];
                String eventTime = new TimeStamp1(temip_infoStr.split(";")[3]).getNowFormated();
                
                NetworkEvent myNetworkEvent = new NetworkEvent();
                myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
                myNetworkEvent.setArea(myArea);
                myNetworkEvent.setStartTime(eventTime);

                //empty EndTime means that is STILL open
                myNetworkEvent.setEndTime("");

                myNetworkEvent.setDesc("Διακοπή ρευματος στην περιοχη " + myArea + " στις " + eventTime);

                events.add(myNetworkEvent);
            }


        } catch (Exception e) {
            e.printStackTrace(System.out);
        }



        return events;
    }

    /**
     * Makes two independent correlator requests, BEACON with coords and EETT, then DSL_reason_DEH
     * with coords only, and concatenates their events. A failure in one leaves the other's results
     * intact.
     */
    public ArrayList<NetworkEvent> getBeacom_alarms() {

        ArrayList<NetworkEvent> events = new ArrayList();

        try {

            //Get alarms from Temip
            URLContextReader_object temip_object = new URLContextReader_object();
            
            // Re-reads the correlator address on each call, shadowing the static field.
            String correlator_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "correlator", "UTF8");
            ArrayList<String> temip_info = temip_object.getUrlContext("http://" + correlator_ip + ":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?type=BEACON&coords=" + getCoords() + "&EETT=" + EETT, "UTF-8");

            for (String temip_infoStr : temip_info) {

                String myArea = temip_infoStr.split(";")[2];
                String eventTime = new TimeStamp1(temip_infoStr.split(";")[3]).getNowFormated();

                String source_type = temip_infoStr.split(";")[5];

                NetworkEvent myNetworkEvent = new NetworkEvent();
                // Field 5 selects the type. Any value other than the two checked leaves
                // NetworkEvent's default type.
                if (source_type.equals("TemipAlarm_AUMS")) {
                    myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
                } else if (source_type.equals("TemipAlarm_RAN")) {
                    myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_RAN);
                }

                myNetworkEvent.setArea(myArea);
                myNetworkEvent.setStartTime(eventTime);

                //empty EndTime means that is STILL open
                myNetworkEvent.setEndTime("");

                myNetworkEvent.setDesc("Διακοπή ρευματος στην περιοχη " + myArea + " στις " + eventTime);

                events.add(myNetworkEvent);
            }


        } catch (Exception e) {
            e.printStackTrace(System.out);
        }


        try {

            //Get alarms from AUMS
            URLContextReader_object temip_object = new URLContextReader_object();
            
            String correlator_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "correlator", "UTF8");
            // Unlike getDslEvents, this query sends no EETT.
            ArrayList<String> temip_info = temip_object.getUrlContext("http://" + correlator_ip + ":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?type=DSL_reason_DEH&coords=" + getCoords(), "UTF-8");

            for (String temip_infoStr : temip_info) {

                String myArea = temip_infoStr.split(";")[2];
                String eventTime = new TimeStamp1(temip_infoStr.split(";")[3]).getNowFormated();


                NetworkEvent myNetworkEvent = new NetworkEvent();
                myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
                myNetworkEvent.setArea(myArea);
                myNetworkEvent.setStartTime(eventTime);

                //empty EndTime means that is STILL open
                myNetworkEvent.setEndTime("");

                myNetworkEvent.setDesc("Διακοπή ρευματος στην περιοχη " + myArea + " στις " + eventTime);

                events.add(myNetworkEvent);
            }


        } catch (Exception e) {
            e.printStackTrace(System.out);
        }




        return events;
    }

    /**
     * Restricts AUMS alarms to a time window through timestamp1 and timestamp2.
     */
    public ArrayList<NetworkEvent> getAUMS_alarms(String timestamp1, String timestamp2) {

        return getAUMS_alarms("&timestamp1=" + timestamp1 + "&timestamp2=" + timestamp2);
    }

    /**
     * Restricts AUMS alarms by a depth value instead of timestamps.
     */
    public ArrayList<NetworkEvent> getAUMS_alarms(int depth) {

        return getAUMS_alarms("&depth=" + depth);
    }

    //AUMS alarms of the site's EETT, as DslamDetails.getAUMS_alarms reads them
    private ArrayList<NetworkEvent> getAUMS_alarms(String query) {

        // Returns early, so a site with no EETT never contacts the correlator.
        if (EETT == null || EETT.isEmpty()) {
            return new ArrayList();
        }
        return getCorrelatorEvents("AUMS&EETT=" + EETT + query);
    }

    
    //main 3 Getters and Setters
    public String getCoords() {
        return coords;
    }

    public void setCoords(String coords) {
        this.coords = coords;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getEETT() {
        return EETT;
    }

    public void setEETT(String EETT) {
        this.EETT = EETT;
    }
    
}
