/*
 * Looks up details of a DSLAM from an HTTP service whose host is read once, when the class loads,
 * from a properties file under APPLICATIONS_PATH. Each lookup first clears the JVM-wide
 * http.proxyHost and http.proxyPort properties, then fetches a response and turns it into a
 * DslamDetails. getDslamDetailsOld splits a semicolon-separated line, getDslamDetails parses a
 * JSON array with Gson, and getDslamDetails1 reads a JSON object obtained through CommonUrls.
 * getTotalDslPorts reads a single count, and main runs a sample lookup and prints the result.
 */
package brilaRen.ote.DSLAMs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import brilaRen.others.Parameters;
import brilaRen.utils.CommonUrls;
import brilaRen.utils.URLContextReader_object;

import org.json.JSONObject;

public final class DslamDetailsFinder {
	/**
	 * Evaluated once in the static initializer and shared by every instance; if APPLICATIONS_PATH
	 * is unset, System.getenv returns null and string concatenation yields a path starting with
	 * "null/common/conf".
	 */
	static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");
	/**
	 * Servlet address used only by getTotalDslPorts; the lookup methods build their own URLs from
	 * dslamDetailsFinder_ip.
	 */
	String URL ="";
	
	/**
	 * Lets callers point getTotalDslPorts at another servlet address.
	 */
	public DslamDetailsFinder(String URL) {
		this.URL = URL;
	}
	public DslamDetailsFinder() {
		this.URL = "http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/DSLAMDetailsServlet";
	}

	/**
	 * Sends the DSLAM_TOTAL query and parses the first element of the reply; Integer.valueOf
	 * throws NumberFormatException for non-numeric text or for values beyond int range, and the
	 * int is widened to long on return.
	 */
	public long getTotalDslPorts() throws Exception{
		URLContextReader_object myDslamInfo_object = new URLContextReader_object(); 	
		
		// Disable the HTTP proxy
		System.setProperty("http.proxyHost", "");
		System.setProperty("http.proxyPort", "");
		 
		// The proxy settings above go through System.setProperty, so they apply to every
		// connection in the JVM, not only this request.
		String totalS = myDslamInfo_object.getUrlContext(URL + "?DSLAM_TOTAL=x").get(0);
		return Integer.valueOf(totalS);			
	}

