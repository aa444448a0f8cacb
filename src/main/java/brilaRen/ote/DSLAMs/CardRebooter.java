/*
 * Asks a remote HTTP page to reset one card of a DSLAM and returns the first line of its reply.
 * The host comes from the shared parameters file and is read once into a static field. resetCard
 * first sets the JVM-wide http.proxyHost and http.proxyPort properties to empty strings, then
 * makes the call and wraps any failure in ResetCard_Exception.
 */
package brilaRen.ote.DSLAMs;

import java.net.URLEncoder;

import brilaRen.others.Parameters;
import brilaRen.utils.URLContextReader_object;

public class CardRebooter
{
	static String dslamDetailsFinder_ip = Parameters.loadStringValue(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties", "dslamDetailsFinder", "UTF8");

	public String resetCard(String dslamCode, String dslamCard, String dslamInfo) throws ResetCard_Exception
	{
		try
		{
			System.setProperty("http.proxyHost", "");
			System.setProperty("http.proxyPort", "");

			URLContextReader_object myDslamInfo_object = new URLContextReader_object();
			// Each query value is URL-encoded as UTF-8 while the reply is read as ISO-8859-7; an
			// empty reply makes get(0) throw, which ends up as ResetCard_Exception.
			return myDslamInfo_object.getUrlContext("http://" + dslamDetailsFinder_ip + ":8080/DSLAMDetails/CardReboot.jsp?dslamCode=" + URLEncoder.encode(dslamCode, "UTF-8") + "&dslamCard=" + URLEncoder.encode(dslamCard, "UTF-8") + "&dslamInfo=" + URLEncoder.encode(dslamInfo, "UTF-8"), "ISO-8859-7").get(0);
		}
		catch (Exception e)
		{
			throw new ResetCard_Exception(e.toString());
		}
	}

	public static void main(String[] args)
	{
		try
		{
			CardRebooter myCardRebooter = new CardRebooter();
			String respond = myCardRebooter.resetCard("18262", "14", "fgrfg");
			System.out.println("respond = " + respond);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
