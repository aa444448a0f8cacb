/*
 * Callbacks for parsing a file: start with its name, each line, then stop.
 */
package brilaRen.fileIO;

public interface LineParser {

	void startParser(String filename)throws Exception;

	void parseLine(String line)throws Exception;

	void stopParser()throws Exception;
	
}//end interface
