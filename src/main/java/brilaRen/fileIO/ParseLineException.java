package brilaRen.fileIO;

/**
 * Checked exception whose message is the caller's description.
 */
public class ParseLineException extends Exception{

	public ParseLineException(String desc){
		super(desc);
		return;
	}//end constructor
	
}//end class
