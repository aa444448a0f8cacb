/*
 * Keeps a bounded rolling window of Counters snapshots ("shots") in memory and derives per-label
 * statistics from them, or computes the same kind of statistics straight from a database table.
 * includeCounters and fromFile fill the list, and both drop the oldest shots once maxLength is
 * exceeded. meanValueOf, deviationOf and the threshold methods read one value per shot for a label
 * and turn them into mean ± factor × standard deviation bands. The database variants query rows
 * that carry header, DN and a body of the form "count&value", and call close on the logger after
 * each successful query.
 */
package brilaRen.utils;

import java.io.BufferedWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileParser2;
import brilaRen.fileIO.SimpleLineParser;

public class Counters2D {
	/**
	 * Running aggregate fed with every Counters passed to includeCounters or loaded by fromFile;
	 * no method here subtracts from it, so removed or cleared shots stay counted.
	 */
	private final Counters labelTotals = new Counters();
	
	/**
	 * Ordered newest first: index 0 is the most recently included shot and the last index is the
	 * oldest.
	 */
	ArrayList<Counters> shots;
	public int maxLength = 1;
	
	public Counters2D(){
		maxLength=1;
		shots = new ArrayList<Counters>(maxLength);
	}
	
	public Counters2D(int maxLength){
		this.maxLength=maxLength;
		shots = new ArrayList<Counters>(maxLength);
		}
	
	
	/**
	 * Evicts oldest shots until there is room, then puts the new one at index 0; e.g. with
	 * maxLength 3 and three shots, the oldest is dropped and the list stays at three.
	 */
	public void includeCounters(Counters myCounters){
		
		while(shots.size() >= maxLength){
			removeFirstShot();
		}
		shots.trimToSize();
		shots.add(0,myCounters);
		labelTotals.updateCounters(myCounters);
	}
	
	
	
	/**
	 * Removes only the first shot whose header equals the given one; if none matches, the list is
	 * left as it was.
	 */
	public void removeShot(String header){
		for(int i=0; i<shots.size(); i++){
			Counters myCounters = shots.get(i);
			if(myCounters.getHeader().equals(header)){
				removeShot(i);
				return;
			}
		}
		shots.trimToSize();
	}
	
	/**
	 * A position at or past the end of the list is ignored.
	 */
	public void removeShot(int pos){
		if(pos < shots.size()){
			shots.remove(pos);
			shots.trimToSize();
		}
	}
	
	/***
	 * removes the last/oldest counter in the list
	 */
	public void removeFirstShot(){
		
		if(shots.size() > 0){
			shots.remove(shots.size()-1);
			shots.trimToSize();
		}
	}
	
	
	
	/***
	 * removes the first/newest counter in the list
	 */
	public void removeLastShot(){
		
		if(shots.size() > 0){
			removeShot(0);
			shots.trimToSize();
		}
	}
	
	
	
	/**
	 * Returns the oldest shot, or null when the list is empty.
	 */
	public Counters getFirstShot(){
		if(shots.size() > 0)
			return shots.get(shots.size()-1);
		else
			return null;
	}
	/**
	 * Returns the newest shot, or null when the list is empty.
	 */
	public Counters getLastShot(){
		if(shots.size() > 0)
			return shots.get(0);
		else
			return null;
	}
	
	
	public double meanValueOf(String label){
		ArrayList values = getValuesOfPatern(label);
		return getMean(values);
	}
	
	public double deviationOf(String label){
		ArrayList values = getValuesOfPatern(label);
		return getDeviation(values);
	}
	
	
	/**
	 * Upper band is mean + factor × deviation; for values 2, 4, 6 and factor 3 this is 4 + 3 ×
	 * 1.633 ≈ 8.90.
	 */
	public double MAX_thresholdOf(String label, double factor){
		double meanValue = meanValueOf(label);
		double deviationValue = deviationOf(label);
		
		return meanValue + (factor*deviationValue);
	}
	
	
	public double MIN_thresholdOf(String label, double factor){
		double meanValue = meanValueOf(label);
		double deviationValue = deviationOf(label);
		
		return meanValue - (factor*deviationValue);
	}
	
	
	/**
	 * Produces "label&mean&max&min"; each threshold call recomputes the mean and deviation from
	 * the shots.
	 */
	public String paternOf(String label, double factor){
		
		return label+"&"+meanValueOf(label)+"&"+MAX_thresholdOf(label, factor)+"&"+MIN_thresholdOf(label, factor);
	}
	
	
	/**
	 * Reads the values once from the table and derives both thresholds from them, so the database
	 * is queried a single time rather than once per statistic.
	 */
	public String paternOf(String label, double factor, DatabaseLogger myDatabaseLogger, String tablename){
		
		

		ArrayList values = getValuesOfPatern(label, myDatabaseLogger, tablename);
		double meanValue = getMean(values);
		double deviationValue = getDeviation(values);
		
		double MAX_threshold = meanValue + (factor*deviationValue);
		double MIN_threshold = meanValue - (factor*deviationValue);
		
		return label+"&"+meanValue+"&"+MAX_threshold+"&"+MIN_threshold;
	}
	
	
	/**
	 * Takes the first header from getHeaders (the greatest in descending order) and loads its
	 * rows; on failure or an empty table an empty Counters is returned.
	 */
	public Counters getLastShot(DatabaseLogger myDatabaseLogger, String tablename){
		Counters lastShot = new Counters();
		try{
			
						
			ArrayList<String> headers = getHeaders(myDatabaseLogger, tablename);
			if(headers.size() > 0){
						lastShot = getCountersOfHeader(headers.get(0), myDatabaseLogger, tablename);
			}
		}catch(Exception e){
			System.out.println("COUNTERS2D:"+e.toString());
		}
		
		return lastShot;
	}
	
	
	
