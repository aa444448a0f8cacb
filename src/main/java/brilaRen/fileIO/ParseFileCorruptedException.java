package brilaRen.fileIO;

/**
 * Checked exception with a fixed message. No cause or detail is kept.
 */
public class ParseFileCorruptedException extends Exception{

	public ParseFileCorruptedException(){
		super("File was Corrupted. Snif!!!");
		return;
	}//end constructor	
	
}//end class ParseFileCorruptedException
