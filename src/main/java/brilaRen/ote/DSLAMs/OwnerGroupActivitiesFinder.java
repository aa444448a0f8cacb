/*
 * Reads activity routing values for a municipality and owner pair from a JSP on the same host the
 * DSLAM finder uses. Every getter clears the JVM-wide proxy properties, POSTs MUNICIPALITY and
 * OWNER as form text, splits the reply on ';' and returns one trimmed field chosen by a fixed
 * index. The getters share no state except the host read at class load, so each one makes its own
 * request. Any failure is swallowed and returns "". main calls each getter with sample values.
 */
package brilaRen.ote.DSLAMs;

import java.net.URL;

import brilaRen.others.Parameters;
import brilaRen.utils.URLContextReader_object;

public class OwnerGroupActivitiesFinder {
	/**
	 * Loaded the same way as in DslamDetailsFinder: once at class load, from the key
	 * dslamDetailsFinder, with a "null" path prefix when APPLICATIONS_PATH is unset.
	 */
	static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");
	
	
	
	/**
	 * Returns field 1; for example, a reply "a; b ;c" splits into "a", " b ", "c" and yields "b".
	 */
	public String getACTIVITY_TO_NCC(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{				
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getACTIVITY_TO_NCC dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			// A reply with too few fields throws ArrayIndexOutOfBoundsException, and the empty
			// catch leaves ans as "", so callers cannot tell a failed request from an empty field.
			ans = dslamStrInfo[1].trim();
		}catch(Exception e){} 	
		return ans; 		
	}
	
	/**
	 * Returns field 6, the same index as getWFMActivityType, without logging the reply.
	 */
	public String getACTIVITY_TO_SDBM(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{
			String[] dslamStrInfo = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner).split(";");
			ans = dslamStrInfo[6].trim();			
		}catch(Exception e){} 	
		return ans; 		
	}
	
	/**
	 * Returns field 2; the reply needs at least three fields.
	 */
	public String getACTIVITY_TO_FIELD1(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{				
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getACTIVITY_TO_FIELD1 dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			ans = dslamStrInfo[2].trim();
		}catch(Exception e){} 	
		return ans; 		
	}
	
	/**
	 * Returns field 3; the reply needs at least four fields.
	 */
	public String getACTIVITY_TO_FIELD2(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{				
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getACTIVITY_TO_FIELD2 dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			ans = dslamStrInfo[3].trim();
		}catch(Exception e){} 	
		return ans; 		
	}
	
	
	/**
	 * Returns field 6 but sends the POST twice: the first reply is only printed and the second is
	 * the one parsed, so the two can differ if the service changes in between.
	 */
	public String getWFMActivityType(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{	
			System.out.println(myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner));
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getWFMActivityType dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			ans = dslamStrInfo[6].trim();
		}catch(Exception e){} 	
		return ans; 		
	}

	
	/**
	 * Returns field 4; the reply needs at least five fields.
	 */
	public String getTECHCNICAL_DEPARTMENT(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{				
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getTECHCNICAL_DEPARTMENT dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			ans = dslamStrInfo[4].trim();
		}catch(Exception e){} 	
		return ans; 		
	}
	
	
	/**
	 * Returns field 7, so the reply needs at least eight fields; its log line carries the same
	 * label as getTECHCNICAL_DEPARTMENT.
	 */
	public String getACTIVITY_DISPACHER(String municipality, String owner) {
		String ans="";
		System.setProperty("http.proxyHost", "");   
		System.setProperty("http.proxyPort", "");   	
		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		try{				
			String dslamStrInfo_ = myDslamInfo_object.postTextToUrl(new URL("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/OnerGroupActivitiesFinder.jsp"), "MUNICIPALITY=" + municipality + "&OWNER=" + owner);
			System.out.println("getTECHCNICAL_DEPARTMENT dslamStrInfo_=" + dslamStrInfo_);
			String[] dslamStrInfo = dslamStrInfo_.split(";");
			ans = dslamStrInfo[7].trim();
		}catch(Exception e){} 	
		return ans; 		
	}

 

	/**
	 * Calls each getter with sample municipality and owner values, which sends one POST per call
	 * and two for getWFMActivityType.
	 */
	public static void main(String[] args) {       
	  try {

		  OwnerGroupActivitiesFinder myOnerGroupActivitiesFinder = new OwnerGroupActivitiesFinder();
		  System.out.println("\ngetTECHCNICAL_DEPARTMENT  = " + myOnerGroupActivitiesFinder.getTECHCNICAL_DEPARTMENT("ΚΥΚΛΑΔΩΝ" ,"NMC-SDBM"));
		  System.out.println("getACTIVITY_TO_NCC  = " + myOnerGroupActivitiesFinder.getACTIVITY_TO_NCC("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
		  System.out.println("getACTIVITY_TO_FIELD1  = " + myOnerGroupActivitiesFinder.getACTIVITY_TO_FIELD1("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
		  System.out.println("ACTIVITY_TO_SDBM  = " + myOnerGroupActivitiesFinder.getACTIVITY_TO_SDBM("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
		  System.out.println("getACTIVITY_TO_FIELD1  = " + myOnerGroupActivitiesFinder.getACTIVITY_TO_FIELD1("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
		  System.out.println("WFMActivityType  = " + myOnerGroupActivitiesFinder.getWFMActivityType("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
		  System.out.println("ACTIVITY_DISPACHER  = " + myOnerGroupActivitiesFinder.getACTIVITY_DISPACHER("ΛΕΣΒΟΥ" ,"NMC-SDBM"));
	    }catch (Exception e) {
	           e.printStackTrace();
	    }
    }


}