	public boolean isOutsideThresholds(double value, String label, double factor){
			
		// Comparisons are strict, so a value exactly on a threshold counts as inside.
		if( 	(value < MIN_thresholdOf(label, factor)) 
				|| (value > MAX_thresholdOf(label, factor) )){
			return true;
		}
		
		return false;
	}
	
	
	
	
	
	/**
	 * One entry per shot, in list order (newest first); getMean later casts each entry to Double.
	 */
	public ArrayList getValuesOfPatern(String label){
		ArrayList values = new ArrayList();
		Iterator iter = shots.iterator();
		while(iter.hasNext()){
			Counters myCounters = (Counters)iter.next();
			values.add(myCounters.getValueOfPatern(label));
		}
		
		return values;
	}
	
	// escapes backslashes and single quotes for use inside a quoted MySQL string literal
	private static String escapeSql(String value){
		// Null passes through unchanged; e.g. it's becomes it''s.
		if(value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public ArrayList getHeaders(DatabaseLogger myDatabaseLogger, String tablename){
			
		ArrayList headers = new ArrayList(); 
		
		try{
			
		// Distinct headers in descending order, at most 150; on any exception the headers gathered
		// so far are returned.
		String mySQL = "SELECT distinct header FROM "+tablename+" order by header desc limit 150";
		try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
	        while (res.next()) {				        	
	        	String header = res.getString("header");
	        	headers.add(header);   	
	        }
		}
		myDatabaseLogger.close();	
		}catch (Exception e){
			e.printStackTrace();
		}
		return headers;
	}
	
	
	public Counters getCountersOfHeader(String header, DatabaseLogger myDatabaseLogger, String tablename){
		Counters myCounters = new Counters();
			
		
		try{
			
			String mySQL = "select * from "+tablename+" where header = '"+escapeSql(header)+"'";
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
		        	String DN = res.getString("DN");
		        	String body = res.getString("body");
		        	// Body holds "count&value"; e.g. "12&3.5" gives count 12 and value 3.5.
		        	long count = Long.parseLong(body.split("&")[0]);
		        	double value = Double.valueOf(body.split("&")[1]);
		        	myCounters.updateCounters(DN, count, value);        	
		        }
			}
			myDatabaseLogger.close();
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		return myCounters;
	}
	
	
	
