package brilaRen.fileIO;

/**
 * Checked exception with a fixed message. No cause or detail is kept.
 */
public class ParseFileEmptyException extends Exception{

	public ParseFileEmptyException(){
		super("File was empty. Snif!!!");
		return;
	}//end constructor
	
	
}//end class ParseFileEmptyException
