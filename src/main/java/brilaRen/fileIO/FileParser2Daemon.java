/*
 * Runs FileParser2.parse_files(dir, suffix) repeatedly on its own thread, sleeping before each
 * pass, until setRunning(false) clears the loop flag. The running and stopped flags are volatile,
 * so another thread can request a stop and poll progress through getStatus.
 */
package brilaRen.fileIO;

import brilaRen.time.TimeStamp1;

public class FileParser2Daemon implements Runnable
{

    FileParser2 myFileParser2;
    String dir;
    String suffix;
    int sleep ;
    private volatile boolean running;
    private volatile boolean stopped;
    private TimeStamp1 myTimestamp = new TimeStamp1();
    private boolean verbal = true;

    /**
     * @param sleep (milliseconds)
     */
    public FileParser2Daemon(FileParser2 myFileParser2, String dir, String suffix, int sleep)
    {
        running = true;
        stopped = false;
        this.myFileParser2 = myFileParser2;
        this.dir = dir;
        this.suffix = suffix;
        this.sleep = sleep;
    }

    @Override
    public void run()
    {
        // Replaces the shared parser's minimum file age with 15 seconds, overriding whatever the
        // caller set.
        myFileParser2.setMinFileLifeTime(15000);
        System.out.println("# File_Parser_Daemon @ " + dir + " suffix:" + suffix);
        stopped = false;
        while (running)
        {
            try
            {
                // The sleep comes before the first scan. An InterruptedException lands in the
                // generic catch and the loop continues, so only clearing running ends it, after
                // the current pass.
                Thread.sleep(sleep);
                myFileParser2.parse_files(dir, suffix);
                
                myTimestamp = new TimeStamp1();
                if (verbal)
                {
                    System.out.println("--->processData FileParser2Daemon " + myTimestamp.getNowFormated());
                }

            }
            catch (Exception ex)
            {

                System.out.println("FileParser2Daemon error:" + ex.toString());
                ex.printStackTrace();
            }
        }
        stopped = true;
        System.out.println("--->STOPPED File_Parser_Daemon @ " + dir + suffix);
    }

    /**
     * Returns 0 while running is true, including before run starts. It returns 1 once a stop is
     * requested but the loop has not yet exited, and 2 after the loop has exited.
     */
    public int getStatus()
    {
        int status = -1;
        if (running)
        {
            status = 0;
        }
        else if (!running && !stopped)
        {
            status = 1;
        }
        else if (stopped)
        {
            status = 2;
        }
        return status;
    }

    /**
     * @return the running
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * @param running the running to set
     */
    public void setRunning(boolean running)
    {
        this.running = running;
    }

    /**
     * @return the stopped
     */
    public boolean isStopped()
    {
        return stopped;
    }

    /**
     * @return the myTimestamp
     */
    public TimeStamp1 getMyTimestamp()
    {
        return myTimestamp;
    }

    /**
     * @param verbal the verbal to set
     */
    public void setVerbal(boolean verbal)
    {
        this.verbal = verbal;
    }
}