	/**
	 * Sums the value part of every row at this header whose DN begins with patern; stays 0 when
	 * nothing matches or the query fails.
	 */
	public double getValueOfPaternAtHeader(String header, String patern, DatabaseLogger myDatabaseLogger, String tablename){
		
		double myValue = 0;
		try{
			
			String mySQL = "select * from "+tablename+" where header = '"+escapeSql(header)+"' and DN like '"+escapeSql(patern)+"%'";
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
		         	String body = res.getString("body");
		         	myValue+=Double.valueOf(body.split("&")[1]);        	
		        }
			}
			myDatabaseLogger.close();
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return myValue;
	}
	
	
	/**
	 * Same query as getValueOfPaternAtHeader, but sums the count part of each body instead.
	 */
	public long getCountOfPaternAtHeader(String header, String patern, DatabaseLogger myDatabaseLogger, String tablename){
		
		long myCount = 0;
		try{
			
			String mySQL = "select * from "+tablename+" where header = '"+escapeSql(header)+"' and DN like '"+escapeSql(patern)+"%'";
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
		         	String body = res.getString("body");
		         	myCount+=Long.valueOf(body.split("&")[0]);        	
		        }
			}
			myDatabaseLogger.close();
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return myCount;
	}
	
	
	
	/**
	 * Fetches up to 600 distinct headers and up to 5000 rows whose DN starts with label, keys each
	 * row's value by its header, then returns one entry per fetched header in descending header
	 * order.
	 */
	public ArrayList getValuesOfPatern(String label, DatabaseLogger myDatabaseLogger, String tablename){
		
		
		ArrayList values = new ArrayList();
		Counters labelCounters = new Counters();
		try{
			
			String mySQL = "SELECT distinct header FROM "+tablename+" order by header desc limit 600";
			ArrayList headers = new ArrayList();
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
				while(res.next()){
					headers.add(res.getString("header"));
				}
			}
			
			
			mySQL = "select * from "+tablename+" where DN like '"+escapeSql(label)+"%' limit 5000";
			
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
		        	String header = res.getString("header");
		        	String body = res.getString("body");
		        	double myValue = Double.valueOf(body.split("&")[1]);
		        	labelCounters.updateCounters(header, myValue);
		         			        	
		        }
			}
			myDatabaseLogger.close();
			
			for(int i=0; i<headers.size(); i++){
				String myHeader = (String)headers.get(i); 
				labelCounters.getValue(myHeader);
				values.add(labelCounters.getValue(myHeader));
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		
		
		
		
		return values;
	}
	
	
	
	
	
	
	
	
	
	
/**
 * Builds a Counters keyed by header from up to 5000 rows whose DN starts with label, using both
 * the count and value parts of each body.
 */
