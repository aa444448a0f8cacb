/*
 * Splits each line given to parseAction into fields and passes every field array, as an
 * EventObject, to the registered listeners. Once keepResultsMapped names a key column, it also
 * indexes those arrays by the value in that column, in the order the lines arrive. Callers that
 * already hold split fields can call parseValuesAction directly.
 */
package brilaRen.fileIO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

import brilaRen.fileIO.csv.LineParserListener;
import brilaRen.fileIO.csv.RadiusLog_LineParserListener;

public class CSV_LineParser extends SimpleLineParser {

	private  boolean keepResultsMapped=false;	
	private  boolean remove_leading_zeros_from_key=false;		
		
	private int keyColumn=1;	
	public String splitterStr=";";
	
	/**
	 * A repeated key replaces the stored fields but keeps its first position. Code that iterates
	 * the returned map must synchronize on it.
	 */
	private final Map<String,String[]> mappedObjs=Collections.synchronizedMap(new LinkedHashMap<String, String[]>());		
	private final ArrayList<LineParserListener> lineParserListeners=new ArrayList<LineParserListener>();

	
	public void addListeners(LineParserListener myListener) { lineParserListeners.add(myListener); }	
	
	@Override
	public Object parseAction(String str) throws Exception {		
		// The separator is a regular expression, so characters such as "|" or "." must be escaped.
		String[] myValues=str.split(splitterStr);
		return parseValuesAction(myValues);
	}

	public Object parseValuesAction(String[] myValues) throws Exception {
		
		if(keepResultsMapped)	{
			try {
				// A line with too few fields throws here; the catch skips only the mapping, and
				// listeners are still told. Stripping leaves at least one character: "0042"
				// becomes "42" and "000" becomes "0".
				String myKey=myValues[keyColumn];
				if(remove_leading_zeros_from_key){
					while(myKey.startsWith("0") && myKey.length() >1) myKey=myKey.substring(1);
				}
					
				mappedObjs.put(myKey,myValues);
			} catch(Exception e) {}
		}		

		for(final LineParserListener myLineParserListener : lineParserListeners ) {
			// Listeners are called in the order they were added, and each event's source is the
			// field array itself.
			myLineParserListener.onNewLineEvent(new EventObject(myValues));						
		}
					
		return myValues;
	}

	public void setSplitterStr(String splitterStr) {
		this.splitterStr=splitterStr;
	}
	
	public void keepResultsMapped(int column) {
		this.keepResultsMapped=true;
		this.keyColumn=column;
	}

	public Map<String, String[]> getMappedObjs() {
		return mappedObjs;
	}

	public boolean isRemove_leading_zeros_from_key() {
		return remove_leading_zeros_from_key;
	}

	public void setRemove_leading_zeros_from_key(boolean remove_leading_zeros_from_key) {
		this.remove_leading_zeros_from_key = remove_leading_zeros_from_key;
	}
	
	
	public static void main(String[] args) {
		try {
			CSV_LineParser myCSVLineParser=new CSV_LineParser();
			FileParser2 myFileParser=new FileParser2(myCSVLineParser);
			myCSVLineParser.setSplitterStr(";");
			myCSVLineParser.keepResultsMapped(0);
			
			RadiusLog_LineParserListener myRadiusLog_LineParserListener=new RadiusLog_LineParserListener(4,2,17,"interim-update,start","stop");
			myCSVLineParser.addListeners(myRadiusLog_LineParserListener);
			
			myFileParser.parse_file("C:/myTests/acct-20181114-01.logSK-FCAR-2_20181114120502081");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
