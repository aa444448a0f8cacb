/*
 * Writes text to a file through a buffered writer that is flushed after every write, so each
 * call's text reaches the file at once. writeln puts a TimeStamp1 timestamp and ';' before the
 * line, while write adds nothing. Both store TimeStamp1's getTodayUnformated value in lastUpdate.
 * The constructors throw when the file can't be opened, but errors while writing or closing are
 * only printed.
 */
package brilaRen.fileIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import brilaRen.time.TimeStamp1;

public class FileLogger {

    BufferedWriter  outlog;
    private String lastUpdate="";    
    TimeStamp1 now;

    /**
     * This constructor and the File one truncate an existing file and use the platform's default
     * charset.
     */
    public FileLogger(String myFileName) throws Exception {
    	outlog=new BufferedWriter(new FileWriter(myFileName));
    	  	lastUpdate=new TimeStamp1().getTodayUnformated();
    }

    public FileLogger(File myFile) throws Exception {
    	outlog=new BufferedWriter(new FileWriter(myFile));
    	  	lastUpdate=new TimeStamp1().getTodayUnformated();
    }

    /**
     * Always appends; the caller chooses only the charset.
     */
    public FileLogger(File myFile,Charset myCharset) throws Exception {
    	outlog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myFile, true), myCharset));
    	  	lastUpdate=new TimeStamp1().getTodayUnformated();
    }

    public FileLogger(File myFile, boolean append) throws Exception {
    	outlog=new BufferedWriter(new FileWriter(myFile, append));
    	  	lastUpdate=new TimeStamp1().getTodayUnformated();
    }
    
    public FileLogger(File myFile, boolean append,Charset myCharset) throws Exception {
    	outlog=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myFile, append), myCharset));
    	  	lastUpdate=new TimeStamp1().getTodayUnformated();
    }
   
    public void writeln(String str) {
    	try {
    		outlog.write(new TimeStamp1().getNowUnformated_elegant()+";"+str+"\n");
    		outlog.flush();
    		 setLastUpdate(new TimeStamp1().getTodayUnformated());
    	}catch(Exception e) {
    		 e.printStackTrace();
    	 }
    }

    public void write(String str) {
    	try {
    		outlog.write(str);
    		outlog.flush();
    		 setLastUpdate(new TimeStamp1().getTodayUnformated());
    	}catch(Exception e) {
    		 e.printStackTrace();
    	 }
    }

    /**
     * Each call opens the file, writes one timestamped UTF-8 line at its end and closes it again,
     * so no writer stays open between calls.
     */
    public static void append(File myFile, String str) {
    	try {
    		FileLogger f=new FileLogger(myFile,true,StandardCharsets.UTF_8);
    		f.writeln(str);
    		f.close();
    	}catch(Exception e) {
    		 e.printStackTrace();
    	 }
    }
    
    public void close() {
    	try {
    		outlog.close();
    	}catch(Exception e) {
       	  e.printStackTrace();
       }
    }

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public static void main(String[] args) {
		File myFile=new File("C:\\myfiles\\log_test1.txt");
		FileLogger.append(myFile,"xxx1");
		FileLogger.append(myFile,"xxx2");
		FileLogger.append(myFile,"xxx3");
		FileLogger.append(myFile,"xxx4");
		FileLogger.append(myFile,"xxx5");
		FileLogger.append(myFile,"xxx6");
		FileLogger.append(myFile,"xxx7");
		FileLogger.append(myFile,"xxx8");
		FileLogger.append(myFile,"xxx9");
		FileLogger.append(myFile,"xxx10");
	}

  
}
