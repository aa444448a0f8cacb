/*
 * Keeps one Counter per label in insertion order, together with running totals of every count and
 * value added. Every updateCounters overload ends in the three-argument form. That form creates a
 * Counter for a new label or calls update on an existing one, then adds the inputs to totalCount
 * and totalValue. removeCounter subtracts a counter's figures from the totals, and clear resets
 * them. The read methods derive shares, averages, filtered or regrouped copies and sorted label
 * lists, and render the data as text, an HTML table, a file line or SQL insert statements.
 */
package brilaRen.utils;

import java.io.BufferedWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import brilaRen.databases.DatabaseLogger;

public class Counters {

    /**
     * Used only by toFile, as the line prefix, and by toDatabase, as the first column; it stays
     * empty unless setHeader is called.
     */
    private String header = "";
    /**
     * Insertion order of this map fixes the output order of toString, toHTMLString, toFile,
     * getCounts, getValues, getLabels and unsorted label lists.
     */
    private final Map<String, Counter> counters = new LinkedHashMap<>();

    /**
     * Raised by the three-argument updateCounters and lowered by removeCounter; the setters can
     * overwrite these totals, so they need not equal the sum of the counters.
     */
    private int totalCount = 0;
    private double totalValue = 0;

    /**
     * Codes read by getLabelsSortedBy; noSorting, or any code not listed, returns labels in
     * insertion order.
     */
    public static int noSorting = -1;

    public static int sortByDN = 0;
    public static int sortByCountDesc = 1;
    public static int sortByValueDesc = 2;
    public static int sortByDNDesc = 3;
    public static int sortByValue = 4;
    public static int sortByCount = 5;
   
