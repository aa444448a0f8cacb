/*
 * Wraps a double value with an update tally, and serves as the MappingObj value that
 * Counters_1D_decimal stores per label. Unlike Counter, a merge adds the other counter's tally
 * instead of one, so the tally reflects the times that the merged values carried.
 */
package brilaRen.utils.mapper;

public class Counter_decimal implements MappingObj, Comparable {

    public long timesUpdated =0;
    public double value = 0;

    public Counter_decimal(double v) {
        value = v;
    }
    
    public Counter_decimal(double v,long times) {
        value = v;
        timesUpdated=times;
    }

    @Override
    public Double getObjValue() {
        return value;
    }

    @Override
    public void update(String DN, MappingObj otherCounter){
        value += ((Counter_decimal) otherCounter).getObjValue().doubleValue();
        // Merging 1.0 with tally 2 into 2.5 with tally 3 gives 3.5 with tally 5; a value built
        // with the one-argument constructor adds 0.
        timesUpdated+=((Counter_decimal) otherCounter).timesUpdated;
    }

    @Override
    public int compareTo(Object otherObject) {
        Counter_decimal otherCounter = (Counter_decimal) otherObject;
        // Ordering is ascending by value; a NaN on either side fails both tests and yields -1.
        if (value > otherCounter.value) {
            return 1;
        } else if (value == otherCounter.value) {
            return 0;
        } else {
            return -1;
        }
    }

    Counter_decimal getOposite() {
        return new Counter_decimal(-value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public String toHTMLString() {
        return String.valueOf(value);
    }

    @Override
    public String toXMLString() {
        return String.valueOf(value);
    }
}
