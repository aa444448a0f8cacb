/*
 * Holds a labelled row of doubles that grows by adding other counters' rows into it and prints as
 * one semicolon-separated line. Equality and hashing use the label alone, while ordering uses a
 * value column, largest first.
 */
package brilaRen.utils;

// Class representing a counter with multiple values
public class MultiCounter implements CounterObj, Comparable {

    private String label;
    private double[] values;
    /**
     * timesUpdated starts at 1 with the three-argument constructor and at 0 with the two-argument
     * one; include adds one each time.
     */
    private int timesUpdated = 0,  numberOfValues;    // number of updates accumulated
    private int sortCollumn=0;  // which collumn values to use for sorting, -1 for label
    private String desc = "";

    public MultiCounter(String label, double[] values, String desc) {
        this.label = label;
        // The array is stored, not copied, so include changes the caller's array too.
        this.values = values;
        this.desc=desc;
        numberOfValues = values.length;
        timesUpdated = 1;
    }

    public MultiCounter(String label, double[] values) {
        this.label = label;
        this.values = values;
        numberOfValues = values.length;
    }
    // Increase counter with same type

    @Override
    public void include(CounterObj otherMultiCounter) {
        // Adds element by element over this counter's numberOfValues, so the other must be a
        // MultiCounter with at least that many values. [1,2] including [3,4] gives [4,6], and desc
        // takes the other's value.
        for (int j = 0; j < numberOfValues; j++) {
            double value = ((MultiCounter) otherMultiCounter).getValues()[j];
            values[j] += value;
        }
        desc=((MultiCounter) otherMultiCounter).getDesc();
        timesUpdated++;
    }

    @Override
    public String toString() {
        // Label "A", desc "x" and values [4.0,6.0] give A(x);4.0;6.0; with a trailing semicolon.
        String str=getLabel() + "(" + desc + ");";
        for (int j = 0; j < numberOfValues; j++) {  // ready for export as CSV;
            str+=getValues()[j] + ";";
        }
        return str;
    }

    @Override
    public void reset() {
         }

    // just consider equal if labels are equal, dont care for values at all:
    @Override
     public boolean equals(Object obj) {
    if (!(obj instanceof MultiCounter)) return false;
    MultiCounter otherCounter = (MultiCounter) obj;           
        return (getLabel().equals(otherCounter.getLabel())); }

    @Override
    public int hashCode() {
    int hash = 7;
    // Uses only the label, matching equals; a null label gives 77.
    hash = 11 * hash + (this.getLabel() != null ? this.getLabel().hashCode() : 0);
    return hash;   }
   
   
    @Override
    public int compareTo(Object obj) {
      // sortCollumn has no setter and starts at 0, so column 0 decides. The result is 1 when the
      // other value is larger, which puts larger values first: 3 against 5 returns 1.
      MultiCounter otherCounter = (MultiCounter) obj;           
         if(sortCollumn==-1 && otherCounter.getLabel().compareTo(getLabel()) > 0) return 1;
         if(sortCollumn==-1 && otherCounter.getLabel().compareTo(getLabel()) < 0) return -1;
         if(sortCollumn==-1 && otherCounter.getLabel().compareTo(getLabel()) == 0) return 0;
         if(sortCollumn>=0 && otherCounter.getValues()[sortCollumn] > getValues()[sortCollumn]) return 1;
         if(sortCollumn>=0 && otherCounter.getValues()[sortCollumn] < getValues()[sortCollumn]) return -1;
         return 0;
    }

    @Override
    public long getCounterValue() {
        return -1;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    public int getTimesUpdated() {
        return timesUpdated;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getNumberOfValues() {
        return numberOfValues;
    }

    public void setNumberOfValues(int numberOfValues) {
        this.numberOfValues = numberOfValues;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    
}
