/*
 * Keeps a bounded window of shots, each a Counters_1D of label counts stored under a shot header,
 * and derives per-label statistics from it. Every insertion goes through update, which trims the
 * window from the front to maxSize and then rebuilds shotsTotals from the shots that remain. Shots
 * can be written to, and read back from, a semicolon-separated text file, and the newest shot can
 * be saved to a database. The query methods read a table of header, label, type and value rows to
 * work out a label's mean, population deviation and threshold bands over recent headers.
 */
package brilaRen.utils.mapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileParser2;
import brilaRen.fileIO.SimpleLineParser;

public class Counters_2D extends Mapper {

    /**
     * Upper bound on how many shots the window keeps; the no-argument constructor sets 2.
     */
    int maxSize;
    /**
     * Per-label totals over all shots in the window. updateShotsTotals rebuilds it and
     * getLabelAverage reads it.
     */
    private final Counters_1D shotsTotals;

    /**
     * Divides the label's summed count by the number of contributions. The 1.0 factor forces
     * floating division, so a zero divisor yields NaN or Infinity instead of throwing.
     */
    public double getLabelAverage(String label) {
       return ((1.0 * shotsTotals.getCount(label)) / shotsTotals.getTimesUpdated(label));
    }

    public Counters_2D() {
        this.maxSize = 2;
        shotsTotals = new Counters_1D();
    }

    public Counters_2D(int size) {
        this.maxSize = size;
        shotsTotals = new Counters_1D();
    }

    /**
     * Stamps the shot with its label before storing it. The loop then evicts front elements until
     * the size is within maxSize: with maxSize 2, adding a third shot removes exactly one. Totals
     * are recomputed last, so they see the trimmed window.
     */
    public void update(String label, Counters_1D myCounters) {
        myCounters.header = label;
        this.mapperElementsList.put(label, myCounters);

        while (this.mapperElementsList.size() > this.maxSize) {
            super.removeFirstElement();
        }
        updateShotsTotals();
    }

    @Override
    public void update(String label, MappingObj myCounters) {
        // Any MappingObj that is not a Counters_1D fails here with a ClassCastException.
        update(label, (Counters_1D) myCounters);
    }

    // totals of the shots in the window; each shot counts once in timesUpdated of its labels
    private void updateShotsTotals() {
        // Clearing and rebuilding, rather than adding only the new shot, is what drops the counts
        // of shots the trim loop evicted.
        shotsTotals.clear();
        for (MappingObj shot : mapperElementsList.values()) {
            Iterator itr = ((Counters_1D) shot).getKeysIterator();
            while (itr.hasNext()) {
                String myLabel = (String) itr.next();
                // For example, label x holding 4 in one shot and 6 in the other contributes twice,
                // giving a total of 10. getLabelAverage then returns 5.0.
                Counter myNewCount = new Counter(((Counters_1D) shot).getCount(myLabel), 1);
                this.shotsTotals.update(myLabel, myNewCount);
            }
        }
    }

    @Override
    public String toString() {
        // Output has the form label<->shot&label<->shot, in key-set iteration order. An empty
        // window returns an empty string.
        String str = "";
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        String myLabel;
        while (itr.hasNext()) {
            myLabel = (String) itr.next();
            str += myLabel + "<->" + mapperElementsList.get(myLabel).toString() + "&";
        }

        // Only strips the separator left after the last pair, so an empty result is not cut.
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }

