/*
 * Watches a directory configured per parser type and passes each file found to parse_file, which
 * reads its lines and renames it to .old. The constructor reads the settings, connects a MySQL
 * DatabaseLogger and opens log.txt in the main directory. run then polls the directory through
 * parse_automatically once a minute while running is true. parse_manually instead lets a user pick
 * files in a chooser. closeParser closes the database connection and the log file.
 */
package brilaRen.fileIO;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.Optional;
import java.util.Properties;

import javax.swing.JFileChooser;

import brilaRen.databases.DatabaseLogger;

public class FileParser1  implements  Runnable  {

	   /**
	    * volatile, so a setRunning call from another thread is seen by the loop in run. It starts
	    * false, so setRunning(true) must come before the thread starts or run returns at once.
	    */
	   private volatile boolean running;  
	   FileLogger myLogger;
	   DatabaseLogger myDatabaseLogger;	

	   String mainDirectory="C:\\";
	   String databaseName=null;
	   String fileExtentionFilter=null;
	   String databaseUser="sa";
	   String databasePassword="PASSWORD";

	   public FileParser1(String parserType) {
		   try {
			   readProperties(parserType);
			   
			   // The database name, user and password go into the URL: name logs and user sa give
			   // a URL ending in /logs?user=sa&password= and then the password. If connecting
			   // fails, the catch leaves myLogger null.
			   myDatabaseLogger=new DatabaseLogger("com.mysql.jdbc.Driver",	"jdbc:mysql://localhost:3306/"+databaseName+"?user="+databaseUser+"&password="+databasePassword);
			   myDatabaseLogger.connect();
			  
			   myLogger=new FileLogger(new File(mainDirectory  + "\\log.txt"));			   
		   }catch (Exception ex) {
			   System.out.println("Exception: "+ ex.getMessage());
		   }
	   }

	   public void parse_manually() throws Exception {

		   FileSelector myFileSelector=new FileSelector();
		   JFileChooser fc=myFileSelector.getFc();
		   fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	
		   JFileFilter  myJFileFilter=new JFileFilter();
		   myJFileFilter.setAcceptDir(true);		
		   myJFileFilter.setExtention(".txt");

		   // When loadFiles returns null nothing is parsed. Each chosen file is parsed on its own,
		   // and unlike parse_automatically, .old files and log.txt are not skipped here.
		   File[] myFiles=myFileSelector.loadFiles(mainDirectory, myJFileFilter);

		   if(myFiles==null)return;

		   for(int i=0;i<myFiles.length;i++) {
			   try {			
				   File myFile=myFiles[i];
				   String filename=myFile.getName();
				   String fullFilename=myFile.getAbsolutePath();			    
				   parse_file(myFile);
				   System.out.println( "parsed <"+fullFilename+">" );
			   }catch(Exception e) {e.printStackTrace();}		   
		   }
		   
	   }

	   public void parse_file(File myFile ) throws Exception {
		   
		   FileSplitter myFileSplitter=new FileSplitter();
		   
		   // The whole file is read into an array of lines before the rename below.
		   String     lines[]=myFileSplitter.parse_ASCII(myFile);
		   
		   String mode="";		  
		   for(int i=0;i<lines.length;i++) {			
			   String myAS_str=lines[i].trim();			  
		   }

		   String fullFilename=myFile.getAbsolutePath();	
		   // The renamed .old file is skipped by parse_automatically. If renameTo fails, the next
		   // poll parses the same file again.
		   myFile.renameTo(new File(fullFilename+".old"));

	   }   

	   // Parses the main directory once a minute while running
	   public  void run() {
		   
		   // The flag is checked once per pass, so after setRunning(false) the loop can still
		   // finish a parse and up to a minute of sleep before it ends.
		   while(isRunning()) {
			   System.out.println("running="+isRunning());
			   try {
				   parse_automatically();			   
				  } catch(Exception ex) {ex.printStackTrace();}

				  try {Thread.sleep(60000);  } catch(Exception ex) {ex.printStackTrace();}
		   }
	   }

	   public void parse_automatically() throws Exception {

			FFileFilter  myFFileFilter=new FFileFilter();
			// Directories are refused, and a null fileExtentionFilter lets every file through.
			myFFileFilter.setAcceptDir(false);		
			myFFileFilter.setExtention(fileExtentionFilter);

			FileSelector myFileSelector=new FileSelector(mainDirectory, myFFileFilter);
			File[] myFiles=myFileSelector.loadFiles();
			
			if(myFiles==null)return;
			for(int i=0;i<myFiles.length;i++) {
				try {			
					File myFile=myFiles[i];
					String filename=myFile.getName();
					String fullFilename=myFile.getAbsolutePath();			    
					// Files already parsed (.old) and the parser's own log file are never parsed.
					if(filename.endsWith(".old")||fullFilename.equals(new File(mainDirectory  + "\\log.txt").getAbsolutePath())) continue;
					parse_file(myFile);
					System.out.println( "parsed <"+fullFilename+">" );
				}catch(Exception e) {e.printStackTrace();}				
			}   
		}


	  
	   public void readProperties(String parserType) {
		   Properties properties= new Properties();
		   try {
			   // Keys are the parser type plus a suffix, e.g. Access7.mainDirectory for type
			   // Access7.
			   properties.load( new FileInputStream("c:/parameters.properties"));
		   
			   mainDirectory = properties.getProperty(parserType+".mainDirectory", "C:/").trim();			   
			   // A missing databaseName or fileExtentionFilter key leaves that value null.
			   databaseName  = Optional.ofNullable(properties.getProperty(parserType+".databaseName")).map(String::trim).orElse(null);			   			   			   			   
	           fileExtentionFilter = Optional.ofNullable(properties.getProperty(parserType+".fileExtentionFilter")).map(String::trim).orElse(null);	           
	           // Unlike the other settings, user and password are not trimmed. They keep their
	           // earlier values when the key is missing or loading fails.
	           databaseUser = properties.getProperty(parserType+".databaseUser", databaseUser);
	           databasePassword = properties.getProperty(parserType+".databasePassword", databasePassword);
	 
		   } catch(Exception e) {
			  
			  // On any failure, including a missing file, the directory falls back to C:/ and the
			  // name and filter to null, whatever was read before.
			  mainDirectory = "C:/";  
			  databaseName=null;
			  fileExtentionFilter=null;
		         	            
			  System.out.println("FileParser error:"+e.toString());
		   }
	   }
	   
		public void closeParser() {
			try {
				myDatabaseLogger.close();
				myLogger.close() ;
				System.out.println("Finished");
			} catch (SQLException ex) {
				System.out.println("SQLException: " + ex.getMessage());
				System.out.println("SQLState: " + ex.getSQLState());
				System.out.println("VendorError: " + ex.getErrorCode());
			} catch (Exception ex) {
				System.out.println("Exception: "+ ex.getMessage());
			}
		}
		
	   public boolean isRunning() {
		return running;
	   }

	   public  void setRunning(boolean running) {		
		this.running = running;		
	   }



   public static void main(String[] args) {
	   try {	
		   new FileParser1("Access7").parse_file(new File("c:/my files/data/Access7/200809090918.s7kolsc2.1.2.av.gz"));
	   }catch(Exception e) {
			System.out.println("error main:"+e.toString());
	   }
	}

}
