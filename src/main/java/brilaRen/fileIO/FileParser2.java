/*
 * Scans a directory for files and feeds the lines of each eligible file to a LineParser between
 * startParser and stopParser calls, then renames, deletes or tags the file according to the
 * outcome. The three parse_files methods share one per-file loop. A file is skipped when it is
 * younger than minFileLifeTime or when its name already carries a CORRUPTED, EMPTY or ERROR tag.
 * Otherwise it is read either through the splitter path or through parse_file, which picks zip,
 * gzip or plain-text reading by suffix. The last cleanly parsed line is checked against END_LINE,
 * and a bounded list of recent names lets a reappearing file be renamed instead of parsed again.
 */
package brilaRen.fileIO;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import brilaRen.time.TimeStamp1;

public class FileParser2
{

    /**
     * Holds the array from the latest scan; parse_files(File[]) takes a parameter of the same
     * name, so it neither reads nor changes this field.
     */
    private File[] myFiles = null;
    /**
     * Joined to file names by plain string concatenation, so it needs a trailing separator:
     * "logs/" with "a.txt" gives "logs/a.txt", while "logs" gives "logsa.txt". When null, names
     * are used as given.
     */
    private String mainDirectory;
    /**
     * When non-null, the parse_files methods read through FileSplitter instead of parse_file. That
     * path skips zip and gzip detection, the 10-second freshness check and the encoding field.
     */
    private String splitter;
    /**
     * Receives the lines read by parse_file, parse_file_zip and parse_file_gzip; the splitter
     * overload of parse_file uses the parser passed to it instead.
     */
    private final LineParser lineParser;
    String outlogFilename;
    /**
     * Bare names of successfully parsed files, newest at index 0, capped at rememberFilenamesSize
     * entries and consulted only when rememberFilenames is true. Because only the name is stored,
     * files with the same name in different directories count as one.
     */
    private final ArrayList filenames = new ArrayList();
    private final int rememberFilenamesSize = 100;
    /**
     * Minimum age in milliseconds since last modification before a scanned file is parsed; the
     * default -1 admits any file whose age is not negative.
     */
    private long minFileLifeTime = -1;
    /**
     * Marker that the last successfully parsed line must contain; null turns the check off.
     */
    private String END_LINE;
    /**
     * Read only by the no-argument parse_files, which hands it to JFileFilter.
     */
    private String fileExtention;
    private boolean renameFiles = false;
    private boolean removeFiles = false;
    private boolean rememberFilenames = false;
    /**
     * Charset name for plain-text reads and line counting; zip and gzip content is decoded with
     * the platform default charset instead.
     */
    private String encoding = "ISO-8859-7";

    public FileParser2(LineParser myLineParser)
    {
        lineParser = myLineParser;
    }

