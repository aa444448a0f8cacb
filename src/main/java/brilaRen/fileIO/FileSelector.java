package brilaRen.fileIO;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFileChooser;

/**
 * Returns files either by listing a fixed directory through a filter or by letting the user pick
 * several in an open dialog.
 */
public class FileSelector {
	Connection con=null;
	Statement stmt = null;	
	private JFileChooser fc; 
	String mainDirectory=null;
	FFileFilter filter=null;
	
	public FileSelector() throws Exception{
		System.out.println("1...JFileChooser..");
		this.fc       = new JFileChooser();
		fc.setDialogTitle("");
		// With the accept-all filter off, the dialog lists only filters added later.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setMultiSelectionEnabled(true);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);		
	}//end FileSelector()
	
	public FileSelector(String mainDirectory,FFileFilter filter) throws Exception{
		this.mainDirectory=mainDirectory;
		this.filter=filter;
	}//end FileSelector()
	
	
	/**
	 * With both mainDirectory and filter set, no dialog is shown. listFiles returns null if the
	 * path is not a readable directory. Returns null when the user cancels the dialog.
	 */
	public File[] loadFiles(){//loads files from mainDirectory, or lets the user choose them
		if (mainDirectory!=null&&this.filter!=null){
			File dir = new File(mainDirectory);			
			return dir.listFiles(this.filter);
		}
		File[] myFiles=null;		
		JFileFilter filter=new JFileFilter();
		filter.setAcceptDir(true);
		filter.setExtention(null);
		fc.setCurrentDirectory(new File("C:\\")); 
		fc.addChoosableFileFilter(filter);						
		//Handle open button action.
		int returnVal=0;
		if(fc.getDialogType()==JFileChooser.OPEN_DIALOG){
			returnVal = fc.showOpenDialog(fc);
		}else{ //save 
			returnVal = fc.showSaveDialog(fc);
		}//end if
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			myFiles = fc.getSelectedFiles();
			String filename=myFiles[0].getName();
			// Only the first selected file is checked. If it is a .catalog, the whole selection is
			// replaced by the paths listed inside it.
			if (filename.endsWith(".catalog")){//using a catalog containing the results files
				myFiles=get_files_from_catalog(myFiles[0]);
			}//end if
		}//end if			
        return myFiles;
	}//end loadFiles()
	
	/**
	 * Shows the dialog starting in mainDirectory with the given filter added. Returns null on
	 * cancel.
	 */
	public File[] loadFiles(String mainDirectory,JFileFilter filter){
		//lets the user choose files, starting in mainDirectory
		File[] myFiles=null;		
		fc.setCurrentDirectory(new File(mainDirectory)); 
		fc.addChoosableFileFilter(filter);						
		//Handle open button action.
		int returnVal=0;
		if(fc.getDialogType()==JFileChooser.OPEN_DIALOG){
			returnVal = fc.showOpenDialog(fc);
		}else{ //save 
			returnVal = fc.showSaveDialog(fc);
		}//end if
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			myFiles = fc.getSelectedFiles();
			String filename=myFiles[0].getName();
			if (filename.endsWith(".catalog")){//using a catalog containing the results files
				myFiles=get_files_from_catalog(myFiles[0]);
			}//end if
		}//end if	
		fc.removeChoosableFileFilter(filter);
        return myFiles;
	}//end loadFiles()
	
	
	/**
	 * One path per line. Each line is trimmed, so a trailing "\r" from CRLF files is not kept in
	 * the path. If reading fails, a RuntimeException is thrown. If the file is empty, split gives
	 * one empty line and so one File with an empty path.
	 */
	private File[] get_files_from_catalog(File myCatalog){
		int bufferLength =50;
		StringBuffer myStringBuffer=new StringBuffer();			
		try (FileReader in = new FileReader(myCatalog)) {
	        char [] cbuf = new char[bufferLength];								
	        int read;
	        while((read = in.read(cbuf, 0, bufferLength)) != -1){																				    	    		    	
	        	myStringBuffer.append(cbuf, 0, read);						
	        }		//end  while   		                    	
		} catch (Exception e) {
			throw new RuntimeException("catalog not read: " + myCatalog, e);
		}//try	
		String myString=myStringBuffer.toString();
		String[] lines=myString.split("\n");
		int l=lines.length;
		File[] myFiles=new File[l];
		for (int i=0;i<=l-1;i++){
			myFiles[i]=new File(lines[i].trim());
		}//end for
		return myFiles;
	}//end get_files_from_catalog()
	
	
	/**
	 * Demo runs on the Swing event thread and prints the names of the .xlsx files found.
	 */
	public static void main(String[] args){
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {					
					FFileFilter myFFileFilter = new FFileFilter();
					myFFileFilter.setAcceptDir(false);
					myFFileFilter.setExtention("xlsx");
					
					FileSelector myFileLoader=new FileSelector("\\\\fileserver.example\\home\\shared\\jdoe",myFFileFilter);			
					File[] myFiles=myFileLoader.loadFiles();
					
					for (int i=0;i<myFiles.length;i++){
						String filename = myFiles[i].getName();
						System.out.println(filename);
					}//end for i					
				} catch (Exception e) {
					
				}
			}//run();
		});		
	}//end main()

	public JFileChooser getFc() {
		return fc;
	}
	
	
}//end class
