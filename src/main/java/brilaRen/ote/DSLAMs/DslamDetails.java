/*
 * Holds one DSLAM's inventory record (codes, IP, port counts, coordinates, next hop) and gathers
 * live network events for it from HTTP services. The service hosts are read once from the shared
 * parameters file into static fields. Each event method fetches semicolon-separated lines and
 * turns each line into a NetworkEvent; on any exception it prints the stack trace and returns the
 * events built up to that point. getNetworkEvents merges the planned-outage and beacon lists. The
 * static helpers ping, weather and getEquipmentUpTime make single calls and let errors reach the
 * caller, after setting the JVM-wide HTTP proxy properties to empty strings.
 */
package brilaRen.ote.DSLAMs;

import java.util.ArrayList;

import brilaRen.others.Parameters;
import brilaRen.time.TimeStamp1;
import brilaRen.utils.JsonParser;
import brilaRen.utils.URLContextReader_object;

public class DslamDetails implements Comparable
{
	/**
	 * These hosts are loaded at class initialization, so later edits to the parameters file are
	 * not seen by an already loaded class.
	 */
	static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");
	static String correlator_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "correlator", "UTF8");
	static String weatherProxy_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "weather", "UTF8");

	private String EETT;
	private String SiteTEK;
	private String IP;
	/**
	 * Bras, Dslam, Area and HostName can be set only through the constructor.
	 */
	private final String Bras;
	private final String Dslam;
	private final String Area;
	private String areaLarge;
	private final String HostName;
	private int DslamPorts;
	private int potsPorts;
	private String coords;
	private String nextHop;	
	private long dslamRegistrations;

	/**
	 * areaLarge is not a constructor argument and stays null until setAreaLarge is called.
	 */
	public DslamDetails(String EETT, String IP, String Bras, String Dslam, String Area, String HostName, String SiteTEK, int DslamPorts, int potsPorts, String coords, String nextHop, long dslamRegistrations)
	{
		this.EETT = EETT;
		this.IP = IP;
		this.Bras = Bras;
		this.Dslam = Dslam;
		this.Area = Area;
		this.HostName = HostName;
		this.DslamPorts = DslamPorts;
		this.SiteTEK = SiteTEK;
		this.potsPorts = potsPorts;
		this.coords = coords;
		this.nextHop = nextHop;
		this.dslamRegistrations = dslamRegistrations;
	}

	/**
	 * Compares the Dslam strings lexicographically, so "100" sorts before "99"; an argument that
	 * is not a DslamDetails causes a ClassCastException.
	 */
	@Override
	public int compareTo(Object otherDslamDetails)
	{
		return Dslam.compareTo(((DslamDetails) otherDslamDetails).Dslam);
	}

	/**
	 * The output leaves out areaLarge, nextHop and dslamRegistrations, and fields that are null
	 * print as "null".
	 */
	@Override
	public String toString()
	{
		String str = EETT + ";" + IP + ";" + Bras + ";" + Dslam + ";" + Area + ";" + HostName + ";" + SiteTEK + ";" + DslamPorts + ";" + potsPorts + ";" + coords;
		return str;
	}

	/**
	 * True only when there are POTS ports and no DSL ports: 48 POTS and 0 DSL gives true, while 48
	 * POTS and 24 DSL gives false.
	 */
	public boolean isMSAN()
	{
		if (this == null)
			return false;
		else
			return ( (getPotsPorts() > 0) && (getMyDslPorts() == 0) );
	} 	
    
	/**
	 * True only when both port counts are zero.
	 */
	public boolean isWithoutCust()
	{
		if (this == null)
			return false;
		else
			return ( (getPotsPorts() == 0) && (getMyDslPorts() == 0) );
	} 	
	
    /**
     * Makes a fresh beacon query on every call. A failed query yields an empty list, so the result
     * is then false.
     */
    public boolean isNearDEDHE_AUMS()
    {
 		return (getBeacom_alarms().size()>0);
    }
    
    /**
     * Makes a fresh planned-outage query on every call, and a failed query reads as false.
     */
    public boolean isNearDEDHE_MW()
    {
 		return (getMyDEDHE_MWs().size()>0);
    }
    
	public String getMyEETT()
	{
		return EETT;
	}
	
	public void setMyEETT(String EETT)
	{
		this.EETT = EETT;
	}

	public String getMyIP()
	{
		return IP;
	}

	public void setMyIP(String IP)
	{
		this.IP = IP;
	}

	public String getMyBras()
	{
		return Bras;
	}

	public String getMyDslam()
	{
		return Dslam;
	}

	public String getMyArea()
	{
		return Area;
	}
	
	public String getMyHostName()
	{
		return HostName;
	}

	public int getMyDslPorts()
	{
		return DslamPorts;
	}

	public void setMyDslPorts(int DslamPorts)
	{
		this.DslamPorts = DslamPorts;
	}
	
	public String getMySiteTEK()
	{
		return SiteTEK;
	}

	public void setMySiteTEK(String SiteTEK)
	{
		this.SiteTEK = SiteTEK;
	}

	public int getPotsPorts()
	{
		return potsPorts;
	}

	public void setPotsPorts(int potsPorts)
	{
		this.potsPorts = potsPorts;
	}

	public long getDslamRegistrations()
	{
		return dslamRegistrations ;
	}

	public void setDslamRegistrations(long dslamRegistrations)
	{
		this.dslamRegistrations = dslamRegistrations;
	}
	
	public String getAreaLarge()
	{
		return areaLarge;
	}

	public void setAreaLarge(String areaLarge)
	{
		this.areaLarge = areaLarge;
	}

	
	/**
	 * Makes two remote calls and lists planned-outage events before beacon events.
	 */
	public ArrayList<NetworkEvent> getNetworkEvents()
	{
		ArrayList<NetworkEvent> events = new ArrayList<NetworkEvent>();
		events.addAll(this.getMyDEDHE_MWs());
		events.addAll(this.getBeacom_alarms());
		
		return events;
	}
	
	/**
	 * Queries planned power outages by the Dslam code. In each reply line, field 1 is the area,
	 * field 3 the start time and field 4 the end time.
	 */
	public ArrayList<NetworkEvent> getMyDEDHE_MWs()
	{
	    ArrayList<NetworkEvent> events = new ArrayList<NetworkEvent>();

		try
		{
			String MyDEHInfo;
			String[] dslamDEHInfo;

			URLContextReader_object myDslamInfo_object = new URLContextReader_object();
			ArrayList dslamDEHInfo_list = myDslamInfo_object.getUrlContext("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/DSLAMDetailsServlet?" + "DSLAM_CODE_DEDHE=" + Dslam, "ISO-8859-7");

			for (Object mydslamDEHInfoObj : dslamDEHInfo_list)
			{
				MyDEHInfo = (String) mydslamDEHInfoObj;
				dslamDEHInfo = MyDEHInfo.split(";");
				// A line with fewer than five fields throws here, and the outer catch then drops
				// that line and every line after it.
				String myArea = dslamDEHInfo[1];
				String StartTime = dslamDEHInfo[3];
				String EndTime = dslamDEHInfo[4];

				NetworkEvent myNetworkEvent = new NetworkEvent();
				myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_MW);
				myNetworkEvent.setArea(myArea);
				myNetworkEvent.setStartTime(StartTime);
				myNetworkEvent.setEndTime(EndTime);
				
				// Calculate Estimated Repair Time
				String ert;
				// An end time that fails to parse becomes "N/A", but the start time below has no
				// such guard, so a bad start time stops the loop.
				try
				{
					ert = new TimeStamp1(EndTime).getNowFormated();
				}
				catch (Exception e)
				{
					ert = "N/A";
				}
				
				// Builds the Greek user-facing text from the area, the formatted start time and
				// the estimated repair time.
				myNetworkEvent.setDesc("Προγραμματισμένη διακοπή ρευματος στην περιοχη " + myArea + " στις " + new TimeStamp1(StartTime).getNowFormated() + " Εκτιμώμενος χρονος αποκατάστασης: " + ert);
						
				events.add(myNetworkEvent);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}

		return events;
	}
	
	
    /**
     * Queries the correlator with type=BEACON using this DSLAM's coordinates and EETT. In each
     * line, field 2 is the area, 3 the event time, 4 the synopsis and 5 the source type.
     */
    public ArrayList<NetworkEvent> getBeacom_alarms()
    {
    	ArrayList<NetworkEvent> events = new  ArrayList<NetworkEvent>();
    	
		try
		{
                    String myArea, eventTime, synopsis, source_type;
		    
		    URLContextReader_object temip_object = new URLContextReader_object();
		    ArrayList<String> temip_info = temip_object.getUrlContext("http://"+correlator_ip+":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?type=BEACON&coords=" + getCoords() + "&EETT=" + EETT, "UTF-8");
		    
		    for (String temip_infoStr : temip_info)
		    {
					myArea = temip_infoStr.split(";")[2];
					eventTime = (new TimeStamp1(temip_infoStr.split(";")[3])).getNowFormated();
					source_type = temip_infoStr.split(";")[5];
					synopsis = temip_infoStr.split(";")[4];
		
					NetworkEvent myNetworkEvent = new NetworkEvent();
					
					// Any source type other than these two leaves the event's type at whatever
					// NetworkEvent sets by default.
					if (source_type.equals("TemipAlarm_AUMS"))
						myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
					else if (source_type.equals("TemipAlarm_RAN"))
						myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_RAN);
					
					myNetworkEvent.setArea(myArea);
					myNetworkEvent.setStartTime(eventTime);
					// These alarms have no end time, so an empty string is stored.
					myNetworkEvent.setEndTime("");
					myNetworkEvent.setDesc(synopsis);
									
					events.add(myNetworkEvent);
		    }

		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		
    	return events;
    }

    /**
     * Fetches AUMS alarms between the two timestamps, which are passed to the correlator exactly
     * as given. An empty EETT skips the call and returns an empty list, and a null EETT throws
     * inside the try, which also gives an empty list.
     */
    public ArrayList<NetworkEvent> getAUMS_alarms(String timestamp1, String timestamp2)
    {
        ArrayList<NetworkEvent> events = new  ArrayList<NetworkEvent>();
        ArrayList<String> temip_info;
        String myReason, myArea, eventTime;
        
        try
        {
            if (!EETT.isEmpty())
            {
                URLContextReader_object temip_object = new URLContextReader_object();
                temip_info = temip_object.getUrlContext("http://"+correlator_ip+":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?" + "type=AUMS&EETT=" + EETT + 
                                                        "&timestamp1="+timestamp1+"&timestamp2="+timestamp2, "UTF-8");
        
                for (String temip_infoStr : temip_info)
                {
                        myReason = temip_infoStr.split(";")[1];
                        myArea = temip_infoStr.split(";")[2];
                        eventTime = (new TimeStamp1(temip_infoStr.split(";")[3])).getNowFormated();
        
                        NetworkEvent myNetworkEvent = new NetworkEvent();
                        myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
                        myNetworkEvent.setArea(myArea);
                        myNetworkEvent.setStartTime(eventTime);
                        myNetworkEvent.setEndTime("");
                        myNetworkEvent.setDesc("Διακοπή ρευματος στην περιοχη " + myArea + " στις " + eventTime);
        
                        events.add(myNetworkEvent);
                }
            }
        }
        catch (Exception e)
        {
                e.printStackTrace(System.out);
        }
        return events;
    }
    
    /**
     * Works the same way as the timestamp overload, but limits the query with a depth value
     * instead of a time window.
     */
    public ArrayList<NetworkEvent> getAUMS_alarms(int depth)
    {
        ArrayList<NetworkEvent> events = new  ArrayList<NetworkEvent>();
        ArrayList<String> temip_info;
        String myReason, myArea, eventTime;
        
        try
        {
            if (!EETT.isEmpty())
            {
                URLContextReader_object temip_object = new URLContextReader_object();
                temip_info = temip_object.getUrlContext("http://"+correlator_ip+":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?" + "type=AUMS&EETT=" + EETT + 
                                                        "&depth="+depth, "UTF-8");
        
                for (String temip_infoStr : temip_info)
                {
                        myReason = temip_infoStr.split(";")[1];
                        myArea = temip_infoStr.split(";")[2];
                        eventTime = (new TimeStamp1(temip_infoStr.split(";")[3])).getNowFormated();
        
                        NetworkEvent myNetworkEvent = new NetworkEvent();
                        myNetworkEvent.setType(NetworkEvent.TYPE_DEDHE_AUMS);
                        myNetworkEvent.setArea(myArea);
                        myNetworkEvent.setStartTime(eventTime);
                        myNetworkEvent.setEndTime("");
                        myNetworkEvent.setDesc("Διακοπή ρευματος στην περιοχη " + myArea + " στις " + eventTime);
        
                        events.add(myNetworkEvent);
                }
            }
        }
        catch (Exception e)
        {
                e.printStackTrace(System.out);
        }
        return events;
    }    

    /**
     * Fetches power-supply alarms for this EETT. The description contains only the formatted event
     * time.
     */
    public ArrayList<NetworkEvent> getPOWER_alarms()
    {
        ArrayList<NetworkEvent> events = new  ArrayList<NetworkEvent>();
        ArrayList<String> temip_info;
        String myArea, eventTime;
        
        try
        {
            if (!EETT.isEmpty())
            {
                URLContextReader_object temip_object = new URLContextReader_object();
                temip_info = temip_object.getUrlContext("http://"+correlator_ip+":8080/CORELLATION_PROJECT/checkForTemipAlarms.jsp?" + "type=POWER&EETT=" + EETT, "UTF-8");
        
                for (String temip_infoStr : temip_info)
                {
                    myArea = temip_infoStr.split(";")[2];
                    eventTime = (new TimeStamp1(temip_infoStr.split(";")[3])).getNowFormated();
    
                    NetworkEvent myNetworkEvent = new NetworkEvent();
                    myNetworkEvent.setType(NetworkEvent.TYPE_POWER_SUPPLY);
                    myNetworkEvent.setArea(myArea);
                    myNetworkEvent.setStartTime(eventTime);
                    myNetworkEvent.setEndTime("");
                    myNetworkEvent.setDesc("Διαπιστώθηκε πρόβλημα τροφοδοσίας  στις " + eventTime);
    
                    events.add(myNetworkEvent);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }
        return events;
    }    
    
	/**
	 * Reads the ping proxy host from the parameters file on every call rather than caching it. The
	 * proxy properties are changed even when the IP check then throws. The method returns true
	 * only if the reply's first line is exactly "true".
	 */
	public static boolean ping(String ip) throws Exception
	{
		System.setProperty("http.proxyHost", "");
		System.setProperty("http.proxyPort", "");

		if (ip == null || ip.isEmpty())
			throw new Exception("IP is NULL");

		String pingProxy_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "pingProxy", "UTF8");
		
		URLContextReader_object ping_object = new URLContextReader_object();
		String pingInfo = ping_object.getUrlContext("http://"+pingProxy_ip+":8080//PingProxy/pingProxy.jsp?ip=" + ip, "ISO-8859-7").get(0);
		return pingInfo.equals("true");
	}
    
    /**
     * Returns the second line of the reply, so a reply with fewer than two lines throws. A null or
     * empty code returns "N/A" without any call.
     */
    public static String weather(String dslam) throws Exception
    {
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");

        if (dslam != null && !dslam.isEmpty())
        {
            URLContextReader_object weather_object = new URLContextReader_object();
            String weatherInfo = weather_object.getUrlContext("http://"+weatherProxy_ip+":8080/Weather/weather.jsp?dslam=" + dslam, "UTF8").get(1);
            System.out.println("weather is:" + weatherInfo);
            return weatherInfo;
        }
        else
            return "N/A";
    }
	
	/**
	 * Reads the first reply line as JSON and takes its "since" value. An empty value means the
	 * equipment is offline and throws EquipmentUpTimeOfflineException; otherwise the method
	 * returns the minutes between now and that moment.
	 */
	public static double getEquipmentUpTime(String dslCode) throws Exception
	{
		System.setProperty("http.proxyHost", "");
		System.setProperty("http.proxyPort", "");

		URLContextReader_object myDslamInfo_object = new URLContextReader_object();
		String res = myDslamInfo_object.getUrlContext("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/getEquipmentUptime.jsp?param=" + dslCode, "ISO-8859-7").get(0);

		String since = JsonParser.getJsonValueOf(res, "since", JsonParser.TYPE_String);
		

		if (!since.isEmpty())
		{
			// now as TimeStamp object
			TimeStamp1 now = new TimeStamp1();

			// since as a TimeStamp object
			// yyyy-MM-ddTHH:mm:ssZ --> yyyyMMddTHHmmss.000
			String sinceTimeStamp_ = since.substring(0, 4) + since.substring(5, 7) + since.substring(8, 10) + "T" + since.substring(11, 13) + since.substring(14, 16) + since.substring(17, 19) + ".000";
			TimeStamp1 sinceTimeStamp = new TimeStamp1(sinceTimeStamp_);

			return now.minutesDiff(sinceTimeStamp);
		}
		else
			throw new EquipmentUpTimeOfflineException(dslCode);
	}

	public String getCoords()
	{
		return coords;
	}

	public void setCoords(String coords)
	{
		this.coords = coords;
	}

	/**
	 * For example, 180 degrees becomes 180 × π / 180 = π radians.
	 */
	private double deg2rad(double deg)
	{
		return (deg * Math.PI / 180.0);
	}

	/**
	 * For example, π radians becomes π × 180 / π = 180 degrees.
	 */
	private double rad2deg(double rad)
	{
		return (rad * 180.0 / Math.PI);
	}

	public String getNextHop()
	{
		return nextHop;
	}

	public void setNextHop(String nextHop)
	{
		this.nextHop = nextHop;
	}

	/**
	 * Runs a sample: two weather lookups, then an uptime lookup that prints "is off" when the
	 * equipment reports no since value.
	 */
	public static void main(String[] args)
	{
		String dslCode = "33499";
		try
		{
			System.out.println("weather is:" + weather("22859"));
			System.out.println("weather is:" + weather("22859"));
			System.out.println(getEquipmentUpTime(dslCode));
		}
		catch (EquipmentUpTimeOfflineException e)
		{
			System.out.println("is off");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
