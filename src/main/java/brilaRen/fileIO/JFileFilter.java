/*
 * Swing chooser filter that accepts directories by a flag and files by a suffix of their name; a
 * null extension accepts every file and is shown as "*.*".
 */
package brilaRen.fileIO;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFileFilter extends FileFilter{
	private boolean acceptDir=true;
	private String extention=null;

	@Override
	public boolean accept(File f) {
		String filename = f.getName();				
		if (f.isDirectory()){
			return isAcceptDir();
		}//end if
		if (getExtention()==null){
			return true;
		}//end if
		// The match is case-sensitive and needs no dot, so "xlsx" also accepts "a.myxlsx".
		if (filename.endsWith(getExtention())){
			return true;
		}//end if
		return false;
	}//end accept()

	@Override
	public String getDescription() {
		if (getExtention()==null){
			return "*.*";
		}
		return getExtention();
	}//end getDescription()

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

}//end class
