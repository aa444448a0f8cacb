package brilaRen.fileIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import brilaRen.databases.DatabaseLogger;

//supports simple functionality for parsing a file
public class SimpleLineParser implements LineParser {
	public DatabaseLogger myDatabaseLogger;
	public BufferedWriter out;
	public String outputLogFile = null;

	public ArrayList results = new ArrayList();
	/**
	 * Trimmed lines seen so far, filled only when keepUnique is set. Lookup is linear and the list
	 * grows with each distinct line.
	 */
	private final ArrayList lines = new ArrayList();

	private boolean keepResults = false;

	private boolean keepResultsUnique = false;


	String filename = "";

	//used to filter the line. must contain all
	private String[] lineMustContain = null;
	//used to filter the line. contains at least one
	private String[] lineMustContainAtLeast = null;

	/**
	 * The log file is opened in append mode. This class only closes it.
	 */
	public void startParser(String filename) throws Exception {//opens the log file and the database logger if set
		this.filename = filename;
		if (this.outputLogFile != null) {
			out = new BufferedWriter(new FileWriter(new File(this.outputLogFile), true));
		}//end if
		if (myDatabaseLogger != null) {
			myDatabaseLogger.connect();
		}//end if
	}//end startParser

	public void parseLine(String line) throws Exception {

		// Case-insensitive substring tests. Every lineMustContain entry must appear. An empty
		// lineMustContain array lets every line through.
		if (this.lineMustContain != null) {
			for (String str : this.lineMustContain) {
				//line does not contain one of them
				if (!line.toLowerCase().contains(str.toLowerCase())) {
					return;
				}//end if
			}//end for

		}//end if

		// At least one entry must appear. An empty array rejects every line.
		if (this.lineMustContainAtLeast != null) {
			boolean contains = false;
			for (String str : this.getLineMustContainAtLeast()) {
				//line contains one of them
				if (line.toLowerCase().contains(str.toLowerCase())) {
					contains = true;
					break;
				}//end if
			}//end for

			if (!contains) {
				return;
			}//end if

		}//end if


		try {
			// Duplicates are judged on the trimmed value, so "a " and "a" count as one. The
			// filters above see the untrimmed line.
			String value = line.trim();

			if (this.isKeepUnique()) {
				if (lines.contains(value)) {
					return;
				}//end if
				this.lines.add(value);
			}//end if

			// Null results are not stored. An exception from parseAction is printed, and the line
			// is skipped without rethrowing.
			Object myObject = parseAction(value);
			if (this.isKeepResults() && myObject != null) {
				this.results.add(myObject);
			}//end if

		} catch (Exception e) {
			System.out.println("error " + e.toString() + " in line: " + line);
		}//end try

	}//end parseLine

	//override to process a value; returns it unchanged by default
	public Object parseAction(String value) throws Exception {
		return value;
	}//end parseAction()

	/**
	 * Close errors are printed, not rethrown.
	 */
	public void stopParser() throws Exception {//closes the log file and the database logger
		try {
			if (this.out != null) {
				out.close();
			}//end if
			if (myDatabaseLogger != null) {
				myDatabaseLogger.close();
			}//end if
		} catch (Exception e) {
			System.out.println("stopParser error:" + e.toString());
		}//end try

	}//end stopParser

	public ArrayList getResults() {
		return this.results;
	}//end getResults

	public void setKeepResults(boolean keepResults) {
		this.keepResults = keepResults;
	}

	public void setOutputLogFile(String outputLogFile) {
		this.outputLogFile = outputLogFile;
	}

	//----------------------------------------------

	public boolean isKeepResults() {
		return this.keepResults;
	}//end

	public void setMyDatabaseLogger(DatabaseLogger myDatabaseLogger) {
		this.myDatabaseLogger = myDatabaseLogger;
	}//end setMyDatabaseLogger

	public boolean isKeepUnique() {
		return this.keepResultsUnique;
	}//end isKeepUnique

	public void setKeepUnique(boolean keepResultsUnique) {
		this.keepResultsUnique = keepResultsUnique;
	}//end

	/**
	 * Later results are added to the given list.
	 */
	public void setResults(ArrayList results) {
		this.results = results;
	}

	public String[] getLineMustContain() {
		return this.lineMustContain;
	}//end

	public void setLineMustContain(String[] lineMustContain) {
		this.lineMustContain = lineMustContain;
	}

	public String[] getLineMustContainAtLeast() {
		return this.lineMustContainAtLeast;
	}

	public void setLineMustContainAtLeast(String[] lineMustContainAtLeast) {
		this.lineMustContainAtLeast = lineMustContainAtLeast;
	}//end setLineMustContainAtLeast

	/**
	 * Prints the results, then one quoted comma list, e.g. a and b give 'a','b'. substring(1)
	 * drops the leading comma and throws when there are no results.
	 */
	public static void main(String[] args) {
		try {
			SimpleLineParser mySimpleLineParser = new SimpleLineParser();
			mySimpleLineParser.setKeepResults(true);
			FileParser2 myFileParser = new FileParser2(mySimpleLineParser);
			myFileParser.parse_file("C:\\my files\\myTests\\userAgents.csv");
			ArrayList<String> res = mySimpleLineParser.getResults();
			String s1 = "";
			for (String myRes : res) {
				System.out.println(myRes);
				s1 = s1 + ",'" + myRes + "'";
			}

			s1 = s1.substring(1);
			System.out.println(s1);
		} catch (Exception e) {
			System.out.println("error main:" + e.toString());
		}
	}//end main
}//end class