public Counters getShotsOfPatern(String label, DatabaseLogger myDatabaseLogger, String tablename){
		
		
		Counters labelCounters = new Counters();
		try{
			
			String mySQL = "select * from "+tablename+" where DN like '"+escapeSql(label)+"%' limit 5000";
			
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
		        	String header = res.getString("header");
		        	String body = res.getString("body");
		        	long myCount = Long.valueOf(body.split("&")[0]);
		        	double myValue = Double.valueOf(body.split("&")[1]);
		        	labelCounters.updateCounters(header, myCount, myValue);
		         			        	
		        }
			}
			myDatabaseLogger.close();
			
		}catch (Exception e){
			e.printStackTrace();
		}
		  
		
		
		
		
		
		
		return labelCounters;
	}
	
	
	
	/**
	 * Mirrors getValuesOfPatern but collects the count for label from each shot, newest first.
	 */
	public ArrayList getCountsOfPatern(String label){
		ArrayList counts = new ArrayList();
		Iterator iter = shots.iterator();
		while(iter.hasNext()){
			Counters myCounters = (Counters)iter.next();
			counts.add(myCounters.getCountOfPatern(label));
		}
		
		return counts;
	}
	
	
	/**
	 * Builds a Counters keyed by each shot's header, holding that shot's count and value for
	 * label.
	 */
	public Counters getShotsOfPatern(String label){
		
		Counters labelCounters = new Counters();
		Iterator iter = shots.iterator();
		while(iter.hasNext()){
			Counters myCounters = (Counters)iter.next();
			labelCounters.updateCounters(myCounters.getHeader(), myCounters.getCountOfPatern(label), myCounters.getValueOfPatern(label));
		}
		
		return labelCounters;
	}
	
	
	
	private double getMean(ArrayList values){
		double value = 0;
		// An empty list gives 0 instead of dividing by zero.
		if(values.isEmpty()) return 0D;
		for(Object v : values){
			value+=(java.lang.Double)v;
		}
		value = value / values.size();
		return value;
	}
	
	
	/**
	 * Population deviation, dividing by n: for 2, 4, 6 the mean is 4, squared differences sum to
	 * 8, and sqrt(8 / 3) ≈ 1.633.
	 */
	private double getDeviation(ArrayList values){
		if(values.isEmpty()) return 0D;
		double mean = getMean(values);
		double sum = 0;
		for(Object v : values){
			double vd = (java.lang.Double)v;
			sum += (vd - mean) * (vd - mean);
		}
		
		sum = sum / values.size();
		
		return Math.sqrt(sum);
	}
	
	/**
	 * Writes shots newest first; fromFile appends in file order, so a write and reload keeps the
	 * same order.
	 */
	public void toFile(BufferedWriter flashOutlog) throws Exception{
		Iterator iter = shots.iterator();
		while(iter.hasNext()){
			Counters myCounters = (Counters)iter.next();
			myCounters.toFile(flashOutlog);
		}
	}
	
	public void fromFile(String QStatsObjsFlashFile) throws Exception{
		
		int numOfLoadedCounters=0;
		
		SimpleLineParser myLineParser = new SimpleLineParser();
		myLineParser.setKeepResults(true);
		FileParser2 myFileParser = new FileParser2(myLineParser);
		myFileParser.setEncoding("UTF-8");
		myFileParser.parse_file(QStatsObjsFlashFile);
		ArrayList Objs = myLineParser.getResults();
				
		
		java.util.Iterator iter = Objs.iterator();
		while(iter.hasNext()){
			
			// Stops reading further lines once the number of loaded counters exceeds maxLength.
			if(numOfLoadedCounters > maxLength) break;
			
			// Any parse error skips the whole line; the partly filled Counters is discarded
			// because it is added only after all triples are read.
			try{
			String myStr;
			
				Object Obj = iter.next();
				myStr = (String)Obj;
				// Only lines starting with "<!" hold a counter; other lines are ignored.
				if (myStr.startsWith("<!")){
				
				Counters loadedCounters = new Counters();
				myStr = myStr.substring(2); //removing starting flag
				String[] myObjLine = myStr.split("&");
				System.out.println("Counters2D: loading Counter "+myObjLine[0]+" from file");
				loadedCounters.setHeader(myObjLine[0]);
				
				// Fields after the header come in triples of label, count and value; e.g.
				// "h1&a&3&1.5&b&2&0.5" yields (a, 3, 1.5) then (b, 2, 0.5) and stops when i
				// reaches 7.
				int i = 1;
				do{
					loadedCounters.updateCounters(
													myObjLine[i], 
													Long.valueOf(myObjLine[i+1]),
													Double.valueOf(myObjLine[i+2])
												);
					i+=3;
				}
				while (i+2 < myObjLine.length);
				
				shots.trimToSize();
				// Appended at the end, so lines read earlier sit nearer index 0.
				shots.add(loadedCounters);
				labelTotals.updateCounters(loadedCounters);
				
				numOfLoadedCounters++;
				System.out.println(numOfLoadedCounters+" Counters parsed succesfuly!");

				
				}
				// Drops oldest shots so the list never ends a line longer than maxLength.
				while(this.shots.size() > maxLength){
					System.out.println("removing FirstShot");
					removeFirstShot();
				}
				
			}
			catch(Exception e){
			}
		}
		
	}
	
		
	public int size(){
		return shots.size();
	}
	
	
	
	public ArrayList<String> getALLDistinctDNs(DatabaseLogger myDatabaseLogger, String tablename){
		ArrayList<String> distinctDNs = new ArrayList<String>();
				
		
		try{
			
			// Scans the whole table for distinct DNs; on error the message is printed and the DNs
			// gathered so far are returned.
			String mySQL = "SELECT distinct DN FROM "+tablename+";";
			try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
		        while (res.next()) {				        	
					String DN = res.getString("DN");
					distinctDNs.add(DN);
		         			        	
				}
			}
			myDatabaseLogger.close();
		}catch(Exception e){
			System.out.println("error in getALLDistinctDNs: "+e.toString());
		}
        
        return distinctDNs;
	}
		
	public ArrayList getLabelIndex(){
		return null;
	}
	
	
	/**
	 * Builds the index from labelTotals, so it reflects every shot ever included, not only those
	 * still held.
	 */
	public ArrayList getLabelIndex(String splitter, int depth){
		return getLabelTotals().getCounters(splitter, depth).getCountersHeaders();
	}
	
	
	
	public void clear(){
		// Empties only the shot list; labelTotals keeps its accumulated data.
		shots.clear();	
	}
	
	public Counters getLabelTotals(){
		return labelTotals;
	}

	/**
	 * @return the maxLength
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength(int maxLength) {
		// The list is not trimmed here; a smaller limit takes effect on the next includeCounters
		// or fromFile.
		this.maxLength = maxLength;
	}
	
	/**
	 * Demonstration run against a local MySQL database that prints the pattern line for one label
	 * of the qStatsObjs table.
	 */
	public static void main(String[] args){
		try{
		DatabaseLogger myDatabaseLogger =  new DatabaseLogger("com.mysql.jdbc.Driver", "jdbc:mysql://localhost:3306/dslmon?user=sa&password=PASSWORD");
		myDatabaseLogger.connect();
		Counters2D myCounters2D = new Counters2D();
		myCounters2D.getLastShot(myDatabaseLogger, "qStatsObjs");
		System.out.println(myCounters2D.paternOf("router1.example;10046;", 3.0D, myDatabaseLogger, "qStatsObjs"));
		myDatabaseLogger.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
