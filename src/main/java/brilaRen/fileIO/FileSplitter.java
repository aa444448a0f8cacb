/*
 * Reads a text file into lines in one of three ways: the whole file into a buffer and then split,
 * line by line into a list, or line by line through gzip decompression. The methods share no
 * state, so they can be called in any order.
 */
package brilaRen.fileIO;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class FileSplitter {	
	
	public String mainDirectory;
		
	/**
	 * Split on "\n" keeps a "\r" at the end of each line of a CRLF file. String.split drops
	 * trailing empty strings, so a final newline adds no line, but an empty file gives one empty
	 * line.
	 */
	public String[] parse_ASCII(File myFile)throws Exception{
		String filename=myFile.getName();		
		int bufferLength =50;
		StringBuffer myStringBuffer=new StringBuffer();			
		FileReader in = new FileReader(myFile);
		char [] cbuf = new char[bufferLength];								
		int read;
		while((read = in.read(cbuf, 0, bufferLength)) != -1){																				    	    		    	
			myStringBuffer.append(cbuf, 0, read);						
		}		//end  while   		                    	
		in.close();		
		String myString=myStringBuffer.toString();
		return myString.split("\n");
	}//end parse_ASCII		
	
	/**
	 * The text is trimmed before splitting, so blank lines at the start and end vanish. The
	 * splitter is a regular expression, so a pipe must be passed as "\\|".
	 */
	public String[] parse_ASCII(File myFile,String splitter)throws Exception{
		String filename=myFile.getName();		
		int bufferLength =50;
		StringBuffer myStringBuffer=new StringBuffer();			
		FileReader in = new FileReader(myFile);
		char [] cbuf = new char[bufferLength];								
		int read;
		while((read = in.read(cbuf, 0, bufferLength)) != -1){																				    	    		    	
			myStringBuffer.append(cbuf, 0, read);						
		}		//end  while   		                    	
		in.close();		
		String myString=myStringBuffer.toString().trim();
		return myString.split(splitter);
	}//end parse_ASCII		
	
	
	//parse big file
	public ArrayList parse_ASCII_BIG(File myFile)throws Exception{
		String filename=myFile.getName();
		ArrayList myLines=new ArrayList();
		try{
			 FileInputStream fstream = new FileInputStream(myFile);
			  // Get the object of DataInputStream
			  DataInputStream in = new DataInputStream(fstream);
			  // readLine strips "\n", "\r\n" or "\r", so CRLF files give clean lines here.
			  BufferedReader br = new BufferedReader(new InputStreamReader(in));
			  String strLine;
			  //Read File Line By Line
			  while ((strLine = br.readLine()) != null)   {				 				 
			    myLines.add(strLine);				    
			  }//end while
			  //Close the input stream
			  in.close();
			  System.out.println("file read");
		}catch (Exception e){//Catch exception if any
		  // A failure, including a missing file, is only printed, and the lines read so far are
		  // returned.
		  System.err.println("Error: " + e.getMessage());
		}//end try
		return myLines;
	}//end parse_ASCII_BIG
	
	
	//gzipped text files
	public ArrayList parse_ASCII_ZIP(File myFile)throws Exception{
		String filename=myFile.getName();
		ArrayList myLines=new ArrayList();
		// Input that is not gzip makes the GZIPInputStream constructor throw to the caller.
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(myFile))));					
		String myLine=null;
		while ((myLine = in.readLine()) != null){
			myLines.add(myLine);
		}//end while
		in.close();	
		return myLines;
	}//end parse_ASCII_ZIP
}//end class
