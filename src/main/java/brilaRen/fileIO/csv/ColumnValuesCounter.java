/*
 * Counts how often each combination of chosen column values appears among parsed lines. A
 * CSV_LineParser splits each line and fires onNewLineEvent with the fields; the listener joins the
 * selected columns into one key and passes it to a shared Counters_1D. After parsing, the caller
 * sorts and displays those counts.
 */
package brilaRen.fileIO.csv;

import java.util.EventObject;

import brilaRen.fileIO.CSV_LineParser;
import brilaRen.fileIO.FileParser2;
import brilaRen.utils.mapper.Counters_1D;

public class ColumnValuesCounter implements LineParserListener {

    int[] cols;
    private final Counters_1D myCounters = new Counters_1D();

    public ColumnValuesCounter(int[] myCol) {
        cols = myCol;
    }

    @Override
    public void onNewLineEvent(EventObject event) {
        // The event source must be the String[] of split fields. For cols {2, 4} and fields
        // a,b,c,d,e, the key built below is "c;e;", so the column order in cols decides the key's
        // order.
        String[] myValues = (String[]) event.getSource();
        // Any failure drops that line without counting it, for example a line with fewer fields
        // than the highest index in cols.
        try {
            String label = "";
            for (int col : this.cols) {
                label += myValues[col] + ";";
            }
            getMyCounters().update(label);
        } catch (Exception e) {

        }

    }

    public Counters_1D getMyCounters() {
        return myCounters;
    }

    public static void main(String[] args) {
        try {
            CSV_LineParser myCSVLineParser = new CSV_LineParser();
            FileParser2 myFileParser = new FileParser2(myCSVLineParser);

            myCSVLineParser.setSplitterStr(";");

            ColumnValuesCounter myCountListener = new ColumnValuesCounter(new int[]{2, 4});
            myCSVLineParser.addListeners(myCountListener);
            myFileParser.parse_file("C:/myTests/acct-20181114-01.logSK-FCAR-2_20181114120502081.gz");
            Counters_1D myCounters = myCountListener.getMyCounters();
            myCounters.sortByValue();
            myCounters.display();

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

}