	/**
	 * Builds its URL from dslamDetailsFinder_ip, so a URL given to the constructor has no effect
	 * here; the reply is decoded as ISO-8859-7 and only the first element returned by
	 * getUrlContext is split on ';'.
	 */
	public DslamDetails getDslamDetailsOld(String dslamCode) throws Exception{
        DslamDetails myDslamInfo = null;
		
		
		// Disable the HTTP proxy
		System.setProperty("http.proxyHost", "");
		System.setProperty("http.proxyPort", "");
		 
		URLContextReader_object myDslamInfo_object = new URLContextReader_object(); 	
		String[] dslamStrInfo = myDslamInfo_object.getUrlContext("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/DSLAMDetailsServlet?DSLAM_CODEs=" + dslamCode, "ISO-8859-7").get(0).split(";");
		// Fields 0 to 9 are required in fixed order; a reply with fewer than ten fields, or with a
		// non-numeric port count, throws, and the exception is rethrown unchanged to the caller.
		try{
		    String EETT =  dslamStrInfo[0];
		    String IP = dslamStrInfo[1];
		    String Bras = dslamStrInfo[2];
		    String Dslam = dslamStrInfo[3];
		    String Area = dslamStrInfo[4];
		    String HostName = dslamStrInfo[5];
		    String SiteTEK = dslamStrInfo[6];		    
		    int DslamPorts = Integer.valueOf(dslamStrInfo[7]);		    
		    int potsPorts = Integer.valueOf(dslamStrInfo[8]);
		    String coords = dslamStrInfo[9];
		    String nextHop = "";
		    // Field 10 is optional; a ten-field reply leaves nextHop as "".
		    if(dslamStrInfo.length > 10){
		    	 nextHop = dslamStrInfo[10]; 		    	
		    }
		    long registrations = 0;
		    // Field 11 is read in its own try so that a missing or non-numeric registration count
		    // only prints a stack trace and leaves registrations at 0; an eleven-field reply, for
		    // example, throws ArrayIndexOutOfBoundsException here and the object is still built.
		    try{
		    	registrations = Integer.valueOf(dslamStrInfo[11]);
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
			myDslamInfo = new DslamDetails(EETT, IP, Bras, Dslam,Area, HostName, SiteTEK , DslamPorts, potsPorts, coords,nextHop,registrations);
		}catch(Exception e){throw e;}
		return myDslamInfo;								
	}	
	

	/**
	 * Requests the JSP variant for the code, logs the URL, and deserializes the first element
	 * returned by getUrlContext as a JSON array of DslamDetails, with Gson matching JSON keys to
	 * DslamDetails field names.
	 */
	public DslamDetails getDslamDetails(String dslamCode) throws Exception{ 	   
       // Disable the HTTP proxy
       System.setProperty("http.proxyHost", "");  
       System.setProperty("http.proxyPort", "");  
       
       URLContextReader_object myDslamInfo_object = new URLContextReader_object();  
       String url = "http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getDslamDetails.jsp?DSLAM_CODEs=" + dslamCode;
       System.out.println(url);
       String dslamStrInfo = myDslamInfo_object.getUrlContext(url, "ISO-8859-7").get(0);       
       
       Gson gson = new Gson();
       // The anonymous TypeToken subclass keeps the generic List<DslamDetails> type, which a plain
       // class literal would lose to erasure.
       Type type = new TypeToken<List<DslamDetails>>(){}.getType();
       List<DslamDetails> myDslamInfoList = gson.fromJson(dslamStrInfo, type);       
       
       // Only the first entry is returned when the array holds several; a null parse result or an
       // empty array yields null, so callers must check for null.
       if (myDslamInfoList != null && !myDslamInfoList.isEmpty()) {
           return myDslamInfoList.get(0);
       }
       return null;
    }


	/**
	 * Fills only the fields present in the CommonUrls JSON reply: IP, Bras, HostName and nextHop
	 * stay "" and the port counts and registrations stay 0. JSONObject.getString throws
	 * JSONException when a key is missing, so any absent key aborts the lookup.
	 */
	public DslamDetails getDslamDetails1(String dslamCode) throws Exception{

		 
       // Disable the HTTP proxy
       System.setProperty("http.proxyHost", "");  
       System.setProperty("http.proxyPort", "");  
       
       CommonUrls myCommonUrls = new CommonUrls(); 
       String info =  myCommonUrls.getDslamInfo(dslamCode);
       JSONObject obj = new JSONObject(info);  
	    String EETT =  obj.getString("eett");
	    String IP = "";
	    String Bras = ""; 
	    String Dslam = obj.getString("DSLAM_CODE");
	    String Area = obj.getString("address");
	    String HostName = ""; 
	    int DslamPorts = 0;	    
	    String SiteTEK = obj.getString("tex");
	    int potsPorts = 0;
	    // Joins latitude and longitude with a comma, so "1.5" and "2.5" give "1.5,2.5".
	    String coords = obj.getString("lat") + "," + obj.getString("lng");
	    String nextHop = "";	
	    long dslamRegistrations = 0;	   
	    
		
	    
	    DslamDetails myDslamDetails = new DslamDetails(EETT, IP, Bras, Dslam,Area, HostName, SiteTEK , DslamPorts, potsPorts, coords,nextHop,dslamRegistrations);
	    // areaLarge is not a constructor argument, so it is set afterwards from the municipality
	    // key.
	    myDslamDetails.setAreaLarge(obj.getString("municipality"));
	    
	    return myDslamDetails; 
    }
	 
	 
	/**
	 * Looks up a fixed code through getDslamDetails and prints its fields; a null result makes the
	 * first getter call throw NullPointerException, which the catch block prints.
	 */
	public static void main(String[] args) {       
       try {
           String dslCode = "31571";
           DslamDetailsFinder myDslamDetailsFinder = new DslamDetailsFinder();
           DslamDetails myDslamDetails = myDslamDetailsFinder.getDslamDetails(dslCode);
           System.out.println("...............myDslamDetails=" + myDslamDetails.getMyDEDHE_MWs());
           System.out.println("EETT = " + myDslamDetails.getMyEETT() );
           System.out.println("getMyHostName = " + myDslamDetails.getMyHostName() );
           System.out.println("getArea = " + myDslamDetails.getMyArea());
           System.out.println("getAreaLarge = " + myDslamDetails.getAreaLarge());
           System.out.println("getPotsPorts = " + myDslamDetails.getPotsPorts() );
           System.out.println("getMyDslPorts = " + myDslamDetails.getMyDslPorts() );
           System.out.println("getMyDslCoords = " + myDslamDetails.getCoords() );
           System.out.println("getNextHop = " + myDslamDetails.getNextHop() );
           System.out.println("getNextHop = " + myDslamDetails.getCoords() );
           System.out.println("getDslamRegistrations = " + myDslamDetails.getDslamRegistrations());
           System.out.println("IP = " + myDslamDetails.getMyIP());
           

           System.out.print("isMSAN = ");
           // The printed isMSAN value is true only when there are POTS ports and no DSL ports.
           System.out.println(myDslamDetails.getPotsPorts() > 0 && myDslamDetails.getMyDslPorts() == 0);
           
           System.out.print("isWithoutCust = ");
           System.out.println("isWithoutCust = " + myDslamDetails != null && myDslamDetails.getPotsPorts() == 0 && myDslamDetails.getMyDslPorts() == 0);
           
           
	       System.out.println("NetworkEvents = ");
           ArrayList<NetworkEvent> myNetworkEvents = myDslamDetails.getNetworkEvents();
	       for (NetworkEvent myNetworkEvent: myNetworkEvents){				System.out.println( myNetworkEvent.getDesc() + " " + myNetworkEvent.getStartTime() + " " + myNetworkEvent.getEndTime() + " " + myNetworkEvent.getArea());
	       }
           // Serializes the whole object back to JSON with Gson, showing every field, including
           // those without their own print line.
           Gson gson = new Gson();
           System.out.println(gson.toJson(myDslamDetails));
           
       } catch (Exception e) {
           e.printStackTrace();
       }
	 }

}
