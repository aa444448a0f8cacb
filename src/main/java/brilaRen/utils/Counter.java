/*
 * A labelled accumulator that keeps an integer count, a double sum and a tally of updates.
 * Equality, hashing and natural ordering depend only on the label, so two counters with the same
 * label but different totals are equal.
 */
package brilaRen.utils;

class Counter implements Comparable {

    final String label;
    private String desc;
    private long value_i = 0;
    private double value_d = 0;
    private long timesUpdated = 0;
    private String lastUpdated = null;

    private int sortBy = 1;

    public static int sortByDN = 0;
    public static int sortByCount = 1;
    public static int sortByValue = 2;
    public static int sortByDNDesc=3;

    Counter() {
        label = "";
    }

    /**
     * Starts both the count and the tally at 1, so creating a counter records its first
     * occurrence; the description starts as a copy of the label.
     */
    Counter(String DN) {
        label = DN;
        desc=DN;
        value_i = 1;
        timesUpdated = 1;
    }

    Counter(String DN, long value) {
        label = DN;
        desc=DN;
       value_i = value;
        timesUpdated = 1;
    }

    Counter(String DN, double value) {
        label = DN;
        desc=DN;
        value_d = value;
        timesUpdated = 1;
    }

    Counter(String DN, long count, double value) {
        label = DN;
        desc=DN;
        value_i = count;
        value_d = value;
        timesUpdated = 1;
    }

    Counter(String DN, long count, double value, long times) {
        label = DN;
        desc=DN;
        value_i = count;
        value_d = value;
        timesUpdated = times;
    }

    /**
     * Each update overload adds its arguments to the matching totals and raises the tally by one;
     * for example, Counter("x", 2L) followed by update(3L) holds count 5 and tally 2.
     */
    void update() {
        value_i++;
        timesUpdated++;
    }

    void update(long value) {
        value_i += value;
        timesUpdated++;
    }

    void update(double value) {
        value_d += value;
        timesUpdated++;
    }

    void update(long count, double value) {
        value_i += count;
        value_d += value;
        timesUpdated++;
    }
    /**
     * Adds the given tally instead of one, so merging in a counter that was updated 4 times raises
     * this tally by 4.
     */
    void update(long count, double value, long timesUpdated) {
        value_i += count;
        value_d += value;
        this.timesUpdated += timesUpdated;
    }    
    

    /**
     * Keeps the larger of the current count and the input, so inputs 3, 7, 5 leave the count at 7;
     * the tally is not changed.
     */
    void update_maxInput(long value) {
        if (value_i < value) {
            value_i = value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return label.equals(((Counter) obj).label);
    }

    /**
     * Hashes only the label, which matches equals, so a hash-based collection finds a counter by
     * its label alone.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 11 * hash + (this.label != null ? this.label.hashCode() : 0);
        return hash;
    }

    /**
     * Orders by String comparison of labels, character by character, so "A10" sorts before "A9".
     */
    @Override
    public int compareTo(Object obj) {

        Counter otherCounter = (Counter) obj;

        return getDN().compareTo(otherCounter.getDN());
    }

    public String getDN() {
        return label;
    }

    public long getCount() {
        return value_i;
    }

    public double getValue() {
        return value_d;
    }

    public void setValue(double value) {
        this.value_d = value;
    }

    public long getTimesUpdated() {
        return timesUpdated;
    }

    public void setTimesUpdated(long timesUpdated) {
        this.timesUpdated = timesUpdated;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }
    


    @Override
    public String toString() {
        return(getDN()+":"+getCount()+":"+getValue()); 
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
