/*
 * Accepts directories according to acceptDir, which defaults to true, and accepts files whose
 * names end with the extension, or every file when none is set. The test is a case-sensitive
 * suffix match, so ".txt" rejects "A.TXT" and "txt" also matches "atxt".
 */
package brilaRen.fileIO;

import java.io.File;
import java.io.FileFilter;

public class FFileFilter implements FileFilter{

	private boolean acceptDir=true;
	private String extention=null;
	
	@Override
	public boolean accept(File f) {
	        String filename = f.getName();
	        
	        if( f.isDirectory() ) return isAcceptDir();
	        if(getExtention()==null) return true;
	        
	        return filename.endsWith(getExtention());
	}

	public String getDescription() {
		if(getExtention()==null) return ("*.*");
		 return(getExtention());
	}

	public void setAcceptDir(boolean acceptDir) {
		this.acceptDir = acceptDir;
	}

	public void setExtention(String extention) {
		this.extention = extention;
	}

	public boolean isAcceptDir() {
		return acceptDir;
	}

	public String getExtention() {
		return extention;
	}

		
}
