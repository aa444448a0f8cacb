/*
 * Turns JDBC result rows into ';'-separated text lines. Lines go to a file opened in append mode
 * when one is set, and to standard output otherwise. A caller first calls startParser with the
 * column labels, which opens the file and connects the optional DatabaseLogger. It then calls
 * parseRow once per row, and finally stopParser to close both. parseRow builds each line from the
 * labelled columns and hands it to parseAction, which writes it and returns its fields; with
 * keepResults on, those field arrays collect in results.
 */
package brilaRen.databases;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

public class SimpleRowParser implements RowParser{
	
	public String outputLogFile=null;
	/**
	 * Gets the String[] that parseAction returns for each row, but only while keepResults is true;
	 * nothing in this class clears it.
	 */
	public ArrayList results=new ArrayList();	
	public boolean keepResults=false;
	
	public DatabaseLogger myDatabaseLogger;
							
	/**
	 * Index 0 is never read; labels[i] names result column i, so the array holds one more entry
	 * than the columns used.
	 */
	public String labels[];
	public BufferedWriter outlog;
	
	public void startParser(String[] labels) throws Exception {
		String header="";
		// The loop starts at 1, matching parseRow, so labels {"x","id","name"} give the header
		// "id;name;".
		for(int i=1;i<=labels.length-1;i++) {
			header+=labels[i]+";";
		}
		System.out.println("Header="+header);

		this.labels=labels;
		
		// The file is opened in append mode, so each run adds a new header and new rows after any
		// earlier output. A writer opened before, as by setOutputLogFile, is closed first.
		if(outputLogFile!=null && outlog!=null)	   outlog.close();
		if(outputLogFile!=null)	   
			outlog=new BufferedWriter(new FileWriter(new File(outputLogFile), true));
		
		if(myDatabaseLogger!=null)
			myDatabaseLogger.connect();
		
		if(outlog!=null)
			outlog.write(header+"\n");
		
	}

	public void parseRow(ResultSet res) throws Exception{
		
		String row="";
		
		try {	
			ResultSetMetaData rsmd=res.getMetaData();
			// The column count comes from labels, not from the metadata; if labels is longer than
			// the result set, getColumnType fails and the catch below drops the row.
			int numberOfColumns=labels.length-1;
			int colType=0;

			for(int i=1;i<=numberOfColumns;i++) {
				colType=rsmd.getColumnType(i);
				String label=labels[i];
				// Each listed type adds its value and a ';'. A null string prints as "null", a
				// null integer as 0, and DATE and TIME both go through getTimestamp. A column of
				// any other type adds nothing, not even the separator. With column 1 INTEGER 7 and
				// column 2 VARCHAR "bob", row becomes "7;bob;".
				if (colType == java.sql.Types.VARCHAR || 
						colType == java.sql.Types.CHAR ||
						colType == java.sql.Types.NVARCHAR ||
						colType == java.sql.Types.NCHAR) 
				 	row+=res.getString(label)+";";	
				else if (colType == java.sql.Types.INTEGER ||
						colType == java.sql.Types.BIGINT ||
						colType == java.sql.Types.SMALLINT ||
						colType == java.sql.Types.TINYINT)
					row+=String.valueOf(res.getLong(label))+";";
				else if (colType == java.sql.Types.NUMERIC)
					row+=String.valueOf(res.getBigDecimal(label))+";";
				else if (colType == java.sql.Types.DATE)
					 row+=res.getTimestamp(label)+";";
				else if (colType == java.sql.Types.TIME)
					row+=res.getTimestamp(label)+";";
				else if (colType == java.sql.Types.DOUBLE)
					row+=String.valueOf(res.getDouble(label))+";";
				else if (colType == java.sql.Types.BOOLEAN)
					row+=String.valueOf(res.getBoolean(label))+";";
				
			}		

			Object myObject=parseAction(row);
			if(isKeepResults())
				if(myObject !=null)
					results.add(myObject);
			
		} catch (Exception e) {
			// Any failure, including one from parseAction, is printed and only that row is lost;
			// later rows are still parsed.
			e.printStackTrace();
		}
	}

	public Object parseAction(String row ) throws Exception{
		// String.split drops trailing empty fields, so "7;bob;" yields {"7","bob"}.
		Object rowSplits=row.split(";");		
		if(outlog!=null)	   
			outlog.write(row+"\n");
		else	   
			System.out.println(row);
		return rowSplits;
	}

	public void stopParser() throws Exception {
		try	{
			if(outlog!=null)	   outlog.close();
			if(myDatabaseLogger!=null)	 myDatabaseLogger.close();
		} catch(Exception e) {
			System.out.println("SimpleRowparser error:"+e.toString());
		}

	}

	public ArrayList getResults() {
		return results;
	}
	
	public void setKeepResults(boolean keepResults) {
		this.keepResults=keepResults;
	}

	public void setOutputLogFile(String outputLogFile) {
		  try {
		  this.outputLogFile=outputLogFile;
		  // The file is opened in append mode, so earlier output stays. Failures are swallowed, so
		  // outlog can stay null.
		  outlog=new BufferedWriter(new FileWriter(outputLogFile, true));
		  } catch(Exception e) {}
	}
	
	public boolean isKeepResults() {
		return keepResults;
	}

	public static void main(String[] args) {
		
		try {
			String classForName="com.microsoft.jdbc.sqlserver.SQLServerDriver";
			String connectionString="jdbc:microsoft:sqlserver://203.0.113.5:1433;DatabaseName=DMT";
			String user="db_user";
			String password="PASSWORD";
			String sql="select * FROM CDR_20121011_201210120000";		
	
			SimpleRowParser mySimpleRowParser=new SimpleRowParser();
			mySimpleRowParser.setOutputLogFile("c:/tmp/set");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}


	public void setMyDatabaseLogger(DatabaseLogger myDatabaseLogger) {
		this.myDatabaseLogger = myDatabaseLogger;
	}
}
