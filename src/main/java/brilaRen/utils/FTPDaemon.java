/*
 * Polls an FTP server at a fixed interval and copies matching files from one remote folder into a
 * local folder; it is meant to run on its own thread as a Runnable. run loops while the volatile
 * running flag is true, sleeping before each pass and then calling getDataFiles. That method
 * connects, lists the folder, filters names through isToBeRetrieved, downloads each file to a
 * temporary name ending in "_" and renames it into place, then deletes or renames the remote copy.
 * Setters for port, filters, the post-download action and the remembered-name list are plain field
 * writes, so they belong before the thread starts. Clearing running ends the loop after the
 * current sleep and pass, and sets stopped.
 */
package brilaRen.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;

import brilaRen.time.TimeStamp1;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPDaemon implements Runnable{
    String server;
    String username;
    String password;
    String folder;
    String destinationFolder;
    
    private int port = 0;
    /**
     * running is written by the controlling thread through setRunning and read by the polling
     * thread on each loop. stopped is written by the polling thread and read by others. Both are
     * volatile so each side sees the other's write without locking.
     */
    private volatile boolean running;
    private volatile boolean stopped;
    private boolean deleteFiles = false;
    /**
     * Zero or less turns the remembered-names list off. A positive value caps how many recently
     * downloaded names are kept and skipped on later passes.
     */
    private int filesToRememberSize = 0;
    /**
     * When both rename strings are set, the suffix wins. Neither is used when deleteFiles is true.
     */
    private String renameFilesSuffix = "";
    private String renameFilesPrefix = "";    
    /**
     * Filters used by isToBeRetrieved; an empty string accepts every name.
     */
    private String filenameSuffix = "";
    private String filenamePrefix = "";
    /**
     * Replaced after each pass that returns from getDataFiles, including passes whose errors were
     * caught inside it, so it tells when the last pass ended.
     */
    private TimeStamp1 myTimestamp = new TimeStamp1();

    
    /**
     * Pause in milliseconds before each pass, including the first. So the first download starts
     * one full interval after run begins.
     */
    int sleep;
    /**
     * Holds the newest name at index 0 and is cut back to filesToRememberSize entries after each
     * add.
     */
    private ArrayList filesToRemember = new ArrayList();

    /**
     * Leaves both flags false, so getStatus reports 1 until setRunning(true) is called.
     */
    public FTPDaemon(String server, String username, String password, String folder, String destinationFolder, int sleep) {
        this.server = server;
        this.username = username;
        this.password = password;
        this.folder = folder;
        this.destinationFolder = destinationFolder;
        this.sleep = sleep;
        running = false;
        stopped = false;
        
    }

    
    /**
     * An exception escaping a pass is printed and the loop carries on, so one failure does not end
     * polling. running is only checked after a full sleep and pass, so stopping can take up to one
     * interval plus one transfer.
     */
    public void run(){
        System.out.println("--->STARTED FTP_Daemon@" + folder);
        while (running){ 
            try{ 
                Thread.sleep(sleep); //msec
                getDataFiles(server,username, password, folder, destinationFolder,filenameSuffix);
                myTimestamp = new TimeStamp1();
                System.out.println("--->processData FTPDaemon " + myTimestamp.getNowFormated());
            }
            catch (Exception ex){
                System.out.println("#FTP_Daemon error:"+ ex.toString());
                ex.printStackTrace();
            }
        }//while
        stopped = true;
        System.out.println("--->STOPPED FTP_Daemon@" + folder);
    } //run
    
    /**
     * Checked in order: running true gives 0, even before any thread has started. Otherwise,
     * stopped false gives 1 and stopped true gives 2. If running is set true again after a stop,
     * the result goes back to 0.
     */
    public int getStatus(){
        int status = -1;
        if (running) status = 0; //running
        else if (!running && !stopped) status = 1;//start not called
        else if (stopped) status=2; //stopped
        return status;
    }

    
    /**
     * Opens a fresh connection for each pass and disconnects in finally. Every exception raised in
     * the body is caught and printed, so a failed pass returns normally and run just waits for the
     * next one.
     */
    public void getDataFiles(String server, String username, String password, String folder, String destinationFolder, String filenamesuffix) throws Exception{
        FTPClient ftp = new FTPClient();
        try{
            System.out.println("#FTP_Daemon @" + folder);
            
            // Timeouts are in milliseconds; 1048576 bytes is a 1 MiB transfer buffer.
            ftp.setDataTimeout(25000); //25 sec
            ftp.setConnectTimeout(25000); //25 sec
            ftp.setBufferSize(1048576);
            // A port of 0, the default, lets the client use the standard FTP port.
            if (port == 0)ftp.connect(server);
            else ftp.connect(server, port);
            ftp.login(username, password);
            // The code read here is the reply to login. A code that is not a positive completion
            // ends the pass without throwing.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                System.out.println("FTP: Connection Failed");
                ftp.disconnect(); 
                return;
            }
            System.out.println("FTP: Connected to " + server + ". Folder: "+ folder + "   " + ftp.getReplyString());
            // An empty folder name is rejected rather than staying in the login directory. The
            // exception thrown here is caught by the generic handler below.
            if (folder.isEmpty() || !ftp.changeWorkingDirectory(folder)) {
                System.out.println("FTP error: Failed to Change directory");
                throw new Exception("FTP: Failed to Change directory to " + folder + " Exception");
            }
            // Binary mode keeps file bytes unchanged in transfer.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            System.out.println("FTP: " + ftp.getReplyString());
            FTPFile[] files = ftp.listFiles() ;
            System.out.println( ftp.getReplyString());
            System.out.println("FTP: found "+ files.length + " files");
            for (int i=0; i< files.length; i++)
            {
                String fileName = files[i].getName();
                System.out.println( "trying to get " +fileName);
                if (isToBeRetrieved(fileName)){
                    // This remote timestamp is copied onto the local file after download, so the
                    // local modified time matches the server listing.
                    Date fileDate = files[i].getTimestamp().getTime();
                    // The download goes to the name plus "_" and is renamed afterwards, so the
                    // real name appears only once the file is complete. For example, report.csv is
                    // written as report.csv_ and then renamed.
                    File file = new File(destinationFolder + File.separator + fileName + "_");
                    File targetFile = new File(destinationFolder + File.separator + fileName);
                    // Canonical path checks skip listed names that would resolve outside
                    // destinationFolder, such as ones containing "../".
                    if (!isInsideFolder(destinationFolder, file) || !isInsideFolder(destinationFolder, targetFile)) {
                        System.out.println("Skipping file outside destination folder " + fileName);
                        continue;
                    }
                    boolean res;
                    try (FileOutputStream fos = new FileOutputStream(file)) { res = ftp.retrieveFile(fileName, fos);}
                    // A failed transfer (or a listed directory) drops the temporary copy and leaves the
                    // remote file for the next poll.
                    if (!res) { file.delete(); continue; }
                    System.out.println("Succesfully retrieved File" +fileName);
                    file.setLastModified(fileDate.getTime());
                    res = file.renameTo(targetFile);
                    // A failed rename drops the temporary copy and leaves the remote file for the
                    // next poll.
                    if (!res) { file.delete(); continue; }
                    System.out.println("Succesfully renamed File " +fileName);
                    // The remote file is touched only after the local rename succeeded. If
                    // deleteFiles is false and both rename strings are empty, the remote file
                    // stays and is listed again on the next pass. Then only the remembered-names
                    // list keeps it from being fetched again.
                    if (deleteFiles) ftp.deleteFile(fileName);
                    else{
                        if (!renameFilesSuffix.isEmpty() && ftp.isConnected()) ftp.rename(fileName,fileName + renameFilesSuffix);
                        else if (!renameFilesPrefix.isEmpty() && ftp.isConnected()) ftp.rename(fileName,renameFilesPrefix + fileName);    
                    }
                    System.out.println("Succesfully deleted/renamed File " +fileName + " on FTP server. " + ftp.getReplyString());
                    //keep file name in filesToRemember
                    if (filesToRememberSize >0){
                        // Example with size 3: after a, b, c and d the list is [d, c, b], because
                        // a was removed from index 3. Once evicted, a name can be fetched again.
                        filesToRemember.add(0, fileName);
                        if (filesToRemember.size() > filesToRememberSize) filesToRemember.remove(filesToRememberSize);
                        filesToRemember.trimToSize();
                    }
                }
            }
        }  
        catch(FTPConnectionClosedException e){
        	// Connection, socket and I/O failures are only printed; each then falls through to the
        	// disconnect in finally.
        	System.out.println("FTP error:"+e.toString());
        	e.printStackTrace();
        } 
        catch (SocketException e) {
         	System.out.println("FTP error:"+e.toString());
        	e.printStackTrace();
        } catch (IOException e) {
        	System.out.println("FTP error:"+e.toString());
        	e.printStackTrace();
        }
        catch(Exception e){
        	System.out.println("FTPDaemon error:"+e.toString());
        	e.printStackTrace();
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    System.out.println("LOGGED OUT!!! ");
                } catch (IOException e) {
                	System.out.println("FTPDaemon error:"+e.toString());
                	e.printStackTrace();
                }
            }
        }
   }//getDataFiles
    
    /**
     * Adding a separator and making sure the base ends with one keeps a sibling such as /data/dir2
     * from matching base /data/dir/. Example: /data/dir/../x resolves to /data/x, which fails the
     * prefix test.
     */
    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(folder + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Example with prefix "AV" and suffix ".csv": AV1.csv passes, while AV1.txt and XAV.csv do
     * not.
     */
    private boolean isToBeRetrieved(String fileName){
        //any file seen before is not selected
        if (filesToRememberSize >0 && filesToRemember.contains(fileName)) return false;
        //prefix, suffix has to match
        if (!filenamePrefix.isEmpty() && !fileName.startsWith(filenamePrefix)) return false;
        if (!filenameSuffix.isEmpty() && !fileName.endsWith(filenameSuffix)) return false;
        return true;
    }
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Starts one polling thread with a 60000 ms, that is one minute, interval. Nothing here calls
     * setRunning(false), so it keeps polling until the process ends.
     */
    public static void main(String[] args) {
        FTPDaemon daemon = new FTPDaemon("172.16.157.9", "ftpuser",  "PASSWORD", "home/ftpuser/AVFILESEETT", "c:\\my files\\data\\Access7",     60000);
        daemon.setRunning(true);
        Thread myFTPDaemon = new Thread(daemon);
        myFTPDaemon.start();
    }
    public void setDeleteFiles(boolean deleteFiles) {
        this.deleteFiles = deleteFiles;
    }
    public void setFilesToRememberSize(int filesToRememberSize) {
        this.filesToRememberSize = filesToRememberSize;
    }
    public void setRenameFilesSuffix(String renameFilesSuffix) {
        this.renameFilesSuffix = renameFilesSuffix;
    }
    public void setRenameFilesPrefix(String renameFilesPrefix) {
        this.renameFilesPrefix = renameFilesPrefix;
    }
    public void setFilenameSuffix(String filenamesuffix) {
        this.filenameSuffix = filenamesuffix;
    }
    public void setFilenamePrefix(String filenameprefix) {
        this.filenamePrefix = filenameprefix;
    }
    public void setPort(int port) {this.port = port;}
    public boolean isStopped() {
        return stopped;
    }
    public TimeStamp1 getMyTimestamp() {
        return myTimestamp;
    }

    public void setMyTimestamp(TimeStamp1 myTimestamp) {
        this.myTimestamp = myTimestamp;
    }

}