    /**
     * Returns the label with the highest count, or "" when empty. The null check makes the first
     * label win even when all counts are zero or negative, and the strict comparison keeps the
     * earliest label on ties.
     */
    public String getMostSignificantLabel() {
        if (counters.isEmpty()) {
            return "";
        }
        long maxCountValue = 0;
        String maxCountValueLabel = null;
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getCount() > maxCountValue || maxCountValueLabel == null) {
                maxCountValue = myCounter.getCount();
                maxCountValueLabel = label;
            }
        }
        return maxCountValueLabel;
    }

    public void displayCounters() {
        Map<String, Long> countersMap = getCountsMap();
        // getCountsMap is already a TreeMap, so this sort leaves its label order unchanged.
        countersMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach((e) -> {
            System.out.println(e.getKey() + " " + e.getValue());
        }
        );
    }

    @Override
    public String toString() {
        String str = "";
        // Joins each counter's own toString with '&'; the trailing '&' is cut, and an empty set
        // gives "".
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            str = str + myCounter.toString() + "&";
        }
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Prints the same "label count" lines as displayCounters.
     */
    public void printSortedByLabel() {
        Map<String, Long> countersMap = getCountsMap();
        countersMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach((e) -> {
            System.out.println(e.getKey() + " " + e.getValue());
        }
        );

    }

    public String toHTMLString() {
        String str = "<table width='100%' style='text-align:left; font-size:20px;' border='0'  cellpadding='2'  >";
        // One row per label in insertion order: label, count, then the value passed through
        // format_number in parentheses.
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            str = str + "<tr><td align='left'>" + label + "</td>";
            str = str + "<td align='right'>" + myCounter.getCount() + "</td>";
            str = str + "<td align='right'> (" + format_number(myCounter.getValue()) + ")</td></tr>";
        }
        str = str + "</table>";
        return str;
    }

    // formats with two decimals, rounding up when the formatted value fell below the number
    private String format_number(double myNumder) {
        NumberFormat myNumberFormat = NumberFormat.getInstance();
        myNumberFormat.setMinimumFractionDigits(2);
        myNumberFormat.setMaximumFractionDigits(2);
        myNumberFormat.setGroupingUsed(false);
        String myNumder_string = myNumberFormat.format(myNumder);
        double myNumder_D = Double.valueOf(myNumder_string.replaceAll(",", "."));
        if ((myNumder - myNumder_D) > 0.001) {
            myNumder_D = myNumder_D + 0.01;
            myNumder_string = myNumberFormat.format(myNumder_D);
        }
        return myNumder_string;
    }

    /**
     * Writes one line: "<!" plus header, then "&label&count&value" per counter, then a newline;
     * the writer is neither flushed nor closed here, so that stays with the caller.
     */
    public void toFile(BufferedWriter flashOutlog) throws Exception {
        flashOutlog.write("<!" + header);
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            flashOutlog.write("&" + label + "&" + myCounter.getCount() + "&" + myCounter.getValue());
        }
        flashOutlog.write("\n");
    }

    /**
     * Emits one insert per counter with columns header, label and "count&value". Single quotes in
     * header and label are doubled to stay inside the SQL string literal. The try wraps the whole
     * loop, so the first failing write ends the remaining rows and is only printed.
     */
    public void toDatabase(DatabaseLogger myDatabaseLogger, String tableName) {
        try {
            for (String label : counters.keySet()) {
                Counter myCounter = counters.get(label);
                String strBody = myCounter.getCount() + "&" + myCounter.getValue();
                myDatabaseLogger.writeln("insert into " + tableName + " values ('" + header.replace("'", "''") + "','" + label.replace("'", "''") + "','" + strBody + "')");
            }
        } catch (Exception e) {
            System.out.println("error trying insert new data: " + e.toString());
        }
    }

    /**
     * Returns the map's live key view; removing through it changes the map without adjusting
     * totalCount or totalValue.
     */
    public Set<String> keySet() {
        return counters.keySet();
    }

    /**
     * Returns 1 when the label was new and 0 when it already existed; the totals grow in both
     * cases.
     */
    public int updateCounters(String DN, long count, double value) {
        int res;
        Counter myCounter = counters.get(DN);
        if (myCounter != null) {
            myCounter.update(count, value);
            res = 0;
        } else {
            myCounter = new Counter(DN, count, value);
            counters.put(DN, myCounter);
            res = 1;
        }
        // The long sum is narrowed to int, so totals beyond the int range wrap.
        totalCount = (int) (totalCount + count);
        totalValue = totalValue + value;
        return res;
    }

    public int updateCounters(String DN) {
        return updateCounters(DN, 1, 0);
    }

    /**
     * Adds one to the count, then stamps the counter; it exists by then, so the lookup cannot be
     * null.
     */
    public int updateCounters(String DN, String timeStamp) {
        int res = updateCounters(DN, 1, 0);
        Counter myCounter = counters.get(DN);
        myCounter.setLastUpdated(timeStamp);
        return res;
    }

    /**
     * The given times replaces the counter's tally after the update, whatever the update did to
     * it.
     */
    public int updateCounters(String DN, long count, double value, long times) {
        int res = updateCounters(DN, count, value);
        Counter myCounter = counters.get(DN);
        myCounter.setTimesUpdated(times);
        return res;
    }

    public void updateCounters(Counter otherCounter) {
        String label = otherCounter.getDN();
        // A label not yet present yields 0 here.
        long times = getTimesUpdated(label);
        updateCounters(label, otherCounter.getCount(), otherCounter.getValue());
        Counter myCounter = counters.get(label);
        // The tally is the one from before the update above plus the other counter's tally.
        myCounter.setTimesUpdated(times + otherCounter.getTimesUpdated());
    }

    /**
     * Merges every counter of the other set label by label, adding their counts and values to this
     * set's totals.
     */
    public void updateCounters(Counters otherCounters) {
        for (String label : otherCounters.keySet()) {
            Counter otherCounter = otherCounters.getCounter(label);
            updateCounters(otherCounter);
        }
    }

    public void updateCounters(ArrayList<String> labels) {
        for (String label : labels) {
            updateCounters(label);
        }
    }

    /**
     * The suffix is tested against each counter's getDN, not against the map key.
     */
    public void updateCounters(Counters otherCounters, String suffix) {
        for (String label : otherCounters.keySet()) {
            Counter otherCounter = otherCounters.getCounter(label);
            if (otherCounter.getDN().endsWith(suffix)) {
                updateCounters(otherCounter);
            }
        }
    }

    // entries are "label:count:value"; a missing or invalid part is skipped
    public void updateCounters(String[] countersStr) {
        String counterHeader;
        long counterCount;
        double counterValue;
        for (String counterStr : countersStr) {
            // Each entry is split again for each part. A count part goes to the long overload and
            // a value part to the double overload, so "a:3:2.5" makes two updates: the first
            // creates "a" and the second updates it, adding 3 and 2.5 to the totals. In "a::2.5",
            // Long.valueOf("") throws, so only the value is applied. "a" alone throws on both
            // indexes and creates no counter.
            counterHeader = counterStr.split(":")[0];
            try {
                counterCount = Long.valueOf(counterStr.split(":")[1]);
                updateCounters(counterHeader, counterCount);
            } catch (Exception e) {
            }
            try {
                counterValue = Double.valueOf(counterStr.split(":")[2]);
                updateCounters(counterHeader, counterValue);
            } catch (Exception e) {
            }
        }
    }

    /**
     * An int argument, as in updateCounters("x", 5), binds here, with the value 0.
     */
    public int updateCounters(String DN, long value) {
        return updateCounters(DN, value, 0);
    }

    /**
     * Adds the value with a count of 0.
     */
    public int updateCounters(String DN, double value) {
        return updateCounters(DN, 0, value);
    }

    /**
     * Lowers the totals by the counter's figures before dropping it; an unknown label is ignored.
     */
    public void removeCounter(String DN) {
        if (counters.get(DN) != null) {
            Counter counterToRemove = counters.get(DN);
            totalCount = (int) (totalCount - counterToRemove.getCount());
            totalValue = totalValue - counterToRemove.getValue();
            counters.remove(DN);
        }
    }

    public void removeIfLabel_contains(String patern) {
        // The labels are copied first because removeCounter changes the map, and iterating the map
        // itself while doing so would throw ConcurrentModificationException.
        List<String> labels = new ArrayList<>(counters.keySet());
        for (String label : labels) {
            if (label.contains(patern)) {
                removeCounter(label);
            }
        }
    }

    public void removeIfLabel_isEqualOrLess(String patern) {
        List<String> labels = new ArrayList<>(counters.keySet());
        for (String label : labels) {
            // Lexicographic test: with "b" it removes "a", "ab" and "b", but keeps "ba", because a
            // longer string with an equal prefix compares greater.
            if (label.compareTo(patern) <= 0) {
                removeCounter(label);
            }
        }
    }

    public List<String> getLabels() {
        Set<String> labels = counters.keySet();
        // Returns a copy, so changing the list does not touch the counters.
        List<String> labelList = new ArrayList<String>(labels);
        return labelList;
    }

    public List<String> getLabelsSortedBy(int sortBy) {
        // Label sorts use String natural order; the count and value sorts are built from a
        // HashMap, so equal counts or values come out in hash order, not insertion order.
        if (sortBy == sortByDN) {
            Set<String> labels = counters.keySet();
            List<String> labelList = new ArrayList<String>(labels);
            Collections.sort(labelList);
            return labelList;
        } else if (sortBy == sortByDNDesc) {
            Set<String> labels = counters.keySet();
            List<String> labelList = new ArrayList<String>(labels);
            Collections.sort(labelList, (String x, String y) -> (y.compareTo(x)));
            return labelList;
        } else if (sortBy == sortByCount) {
            Map<String, Long> m = new HashMap();
            counters.keySet().forEach((label) -> {
                m.put(label, counters.get(label).getCount());
            });
            List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(m.entrySet());
            Collections.sort(list, (Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) -> (o1.getValue()).compareTo(o2.getValue()));
            List<String> labelList = new ArrayList();
            list.forEach((entry) -> {
                labelList.add(entry.getKey());
            });
            return labelList;
        } else if (sortBy == sortByCountDesc) {
            Map<String, Long> m = new HashMap();
            counters.keySet().forEach((label) -> {
                m.put(label, counters.get(label).getCount());
            });
            List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(m.entrySet());
            Collections.sort(list, (Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) -> (o2.getValue()).compareTo(o1.getValue()));
            List<String> labelList = new ArrayList();
            list.forEach((entry) -> {
                labelList.add(entry.getKey());
            });
            return labelList;
        } else if (sortBy == sortByValue) {
            Map<String, Double> m = new HashMap();
            counters.keySet().forEach((label) -> {
                m.put(label, counters.get(label).getValue());
            });
            List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(m.entrySet());
            // Double.compareTo places NaN after every other value, and this ordering is reversed
            // in the descending branch.
            Collections.sort(list, (Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) -> (o1.getValue()).compareTo(o2.getValue()));
            List<String> labelList = new ArrayList();
            list.forEach((entry) -> {
                labelList.add(entry.getKey());
            });
            return labelList;
        } else if (sortBy == sortByValueDesc) {
            Map<String, Double> m = new HashMap();
            counters.keySet().forEach((label) -> {
                m.put(label, counters.get(label).getValue());
            });
            List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(m.entrySet());
            Collections.sort(list, (Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) -> (o2.getValue()).compareTo(o1.getValue()));
            List<String> labelList = new ArrayList();
            list.forEach((entry) -> {
                labelList.add(entry.getKey());
            });
            return labelList;
        } else {
            Set<String> labels = counters.keySet();
            List<String> labelList = new ArrayList<String>(labels);
            return labelList;
        }
    }

    /**
     * Replaces each counter's value with its share of totalCount: counts 1 and 3 become 0.25 and
     * 0.75. totalValue is not recomputed, so getValuePerc and getTotalValue still reflect the
     * earlier values. Nothing changes while totalCount is zero or negative.
     */
    public void calculatePercValues() {
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if ((myCounter != null) && (totalCount > 0)) {
                myCounter.setValue(1.0 * myCounter.getCount() / totalCount);
            }
        }
    }

    public void clear() {
        counters.clear();
        totalCount = 0;
        totalValue = 0;
    }

    private Map<String, Counter> getCounterList() {
        return counters;
    }

    /**
     * Returns null for an unknown label; the public getters below turn that into 0 or "".
     */
    private Counter getCounter(String label) {
        return counters.get(label);
    }

    public long getCount(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return myCounter.getCount();
        } else {
            return 0;
        }
    }

    public double getValue(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return myCounter.getValue();
        } else {
            return 0;
        }
    }

    /**
     * Value divided by count, for example 10 over 4 gives 2.5; returns 0 when the label is missing
     * or its count is not positive.
     */
    public double getMeanValue(String label) {
        Counter myCounter = getCounter(label);
        if ((myCounter != null) && (myCounter.getCount() > 0)) {
            return (myCounter.getValue() / myCounter.getCount());
        } else {
            return 0;
        }
    }

    public long getTimesUpdated(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return myCounter.getTimesUpdated();
        } else {
            return 0;
        }
    }

    /**
     * Sums values of counters whose getDN contains the text; an empty pattern matches every
     * counter.
     */
    public double getValueOfPatern(String patern) {
        Double myVal = 0.0;
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getDN().contains(patern)) {
                myVal = myVal + myCounter.getValue();
            }
        }
        return myVal;
    }

    public long getCountOfPatern(String patern) {
        long myCount = 0;
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getDN().contains(patern)) {
                myCount = myCount + myCounter.getCount();
            }
        }
        return myCount;
    }

    /**
     * Copies only counts, through the long overload, so each copy has value 0 and the new set's
     * totals count only these labels.
     */
    public Counters filterInCounters(String subLabel) {
        Counters myCounters = new Counters();
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getDN().contains(subLabel)) {
                myCounters.updateCounters(myCounter.getDN(), myCounter.getCount());
            }
        }
        return myCounters;
    }

    /**
     * Same as getValueOfPatern, but the text must be the end of the label.
     */
    public double getValueOfPaternAtEnd(String patern) {
        Double myVal = 0.0;
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getDN().endsWith(patern)) {
                myVal = myVal + myCounter.getValue();
            }
        }
        return myVal;
    }

    public long getCountOfPaternAtEnd(String patern) {
        long myCount = 0;
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            if (myCounter.getDN().endsWith(patern)) {
                myCount = myCount + myCounter.getCount();
            }
        }
        return myCount;
    }

    /**
     * Values in insertion order, aligned index by index with getCounts and getLabels.
     */
    public ArrayList<Double> getValues() {
        ArrayList<Double> myValues = new ArrayList<Double>();
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            myValues.add(myCounter.getValue());
        }
        return myValues;
    }

    /**
     * TreeMap keys keep these values sorted by label.
     */
    public Map<String, Double> getValuesMap() {
        Map<String, Double> myValues = new TreeMap<>();
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            myValues.put(label, myCounter.getValue());
        }
        return myValues;
    }

    public ArrayList<Long> getCounts() {
        ArrayList<Long> myCounts = new ArrayList<Long>();
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            myCounts.add(myCounter.getCount());
        }
        return myCounts;
    }

    public Map<String, Long> getCountsMap() {
        Map<String, Long> myCounts = new TreeMap<>();
        for (String label : counters.keySet()) {
            Counter myCounter = counters.get(label);
            myCounts.put(label, myCounter.getCount());
        }
        return myCounts;
    }

    public String getDesc(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return myCounter.getDesc();
        } else {
            return "";
        }
    }

    /**
     * Double division: with totalCount 0, a zero count gives NaN and any other count gives
     * infinity.
     */
    public double getCountPerc(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return 1.0 * myCounter.getCount() / totalCount;
        } else {
            return 0;
        }
    }

    /**
     * Divides by totalValue as it stands, including any value set through setTotalValue.
     */
    public double getValuePerc(String label) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            return 1.0 * myCounter.getValue() / totalValue;
        } else {
            return 0;
        }
    }

    /**
     * With no counters this is 0 divided by 0, giving NaN; getValuetAverage behaves the same way.
     */
    public double getCountAverage() {
        return 1.0 * totalCount / counters.size();
    }

    public double getValuetAverage() {
        return 1.0 * totalValue / counters.size();
    }

    /**
     * Does nothing for an unknown label.
     */
    public void updateCounterDesc(String label, String desc) {
        Counter myCounter = getCounter(label);
        if (myCounter != null) {
            myCounter.setDesc(desc);
        }
    }

    // groups counters by the first 'depth' parts of their label, joined with ';'
    public Counters getCounters(String splitter, int depth) {
        Counters myCounters = new Counters();
        String label;
        for (String key : counters.keySet()) {
            Counter myCounter = counters.get(key);
            label = myCounter.getDN();
            String h1 = "";
            try {
                // The splitter is a regular expression for String.split. With "\\." and depth 2,
                // "a.b.c" groups under "a;b". With depth 4, the index throws and the whole label
                // "a.b.c" is used. Depth 0 groups everything under "". Labels that fall in one
                // group add their count and value together.
                String[] hs = label.split(splitter);
                for (int i = 0; i < depth; i++) {
                    if (h1.isEmpty()) {
                        h1 = hs[i];
                    } else {
                        h1 = h1 + ";" + hs[i];
                    }
                }
            } catch (Exception e) {
                h1 = label;
            }
            myCounters.updateCounters(h1, myCounter.getCount(), myCounter.getValue());
        }
        return myCounters;
    }

    /**
     * Copies count and value of each counter whose label starts with the prefix into a new set
     * with its own totals.
     */
    public Counters getCounters(String prefix) {
        Counters myCounters = new Counters();
        String label;
        for (String key : counters.keySet()) {
            Counter myCounter = counters.get(key);
            label = myCounter.getDN();
            if (label.startsWith(prefix)) {
                myCounters.updateCounters(label, myCounter.getCount(), myCounter.getValue());
            }
        }
        return myCounters;
    }

    public ArrayList getIndex() {
        return getCountersHeaders();
    }

    /**
     * Builds a temporary filtered set only to return its labels, in insertion order.
     */
    public ArrayList getIndex(String prefix) {
        Counters myCounters = new Counters();
        String label;
        for (String key : counters.keySet()) {
            Counter myCounter = counters.get(key);
            label = myCounter.getDN();
            if (label.startsWith(prefix)) {
                myCounters.updateCounters(label, myCounter.getCount(), myCounter.getValue());
            }
        }
        return myCounters.getCountersHeaders();
    }

    public int size() {
        return counters.size();
    }

    public ArrayList getCountersHeaders() {
        return new ArrayList<>(counters.keySet());
    }

    /**
     * Labels ending with the suffix, in insertion order.
     */
    public ArrayList getCountersHeaders(String suffix) {
        ArrayList myList = new ArrayList();
        for (String label : counters.keySet()) {
            if (label.endsWith(suffix)) {
                myList.add(label);
            }
        }
        return myList;
    }

    /**
     * For a label "abcX" with suffix "X", a length of 2 gives "ab" and a length of 10 gives "abc".
     */
    public ArrayList getCountersHeaders(String suffix, int length) {
        ArrayList myList = new ArrayList();
        for (String label : counters.keySet()) {
            if (label.endsWith(suffix)) {
                try {
                    // A label shorter than length makes substring throw. The fallback then removes
                    // every occurrence of the suffix, not only the trailing one.
                    myList.add(label.substring(0, length));
                } catch (Exception e) {
                    myList.add(label.replace(suffix, ""));
                }
            }
        }
        return myList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Overwrites the total without touching any counter, so later shares and averages use this
     * figure.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Counters() {
    }

    /**
     * Each occurrence counts once, so a label listed twice starts with count 2.
     */
    public Counters(ArrayList<String> labels) {
        labels.forEach((label) -> {
            updateCounters(label);
        });
    }

    /**
     * Each entry's count goes through the long overload with value 0; a null count throws
     * NullPointerException on longValue.
     */
    public Counters(Map<String, Long> labels) {
        labels.forEach((label, count) -> {
            updateCounters(label, count.longValue());
        });
    }

}
