/*
 * Performs one FileParser2.parse_files(dir, suffix) pass per processData call under SimpleDaemon.
 * Each pass forces a 15-second minimum file age and logs scan failures instead of propagating
 * them.
 */
package brilaRen.fileIO;

import brilaRen.others.SimpleDaemon;

public class FileParser2Daemon1 extends SimpleDaemon
{

    FileParser2 myFileParser2;
    String dir;
    String suffix;
    private boolean verbal = true;

    /**
     * Leaves myFileParser2, dir and suffix unset; they must be assigned before processData, whose
     * first call falls outside its try.
     */
    public FileParser2Daemon1(int sleep, int step)
    {
        super(sleep, step);

    }

    public FileParser2Daemon1(FileParser2 myFileParser2, String dir, String suffix, int sleep)
    {
        super(sleep);
        this.myFileParser2 = myFileParser2;
        this.dir = dir;
        this.suffix = suffix;
    }

    
    @Override
    public void processData()
    {
        myFileParser2.setMinFileLifeTime(15000);
        if (verbal)
        {
            System.out.println("# File_Parser_Daemon @ " + dir + " suffix:" + suffix);
        }

        try
        {
            myFileParser2.parse_files(dir, suffix);
        }
        catch (Exception ex)
        {
            System.out.println("FileParser2Daemon1 error:" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * @param verbal the verbal to set
     */
    public void setVerbal(boolean verbal)
    {
        this.verbal = verbal;
    }
}
