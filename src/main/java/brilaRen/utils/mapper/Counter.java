/*
 * Wraps a long count and the number of merges it has received, and serves as the MappingObj value
 * that Counters_1D stores per label. update adds another Counter's count and raises timesUpdated
 * by exactly one. compareTo orders by count ascending.
 */
package brilaRen.utils.mapper;

public class Counter implements MappingObj, Comparable {

    public int timesUpdated = 0;
    public long count = 0;

    public Counter(long i) {
        count = i;
    }

    public Counter(long i, int times) {
        count = i;
        timesUpdated = times;
    }

    @Override
    public Long getObjValue() {
        return count;
    }

    @Override
    public void update(String DN, MappingObj otherCounter) {
        // DN plays no part here; merging a count of 4 into 6 gives 10 and one more update.
        count += ((Counter) otherCounter).getObjValue().longValue();
        timesUpdated++;
    }

    @Override
    public int compareTo(Object otherObject) {
        Counter otherCounter = (Counter) otherObject;
        if (count > otherCounter.count) {
            return 1;
        } else if (count == otherCounter.count) {
            return 0;
        } else {
            return -1;
        }
    }

    Counter getOposite() {
        // The negated copy starts with timesUpdated 0; subtractValues merges it in to take a count
        // away.
        return new Counter(-count);
    }
    
    @Override
    public String toString(){
        return String.valueOf(count);
    }

    @Override
    public String toHTMLString() {
        return String.valueOf(count);
    }

    @Override
    public String toXMLString() {
        return String.valueOf(count);
    }
}