    /**
     * Selects files from mainDirectory through a JFileFilter that accepts directories and carries
     * fileExtention. When mainDirectory is null, it uses the selector's no-argument load instead,
     * then runs the shared loop. Both FileNotFoundException and EOFException get the 5-minute
     * grace period before .ERROR tagging.
     */
    public void parse_files() throws Exception
    {
        FileSelector myFileSelector = new FileSelector();
        
        if (mainDirectory!=null)
        {
            JFileFilter myJFileFilter = new JFileFilter();
            myJFileFilter.setAcceptDir(true);
            myJFileFilter.setExtention(fileExtention);
            myFiles = myFileSelector.loadFiles(mainDirectory, myJFileFilter);
        }
        else myFiles = myFileSelector.loadFiles();

        
        if (myFiles != null)
        {
            for (File myFile : myFiles)
            {

                String filename = myFile.getName();
                // Age of the file in milliseconds, measured against the current time.
                long fileLifeTime = (new TimeStamp1()).getTimeInMillis()
                        - myFile.lastModified();

                // The tag checks use contains, so a file renamed by an earlier pass is never
                // picked up again, and neither is a name like "ERROR_report.txt".
                if (fileLifeTime >= minFileLifeTime
                        && !filename.contains("CORRUPTED")
                        && !filename.contains("EMPTY")
                        && !filename.contains("ERROR"))
                {
                    String fullFilename = myFile.getAbsolutePath();
                    try
                    {
                        // files already parsed are only renamed, not parsed again
                        if (rememberFilenames
                                && filenames.contains(filename))
                        {
                            myFile.renameTo(new File(fullFilename + ".read"));

                        }
                        else
                        {

                            TimeStamp1 startTime = new TimeStamp1();

                            System.out.print("parssing <" + fullFilename + ">");
                            String lastLine;
                            // The splitter branch reads with the lineParser field but goes through
                            // FileSplitter, so the file's suffix does not matter there.
                            if (splitter != null)
                            {
                                lastLine = parse_file(myFile, lineParser, splitter);
                            }
                            else
                            {
                                lastLine = parse_file(myFile);

                            }

                        // The readers start lastLine as an empty string, so an empty file fails
                        // this check whenever END_LINE is a non-empty marker: "" does not contain
                        // "END", so the file is tagged .CORRUPTED.
                        if (END_LINE != null && lastLine != null && !lastLine.contains(END_LINE))
                        {
                            throw new ParseFileCorruptedException();
                        }    

                            // Runs before removeFiles, so when both flags are set, delete is
                            // called on the original path.
                            if (renameFiles)
                            {
                                myFile.renameTo(new File(fullFilename + ".old"));
                            }

                            if (removeFiles)
                            {
                                myFile.delete();
                            }

                            TimeStamp1 endTime = new TimeStamp1();
                            System.out.println("parsed OK " + endTime.secondsDiff(startTime) + " sec");

                            // Recorded only after a clean parse, newest first. When the 101st name
                            // arrives, the size becomes 101 and index 100, the oldest entry, is
                            // dropped.
                            filenames.add(0, filename);
                            if (filenames.size() > rememberFilenamesSize)
                            {
                                filenames.remove(rememberFilenamesSize);
                            }
                        }

                    }
                    catch (ParseFileCorruptedException e)
                    {

                        // Tagged at once, with no grace period; the tag in the name keeps later
                        // scans from reading the file again.
                        myFile.renameTo(new File(fullFilename + ".CORRUPTED"));
                        System.out.println("ParseFileCorruptedException parssing  " + filename + " : " + e.toString());
                    }

                    catch (ParseFileEmptyException e)
                    {
                        // parse_file throws ParseFileEmptyException when the file changed within
                        // the last 10 seconds. The file is tagged .EMPTY only after it has sat
                        // unmodified for over 300000 ms, that is 5 minutes; otherwise it is left
                        // in place for a later scan.
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".EMPTY"));
                            System.out.println("ParseFileEmptyException parssing  " + filename + " : " + e.toString());
                        }
                    }
                    catch (FileNotFoundException | EOFException e)
                    {
                        // A missing or truncated file gets the same 5-minute grace before being
                        // tagged .ERROR; a younger file is left untouched.
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".ERROR"));
                            System.out.println("EOFException parssing  " + filename + " : " + e.toString());
                        }
                    }
                 catch (Exception e)
                    {
                        // Any other exception tags the file .ERROR immediately. A failed rename is
                        // not reported, because renameTo only returns false.
                        myFile.renameTo(new File(fullFilename + ".ERROR"));
                        System.out.println("ERROR parssing  " + filename + " : " + e.toString());

                    }
                    
                }
                else
                {
                    System.out.println("FileParser did not read file:" + filename + ". fileLifeTime=" + fileLifeTime);
                }
              

            }

        }
    }
    
    
    /**
     * Runs the shared loop over a caller-supplied array, with no directory scan. Only EOFException
     * gets the 5-minute grace period, so a FileNotFoundException falls to the generic branch and
     * is tagged .ERROR immediately. Files that are too young or already tagged are skipped without
     * a log line.
     */
    public void parse_files(File[] myFiles) throws Exception
    {
        if (myFiles != null)
        {
            for (File myFile : myFiles)
            {


                String filename = myFile.getName();
                long fileLifeTime = (new TimeStamp1()).getTimeInMillis()
                        - myFile.lastModified();

                if (fileLifeTime >= minFileLifeTime
                        && !filename.contains("CORRUPTED")
                        && !filename.contains("EMPTY")
                        && !filename.contains("ERROR"))
                {
                    String fullFilename = myFile.getAbsolutePath();
                    try
                    {
                        if (rememberFilenames
                                && filenames.contains(filename))
                        {
                            myFile.renameTo(new File(fullFilename + ".read"));

                        }
                        else
                        {

                            TimeStamp1 startTime = new TimeStamp1();

                            System.out.print("parssing <" + fullFilename + ">");
                            String lastLine;
                            if (splitter != null)
                            {
                                lastLine = parse_file(myFile, lineParser, splitter);
                            }
                            else
                            {
                                lastLine = parse_file(myFile);

                            }

                        if (END_LINE != null && lastLine != null && !lastLine.contains(END_LINE))
                        {
                            throw new ParseFileCorruptedException();
                        }    

                            if (renameFiles)
                            {
                                myFile.renameTo(new File(fullFilename + ".old"));
                            }

                            if (removeFiles)
                            {
                                myFile.delete();
                            }

                            TimeStamp1 endTime = new TimeStamp1();
                            System.out.println("parsed OK " + endTime.secondsDiff(startTime) + " sec");

                            filenames.add(0, filename);
                            if (filenames.size() > rememberFilenamesSize)
                            {
                                filenames.remove(rememberFilenamesSize);
                            }
                        }

                    }
                    catch (ParseFileCorruptedException e)
                    {

                        myFile.renameTo(new File(fullFilename + ".CORRUPTED"));
                        System.out.println("ParseFileCorruptedException parssing  " + filename + " : " + e.toString());
                    }

                    catch (ParseFileEmptyException e)
                    {
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".EMPTY"));
                            System.out.println("ParseFileEmptyException parssing  " + filename + " : " + e.toString());
                        }
                    }
                    catch (EOFException e)
                    {
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".ERROR"));
                            System.out.println("EOFException parssing  " + filename + " : " + e.toString());
                        }
                    }
                 catch (Exception e)
                    {
                        myFile.renameTo(new File(fullFilename + ".ERROR"));
                        System.out.println("ERROR parssing  " + filename + " : " + e.toString());

                    }
                    
                }




            }
        }

        
    }
    
    
    /**
     * Scans dir through an FFileFilter that rejects directories and restricts the extension unless
     * suffix is "NO_EXT"; suffix must not be null, because it is compared before any try. This
     * loop renames remembered files to .old rather than .read, and it logs lastLine, END_LINE and
     * whether the rename or delete succeeded.
     */
    public void parse_files(String dir, String suffix) throws Exception
    {

        FFileFilter myFFileFilter = new FFileFilter();
        myFFileFilter.setAcceptDir(false);

        if (!suffix.equals("NO_EXT"))
        {
            myFFileFilter.setExtention(suffix);
        }

        FileSelector myFileSelector = new FileSelector(dir, myFFileFilter);

        myFiles = myFileSelector.loadFiles();


        if (myFiles != null && myFiles.length > 0)
        {
            for (File myFile : myFiles)
            {
                String filename = myFile.getName();

                long fileLifeTime = (new TimeStamp1()).getTimeInMillis()
                        - myFile.lastModified();

                if (fileLifeTime >= minFileLifeTime
                        && !filename.contains("CORRUPTED")
                        && !filename.contains("EMPTY")
                        && !filename.contains("ERROR"))
                {

                    // Prints the file's age, not the configured minimum.
                    System.out.println("minFileLifeTime=" + fileLifeTime);


                    String fullFilename = myFile.getAbsolutePath();
                    try
                    {
                        if (rememberFilenames
                                && filenames.contains(filename))
                        {
                            // A remembered file gets the same .old suffix as a file renamed after
                            // a successful parse.
                            myFile.renameTo(new File(fullFilename + ".old"));

                        }
                        else
                        {

                            TimeStamp1 startTime = new TimeStamp1();

                            System.out.print("parsing <" + fullFilename + ">");
                            String lastLine;
                            if (splitter != null)
                            {
                                lastLine = parse_file(myFile, lineParser, splitter);
                            }
                            else
                            {
                                lastLine = parse_file(myFile);

                            }

                            System.out.println("lastLine:" + lastLine);
                            System.out.println("END_LINE:" + END_LINE);
                            if (END_LINE != null && lastLine != null && !lastLine.contains(END_LINE))
                            {
                                throw new ParseFileCorruptedException();
                            }

                            // Because && short-circuits, renameTo runs only when renameFiles is
                            // true; its boolean result decides whether the log line is printed.
                            if (renameFiles && myFile.renameTo(new File(fullFilename + ".old")))
                            {
                                System.out.println("renamed: " + fullFilename);
                            }

                            // Likewise, delete runs only when removeFiles is true, and the message
                            // appears only if the delete succeeded.
                            if (removeFiles && myFile.delete())
                            {
                                System.out.println("file Deleted ");
                            }



                            TimeStamp1 endTime = new TimeStamp1();
                            System.out.println("parsed OK " + endTime.secondsDiff(startTime) + " sec ");

                            filenames.add(0, filename);
                            if (filenames.size() > rememberFilenamesSize)
                            {
                                filenames.remove(rememberFilenamesSize);
                            }
                        }

                    }
                    catch (ParseFileCorruptedException e)
                    {

                        myFile.renameTo(new File(fullFilename + ".CORRUPTED"));
                        System.out.println("ParseFileCorruptedException parssing  " + filename + " : " + e.toString());
                    }

                    catch (ParseFileEmptyException e)
                    {
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".EMPTY"));
                            System.out.println("ParseFileEmptyException parssing  " + filename + " : " + e.toString());
                        }
                    }
                    catch (EOFException e)
                    {
                        long sinceModified = (new TimeStamp1()).getTimeInMillis()
                                - myFile.lastModified();
                        if (sinceModified > 300000)
                        {
                            myFile.renameTo(new File(fullFilename + ".ERROR"));
                            System.out.println("EOFException parssing  " + filename + " : " + e.toString());
                        }
                    }
                    catch (Exception e)
                    {
                        myFile.renameTo(new File(fullFilename + ".ERROR"));
                        System.out.println("ERROR parssing  " + filename + " : " + e.toString());

                    }
                }


            }

        }

    }

    /**
     * Chooses a reader by name suffix: .zip and .rar go to ZipFile, .gz and .gz.old go to GZIP,
     * and anything else is read as text in the configured encoding. Returns the last line the
     * parser accepted without throwing, or an empty string if there was none.
     */
    public String parse_file(File myFile) throws Exception
    {
        String lastLine = "";
        String filename = myFile.getName();
        if (filename.endsWith(".zip") || filename.endsWith(".rar"))
        {
            lastLine = parse_file_zip(myFile);
        }
        else if (filename.endsWith(".gz") || filename.endsWith(".gz.old"))
        {
            lastLine = parse_file_gzip(myFile);
        }
        else
        {
            try (FileInputStream fstream = new FileInputStream(myFile); DataInputStream in = new DataInputStream(fstream))
                    {
                        InputStreamReader myInputStreamReader = new InputStreamReader(in, encoding);
                        BufferedReader br = new BufferedReader(myInputStreamReader);
                        String strLine;
                        // Thrown after the streams open but before startParser, so a skipped file
                        // causes no parser callbacks, and try-with-resources still closes both
                        // streams.
                        if ((new TimeStamp1()).getTimeInMillis() - myFile.lastModified() < 10000)//skip files modified less than 10s ago
                        {
                            throw new ParseFileEmptyException();
                        }
                        lineParser.startParser(myFile.getName());

                        // A line that throws is logged and skipped while lastLine keeps the
                        // previous good line, so one bad line does not abort the file.
                        while ((strLine = br.readLine()) != null)
                        {
                            try
                            {
                                lineParser.parseLine(strLine);
                                lastLine = strLine;

                            }
                            catch (ParseLineException e)
                            {
                                System.out.println("Error reading line of file " + myFile.getName() + ": " + e.toString());
                            }
                            catch (Exception e)
                            {
                                System.out.println("Error @ parse_file:" + e.toString());
                            }
                        }



                        // Reached only when reading completes; an IOException from readLine
                        // propagates before this call.
                        lineParser.stopParser();
                        br.close();
                    }
        }
        return lastLine;
    }

    /**
     * One startParser and one stopParser call cover the whole archive. Entries reporting size 0
     * or an unknown size (-1) are skipped.
     */
    public String parse_file_zip(File myFile) throws Exception
    {
        String lastLine = "";

        try (ZipFile zf = new ZipFile(myFile))
                {
                    Enumeration entries = zf.entries();

                    // Called before the entries are enumerated, so an archive with no readable
                    // entries still gets one start and stop pair and returns an empty string.
                    lineParser.startParser(myFile.getName());

                    while (entries.hasMoreElements())
                    {
                        ZipEntry ze = (ZipEntry) entries.nextElement();
                        long size = ze.getSize();
                        if (size > 0)
                        {
                            // Each entry is decoded with the platform default charset, not the
                            // encoding field, and its reader is closed before the next entry is
                            // read.
                            try (BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze))))
                            {
                                String l;
                                while ((l = br.readLine()) != null)
                                {
                                    try
                                    {
                                        lineParser.parseLine(l);
                                        lastLine = l;

                                    }
                                    catch (ParseLineException e)
                                    {
                                        System.out.println("Error reading line of file " + myFile.getName() + ": " + e.toString());
                                    }
                                    catch (Exception e)
                                    {
                                        System.out.println("Error @ parse_file_zip:" + e.toString());
                                    }
                                }
                            }

                        }
                    }
                    lineParser.stopParser();
                }
        return lastLine;
    }

    /**
     * Reads the whole file as one gzip stream of lines, with no freshness check. The
     * GZIPInputStream wraps fstream directly, and the DataInputStream is never read from.
     */
    public String parse_file_gzip(File myFile) throws Exception
    {
        String strLine;
        String lastLine = "";
        BufferedReader br;
        try (FileInputStream fstream = new FileInputStream(myFile); DataInputStream in = new DataInputStream(fstream))
        {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(fstream)));
            lineParser.startParser(myFile.getName());
            while ((strLine = br.readLine()) != null)
            {
                try
                {
                    lineParser.parseLine(strLine);
                    lastLine = strLine;
                }
                catch (ParseLineException e)
                {
                    System.out.println("Error reading line of file " + myFile.getName() + ": " + e.toString());
                }
                catch (Exception e)
                {
                    System.out.println("Error @ parse_file_gzip:" + e.toString());
                }

            }
            lineParser.stopParser();
        }
        br.close();
        return lastLine;
    }

    /**
     * Builds a throwaway FileParser2 whose SimpleLineParser keeps every line. The new instance has
     * no mainDirectory, so filename is used as given. Any exception yields an empty list. A file
     * modified within the last 10 seconds is not read, because parse_file(String) swallows that
     * case.
     */
    public static List<String> getLinesAsList(final String filename, final String encoding)
    {
        try
        {
            SimpleLineParser mySimpleLineParser = new SimpleLineParser();
            mySimpleLineParser.setKeepResults(true);
            FileParser2 myFileParser = new FileParser2(mySimpleLineParser);
            myFileParser.setEncoding(encoding);
            myFileParser.parse_file(filename);
            return mySimpleLineParser.getResults();
        }
        catch (Exception e)
        {
            return new ArrayList<String>();
        }

    }

    /**
     * Reads through java.nio with no freshness check and no archive handling, and lets I/O errors
     * propagate to the caller.
     */
    public static List<String> getLinesAsList(final String filename, final Charset encoding) throws Exception
    {
        return Files.readAllLines(Paths.get(filename), encoding);

    }

    /**
     * Joins lines with no separator, because readLine strips line terminators: a file holding "ab"
     * and "cd" on two lines yields "abcd".
     */
    public static String loadFileAsString(final File myFile, final String encoding) throws Exception
    {
        StringBuilder myBuilder = new StringBuilder();
        String strLine;
        BufferedReader br;

        try (FileInputStream fstream = new FileInputStream(myFile))
        {
            DataInputStream in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in, encoding));
            while ((strLine = br.readLine()) != null)
            {
                try
                {
                    myBuilder.append(strLine);

                }
                catch (Exception e)
                {
                    System.out.println("Error @ parse_file_gzip:" + e.toString());
                }

            }
        }
        br.close();
        return myBuilder.toString();

    }

    /**
     * Counts readLine results in the instance encoding. A final line without a terminator still
     * counts, and an empty file gives 0.
     */
    public int getNumberOfLinesInFile(File myFile) throws Exception
    {
        String strLine;
        int counter = 0;
        BufferedReader br;
        try (FileInputStream fstream = new FileInputStream(myFile))
        {
            DataInputStream in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in, encoding));
            // Read File Line By Line
            while ((strLine = br.readLine()) != null)
            {
                counter++;
            }
            in.close();
        }
        br.close();
        return counter;
    }

    /**
     * Resolves the name against mainDirectory by concatenation, as parse_file(String) does.
     */
    public int getNumberOfLinesInFile(String filename) throws Exception
    {
        File myFile;
        if (mainDirectory!=null)
        {
            myFile = new File(mainDirectory+filename);
        }

        else myFile = new File(filename);

            return getNumberOfLinesInFile(myFile);
        }
    

    /**
     * Resolves the name against mainDirectory and parses it. A ParseFileEmptyException, meaning
     * the file is too fresh, is only logged and yields an empty string; all other exceptions
     * propagate.
     */
    public String parse_file(String filename) throws Exception
    {
        String lastLine = "";
        File myFile;
        if (mainDirectory != null)
        {
            myFile = new File(mainDirectory + filename);
        }
        else
        {
            myFile = new File(filename);
        }

        try
        {
            lastLine = parse_file(myFile);
        }
        catch (ParseFileEmptyException e)
        {
            System.out.println("parse_file error:" + e.toString());
        }

        return lastLine;
    }

    /**
     * Feeds the lines that FileSplitter.parse_ASCII returns for the given splitter to the parser
     * passed in, not to the lineParser field. The freshness check, suffix dispatch and encoding
     * field do not apply here.
     */
    public String parse_file(File myFile, LineParser myLineParser, String splitter) throws Exception
    {
        String lastLine = "";
        FileSplitter myFileSplitter = new FileSplitter();
        String[] lines = myFileSplitter.parse_ASCII(myFile, splitter);

        myLineParser.startParser(myFile.getName());

        for (String line : lines)
        {
            try
            {
                myLineParser.parseLine(line);
                lastLine = line;

            }
            catch (ParseLineException e)
            {
                System.out.println("Error reading line of file " + myFile.getName() + ": " + e.toString());
            }
            catch (Exception e)
            {
                System.out.println("parse_file error:" + e.toString());
            }
        }
        myLineParser.stopParser();

        return lastLine;
    }

    public String parse_file(String filename, LineParser myLineParser, String splitter) throws Exception
    {
        // Resolves the name the same way as parse_file(String).
        File myFile = new File(mainDirectory != null ? mainDirectory + filename : filename);
        return parse_file(myFile, myLineParser, splitter);
    }

    /**
     * Parses filename with a throwaway parser that keeps only lines containing stringToFind. It
     * returns column pos_of_return_col of the first kept line, or "UNSPECIFIED" when nothing
     * matches or anything fails. String.split treats delimiter as a regular expression, so "|" or
     * "." must be escaped. For example, the line "ID;42;X" with delimiter ";" and position 1 gives
     * "42".
     */
    public String getStaticInfo(String stringToFind, int pos_of_return_col,
            String filename, String delimiter, String encoding)
    {

        // This test sits outside the try, so stringToFind must not be null; a string of only
        // whitespace also yields "UNSPECIFIED".
        if (stringToFind.trim().isEmpty())
        {
            return "UNSPECIFIED";
        }

        try
        {
            SimpleLineParser mySimpleLineParser = new SimpleLineParser();
            mySimpleLineParser.setKeepResults(true);
            FileParser2 myFileParser = new FileParser2(mySimpleLineParser);
            myFileParser.setEncoding(encoding);
            mySimpleLineParser.setLineMustContain(new String[]
                    {
                        stringToFind
                    });
            myFileParser.parse_file(filename);
            ArrayList<String> res = mySimpleLineParser.getResults();
            if (res.size() > 0)
            {

                // An index past the last column throws, and the catch below turns it into
                // "UNSPECIFIED"; "ID;42" with position 2 takes that path.
                return res.get(0).split(delimiter)[pos_of_return_col];
            }
            else
            {
                System.out.println("Warning: getStaticInfo returnded UNSPECIFIED for " + stringToFind);
                return "UNSPECIFIED";
            }
        }
        catch (Exception e)
        {
            System.out.println("FileParser2 error: getStaticInfo returnded UNSPECIFIED for " + stringToFind + " " + e.toString());
            return "UNSPECIFIED";
        }
    }

    /**
     * Performs the same lookup, handing the whole array to setLineMustContain. Only an empty array
     * short-circuits, and the array must not be null because its length is read outside the try.
     */
    public String getStaticInfo(String[] stringsToFind, int pos_of_return_col,
            String filename, String delimiter, String encoding)
    {

        if (stringsToFind.length == 0)
        {
            return "UNSPECIFIED";
        }

        try
        {
            SimpleLineParser mySimpleLineParser = new SimpleLineParser();
            mySimpleLineParser.setKeepResults(true);
            FileParser2 myFileParser = new FileParser2(mySimpleLineParser);
            myFileParser.setEncoding(encoding);
            mySimpleLineParser.setLineMustContain(stringsToFind);
            myFileParser.parse_file(filename);
            ArrayList<String> res = mySimpleLineParser.getResults();
            if (res.size() > 0)
            {

                return res.get(0).split(delimiter)[pos_of_return_col];
            }
            else
            {
                System.out.println("Correlator: Warning: getStaticInfo returnded UNSPECIFIED for " + stringsToFind);
                return "UNSPECIFIED";
            }
        }
        catch (Exception e)
        {
            System.out.println("Correlator: error: getStaticInfo returnded UNSPECIFIED for " + stringsToFind + " " + e.toString());
            return "UNSPECIFIED";
        }
    }

    public void setSplitter(String splitter)
    {
        this.splitter = splitter;
    }

    /**
     * Sets mainDirectory from the APPLICATIONS_PATH environment variable, or to "" when the
     * variable is unset, so names are then used unchanged. The servicePrefix argument is not read,
     * so repeated calls give the same result.
     */
    public void setServicePrefix(String servicePrefix)
    {
        this.mainDirectory = System.getenv("APPLICATIONS_PATH");
        if (this.mainDirectory == null)
        {
            this.mainDirectory = "";
        }
    }

    public void setRenameFiles(boolean renameFiles)
    {
        this.renameFiles = renameFiles;
    }

    public void setRemoveFiles(boolean removeFiles)
    {
        this.removeFiles = removeFiles;
    }

    public void setFileExtention(String fileExtention)
    {
        this.fileExtention = fileExtention;
    }

    /**
     * Runs one scan over .log files in the directory taken from APPLICATIONS_PATH, reading through
     * the splitter path with a newline splitter and a SimpleLineParser.
     */
    public static void main(String[] args)
    {
        try
        {
            FileParser2 myFileParser = new FileParser2(new SimpleLineParser());
            myFileParser.setServicePrefix("carrier.spcs.AXE");
            myFileParser.setSplitter("\n");
            myFileParser.setFileExtention(".log");
            myFileParser.setRemoveFiles(false);
            myFileParser.setServicePrefix("access7.AUTHORITY");
            myFileParser.parse_files();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isRememberFilenames()
    {
        return rememberFilenames;
    }

    public void setRememberFilenames(boolean rememberFilenames)
    {
        this.rememberFilenames = rememberFilenames;
    }

    public void setMainDirectory(String mainDirectory)
    {
        this.mainDirectory = mainDirectory;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /**
     * @param minFileLifeTime the minFileLifeTime to set
     */
    public void setMinFileLifeTime(long minFileLifeTime)
    {
        // Compared with the file's age in milliseconds; both daemon classes overwrite it with
        // 15000 before each scan.
        this.minFileLifeTime = minFileLifeTime;
    }

    /**
     * @return the END_LINE
     */
    public String getEND_LINE()
    {
        return END_LINE;
    }

    /**
     * @param END_LINE the END_LINE to set
     */
    public void setEND_LINE(String END_LINE)
    {
        // With a marker set, every parse_files variant tags a file .CORRUPTED when its last
        // cleanly parsed line lacks the marker.
        this.END_LINE = END_LINE;
    }
    
    
}
