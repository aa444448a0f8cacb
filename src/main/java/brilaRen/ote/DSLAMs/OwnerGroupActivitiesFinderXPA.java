/*
 * Fetches XPA routing data for a municipality from two JSPs on the host read at class load. Each
 * method URL-encodes the municipality as UTF-8, builds a GET URL and returns the result of
 * Helpme.getUrlContext_1Line, passing "error" as its second argument. main prints both lookups for
 * a sample municipality, then pulls a municipality out of a sample alarm text with
 * Helpme.findFieldValue and looks it up.
 */
package brilaRen.ote.DSLAMs;

import java.net.URLEncoder;

import brilaRen.others.Helpme;
import brilaRen.others.Parameters;

public class OwnerGroupActivitiesFinderXPA {
	static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");	
	
	
	/**
	 * URLEncoder turns non-ASCII letters into percent-encoded UTF-8 bytes and spaces into '+', so
	 * the query parameter stays valid; UTF-8 is always supported, so the encoding step itself does
	 * not fail.
	 */
	public String getACTIVITY_TO_NCC(String municipality) throws Exception {
		return Helpme.getUrlContext_1Line("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getOwnerGroupActivitiesFinderXPA.jsp?municipality=" + URLEncoder.encode(municipality, "utf-8"), "error");		
	}
	
	/**
	 * Same request pattern as getACTIVITY_TO_NCC, sent to a different JSP.
	 */
	public String getXPAMailReceipients(String municipality) throws Exception {
		return Helpme.getUrlContext_1Line("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getXPAMailReceipients.jsp?municipality=" +  URLEncoder.encode(municipality, "utf-8"), "error");		
	}
	
	 
	public static void main(String[] args) {       
	  try {
		  System.out.println("ACTIVITY_TO  = " + new OwnerGroupActivitiesFinderXPA().getACTIVITY_TO_NCC("ΑΜΠΕΛΟΚΗΠΩΝ" ));
		  System.out.println("receipients  = " + new OwnerGroupActivitiesFinderXPA().getXPAMailReceipients("ΑΜΠΕΛΟΚΗΠΩΝ" ));
		  
		  String additionalText = ".ote.aums.AUMS-OC###AlarmData="
                  + "Διαρροή Αέρα Καλωδίων ΞΠΑ 1,"
                  + "Field1=Διαρροή Αέρα Καλωδίων ΞΠΑ 1-1 Ροόμετρο 1,"
                  + "Field2=ΕΛΕΥΣΙΝΑ 0135,"
                  + "Field3=5455,"
                  + "Field4=00060296,"
                  + "Field5=," 
                  + "Field6=ΔΥΤΙΚΗΣ ΑΤΤΙΚΗΣ,"
                  + "Field7=Β.Δ. ΑΤΤΙΚΗΣ,"
                  
                  + "Field8=ΤΠΑ,"
                  + "Field9=2021/11/18 11:00:39,"
                  + "@ Site_Id=07ed0ef0-19e0-4be6-a9f7-002a56af71f7,"
                  + " Asset_Id=debaa8c5-55b3-4dc5-8928-7b2fa3105452,"
                  + " Event_Time=Thu Nov 18 10:55:00 EET 2021;Thu Nov 18 11:00:39 EET 2021,"
                  + " Aums_Event_Type=Διαρροή Αέρα Καλωδίων ΞΠΑ 1,"
                  + " Aums_Severity=100,"
                  + " Notification_id=983115258,"
                  + " Correlated_Notification=1226617668,"
                  + " Additional_Text=State Variable CRAL,"
                  + " Alarm_Code=5455,"
                  + " AIMMS Reference Id=," 
                  + " ";			 
		   
		   // Passes "Field6=" as the start marker and "," as the end marker to pick the
		   // municipality out of the sample text.
		   String MUNICIPALITY = Helpme.findFieldValue(additionalText, "Field6=" , "," ); 

		  OwnerGroupActivitiesFinderXPA myOnerGroupActivitiesFinder = new OwnerGroupActivitiesFinderXPA();
		  // The returned value is discarded, so this call only exercises the request.
		  myOnerGroupActivitiesFinder.getACTIVITY_TO_NCC(MUNICIPALITY);
		  
	    }catch (Exception e) {
	           e.printStackTrace();
	    }
    }


}