        return str;

    }

    @Override
    public String toXMLString() {
        // Nests each key and the shot's own XML inside Mapper2D tags, after the mapper's header.
        StringBuilder str = new StringBuilder();
        str.append("<Mapper2D>");
        str.append("<header2D>");
        str.append(header);
        str.append("</header2D>");

        str.append("<MapperElements2D>");
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        String myLabel;
        while (itr.hasNext()) {
            myLabel = (String) itr.next();
            str.append("<MapperElementKey2D>");
            str.append(myLabel);
            str.append("</MapperElementKey2D>");
            str.append("<MapperElementValue2D>");
            str.append(mapperElementsList.get(myLabel).toXMLString());
            str.append("</MapperElementValue2D>");
        }
        str.append("</MapperElements2D>");
        str.append("</Mapper2D>");
        return str.toString();
    }

    /**
     * Expects lines of the form shot;element;value, the same layout saveShotsToFile writes.
     */
    public void loadShotsFromFile(File myFile) throws Exception {
        SimpleLineParser myLineParser = new SimpleLineParser();
        myLineParser.setKeepResults(true);

        FileParser2 myFileParser = new FileParser2(myLineParser);
        myFileParser.setEncoding("UTF-8");
        myFileParser.parse_file(myFile);

        ArrayList lines = myLineParser.getResults();

        Iterator itr = lines.iterator();
        while (itr.hasNext()) {
            Object line = itr.next();
            try {
                // A line with fewer than three fields throws on the array access. So does a value
                // that Long.valueOf rejects, such as 7.5. The empty catch skips such a line and
                // keeps reading.
                String[] myStr = ((String) line).split(";");
                String shot = myStr[0];
                String shotElement = myStr[1];
                String elementValue = myStr[2];
                Counter value = new Counter(Long.valueOf(elementValue));
                // A shot seen for the first time is created through update, so the maxSize trim
                // also applies while loading.
                if (getObj(shot) == null) {
                    update(shot, new Counters_1D());
                }
                // This changes a shot after update has already rebuilt the totals, which is why
                // the totals are rebuilt again after the loop.
                getObj(shot).update(shotElement, value);

            } catch (Exception e) {
            }
        }
        updateShotsTotals();
    }

    public void saveShotsToFile(File myFile) throws Exception {
        // The false flag truncates an existing file instead of appending to it.
        try (BufferedWriter flashOutlog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myFile, false), "UTF-8"))) //true=append
        {
            Set mySet = mapperElementsList.keySet();
            Iterator itr = mySet.iterator();
            while (itr.hasNext()) {
                String shot = (String) itr.next();
                System.out.println("Saving Shot: " + shot);
                Counters_1D myCounters_1D = (Counters_1D) getObj(shot);

                Iterator itr1 = myCounters_1D.getKeysIterator();
                while (itr1.hasNext()) {
                    // An element whose value is not a Counter, or whose write fails, is skipped
                    // silently; the remaining elements are still written.
                    try {
                        String shotElement = (String) itr1.next();
                        Counter myCounter = (Counter) myCounters_1D.getObj(shotElement);
                        System.out.println(shot + ";" + shotElement + ";" + myCounter.getObjValue());
                        flashOutlog.write(shot + ";" + shotElement + ";" + myCounter.getObjValue() + "\n");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    public void save_lastShot_to_database(String driver, String connStr, String tableName,String type) throws Exception {
        // With an empty window getLastShot returns null, and the next call throws
        // NullPointerException.
        Counters_1D myLastShot = getLastShot();
        myLastShot.save_to_database(driver, connStr, tableName,type);
    }

    /**
     * Builds a map from header to the label's value over the newest headers of the given type. Any
     * error is printed and the partly filled result is returned.
     */
    public Counters_1D getShotsOfLabel(String label, String type, DatabaseLogger myDatabaseLogger,String tablename) {
        Counters_1D labelCounters = new Counters_1D();
        try {
            String myLastHeader = null;
            // Takes up to 30 distinct headers of this type in descending order. After the loop,
            // myLastHeader holds the lowest of them, which becomes the lower bound below.
            String mySQL = "SELECT distinct header FROM "+tablename+" WHERE type=? order by header desc LIMIT 30";
            try (ResultSet res = myDatabaseLogger.getResults(mySQL, type)) {
                while (res.next()) {
                    myLastHeader = res.getString("header");
                    // Seeding every header with 0 keeps headers that have no matching label row in
                    // the result.
                    labelCounters.update(myLastHeader, 0L);
                }
            }
            // The label is matched as a prefix through LIKE, so a % or _ inside it also acts as a
            // wildcard.
            String mySQL1 = "select * from " + tablename+" where label like ? AND type=? AND header >= ?";
            try (ResultSet res = myDatabaseLogger.getResults(mySQL1, label + "%", type, myLastHeader)) {
                while (res.next()) {
                    String header = res.getString("header");
                    long value = res.getLong("value");
                    labelCounters.update(header, value);
                }
            }
            // This closes the logger the caller passed in, once both queries have run.
            myDatabaseLogger.close();
        } catch (Exception e) {
            System.out.println("DSLMON->getShotsOfPatern error: " + e.toString());
        }
        return labelCounters;
    }

    /**
     * Returns the label's values in the order of getHeaders, which is newest header first.
     */
    public ArrayList getValuesOfLabel(String label, String type, DatabaseLogger myDatabaseLogger,String tablename) {
        ArrayList values = new ArrayList();
        try {
            ///get Shots of label  
            Counters_1D labelCounters = getShotsOfLabel(label, type, myDatabaseLogger,tablename);
            //get headers
            ArrayList headers = getHeaders(myDatabaseLogger,tablename);

            int i = 0;
            // getHeaders spans all types and up to 150 headers. Headers absent from labelCounters
            // are skipped by the null check.
            while (i < headers.size()) {
                String myHeader = (String) headers.get(i);
                labelCounters.getCount(myHeader);
                if (labelCounters.getObj(myHeader) != null) { // only the shots of this type that were read
                    values.add(labelCounters.getCount(myHeader));
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;

    }

    /**
     * Lists up to 150 distinct headers across every type, in descending order. On error it prints
     * the trace and returns what it has gathered.
     */
    public ArrayList getHeaders(DatabaseLogger myDatabaseLogger,String tablename) {
        ArrayList headers = new ArrayList();
        try {
            String mySQL = "SELECT distinct header FROM "+tablename+" order by header desc limit 150";
            try (ResultSet res = myDatabaseLogger.getResults(mySQL)) {
                while (res.next()) {
                    String header = res.getString("header");
                    headers.add(header);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * Returns the shot under the key-set iterator's first key, or null when the window is empty.
     */
    public Counters_1D getFirstShot() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();

        if (itr.hasNext()) {
            String myHeader = (String) itr.next();
            return (Counters_1D) mapperElementsList.get(myHeader);
        }
        return null;
    }

    public Counters_1D getLastShot() {

        // getlastHeader returns null for an empty window, and that null is passed on here.
        String myHeader = getlastHeader();
        if (myHeader != null) {
            return (Counters_1D) mapperElementsList.get(myHeader);
        } else {
            return null;
        }

    }

    public Counters_1D getBeforeLastShot() {

        String myHeader = getBeforelastHeader();
        if (myHeader != null) {
            return (Counters_1D) mapperElementsList.get(myHeader);
        } else {
            return null;
        }

    }

    /**
     * Walks the whole key set and keeps the last key seen. An empty set leaves it null.
     */
    public String getlastHeader() {
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        String header = null;
        while (itr.hasNext()) {

            header = (String) itr.next();
        }
        return header;

    }

    public String getBeforelastHeader() {
        Set mySet = mapperElementsList.keySet();
        // Windows with fewer than two shots have no second-to-last entry.
        if (mySet.size() < 2) {
            return null;
        }
        String beforeLastHeader = "";
        Iterator itr = mySet.iterator();
        String header = null;
        while (itr.hasNext()) {
            // Lags one step behind header. For keys A, B, C the pairs go null/A, then A/B, then
            // B/C, so B is returned.
            beforeLastHeader = header;
            header = (String) itr.next();
        }
        return beforeLastHeader;
    }

    /**
     * Each call runs the full set of database queries again.
     */
    public double meanValueOf(String label, String type, DatabaseLogger myDatabaseLogger,String tablename) {

        ArrayList values = getValuesOfLabel(label, type, myDatabaseLogger,tablename);
        return getMean(values);
    }

    public double deviationOf(String label, String type, DatabaseLogger myDatabaseLogger,String tablename) {

        ArrayList values = getValuesOfLabel(label, type, myDatabaseLogger,tablename);
        return getDeviation(values);
    }

    /**
     * Mean plus factor times deviation. For example, values 2 and 4 give mean 3 and deviation 1,
     * so factor 2 yields 5. Mean and deviation each query the database separately.
     */
    public double MAX_thresholdOf(String label, String type, double factor, DatabaseLogger myDatabaseLogger,String tablename) {
        double meanValue = meanValueOf(label, type, myDatabaseLogger,tablename);
        double deviationValue = deviationOf(label, type, myDatabaseLogger,tablename);
        return meanValue + (factor * deviationValue);
    }

    /**
     * Mean minus factor times deviation. With the same values and factor 2 this yields 1.
     */
    public double MIN_thresholdOf(String label, String type, double factor, DatabaseLogger myDatabaseLogger,String tablename) {
        double meanValue = meanValueOf(label, type, myDatabaseLogger,tablename);
        double deviationValue = deviationOf(label, type, myDatabaseLogger,tablename);
        return meanValue - (factor * deviationValue);
    }

    /**
     * Joins label, mean, upper and lower threshold with &. Building the string runs
     * getValuesOfLabel five times.
     */
    public String paternOf(String label, String type, double factor, DatabaseLogger myDatabaseLogger,String tablename) {

        return (label + "&" + meanValueOf(label, type, myDatabaseLogger,tablename) 
                            + "&" + MAX_thresholdOf(label, type, factor, myDatabaseLogger,tablename)
                            + "&" + MIN_thresholdOf(label, type, factor, myDatabaseLogger,tablename)
               );
    }

    /**
     * Arithmetic mean of Number elements, and 0 for an empty list. For values 2 and 4 it is 3.0.
     */
    private double getMean(ArrayList values) {
        double value = 0;

        if (values.isEmpty()) {
            return 0;
        }
        Iterator itr = values.iterator();
        while (itr.hasNext()) {
            value += ((Number) itr.next()).doubleValue();
        }
        //Mean
        value = value / values.size();
        return value;

    }

    /**
     * Population standard deviation, dividing by n rather than n minus 1. For values 2 and 4 the
     * squared distances sum to 2, divided by 2 gives 1, and the root is 1.0.
     */
    private double getDeviation(ArrayList values) {
        if (values.isEmpty()) {
            return 0;
        }
        double mean = getMean(values);

        double sum = 0;
        Iterator itr = values.iterator();
        while (itr.hasNext()) {
            double vd = ((Number) itr.next()).doubleValue();
            sum += (vd - mean) * (vd - mean);
        }
        sum = sum / values.size();
        return Math.sqrt(sum);
    }

    /**
     * Hands back the live totals object. updateShotsTotals clears it on the next insertion, so
     * changes made by a caller do not last.
     */
    public Counters_1D geShotslTotals() {
        return this.shotsTotals;
    }

    /**
     * Groups two compressed input files with a LineGroupper, stores the results as header1 and
     * header2, and writes the window to a CSV file.
     */
    public static void main(String args[]) {
        try {
            Counters_2D myCounters_2D = new Counters_2D();
            LineGroupper myFileGroupper = new LineGroupper();
            FileParser2 myDSLFileParser = new FileParser2(myFileGroupper);
            myDSLFileParser.setRemoveFiles(false);
            myDSLFileParser.setRememberFilenames(false);
            myDSLFileParser.parse_file("C:\\my files\\data\\access7\\tests\\out201701161325.gz");
            Mapper myCounters = myFileGroupper.getAggregationResults();
            myCounters_2D.update("header1", myCounters);

            myDSLFileParser.parse_file("C:\\my files\\data\\access7\\tests\\out201701161330.gz");
            Mapper myCounters1 = myFileGroupper.getAggregationResults();
            myCounters_2D.update("header2", myCounters1);
            myCounters_2D.saveShotsToFile(new File("C:\\my files\\data\\access7\\tests\\output.csv"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
