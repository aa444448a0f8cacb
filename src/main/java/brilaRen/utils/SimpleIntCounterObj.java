/*
 * Holds one labelled long counter with a tally of how many times it was changed and an optional
 * description. Callers in the same package build it with a starting value. They then grow or
 * shrink it through increase, decrease, updateCounterValue or include, and each of these also
 * raises timesUpdated. Equality and hashing use only the label, so counters with the same label
 * but different values count as one key, while compareTo orders by the branch that sortBy selects.
 */
package brilaRen.utils;

public class SimpleIntCounterObj implements CounterObj {

    private final String label;
    private String desc;
    private long counterValue;
    private int timesUpdated = 0;
    /**
     * sortBy is compared against the static sort constants; with sortByCount at its initial value
     * of 1, compareTo takes the count branch.
     */
    private final int sortBy = 1;
    public static int sortByLabel = 0;
    public static int sortByCount = 1;
    public static int sortByDNDesc = 3;

    /**
     * A counter built from a label alone starts at value 1 and counts as updated once, as if the
     * first occurrence were already recorded.
     */
    SimpleIntCounterObj(String label) {
        this.label = label;
        this.counterValue = 1;
        this.timesUpdated = 1;
    }

    SimpleIntCounterObj(String label, long value) {
        this.label = label;
        this.counterValue = value;
        this.timesUpdated = 1;
    }

    void increase() {
        this.counterValue += 1;
        this.timesUpdated++;
    }

    void decrease() {
        this.counterValue -= 1;
        this.timesUpdated++;
    }

    void updateCounterValue(long value) {
        this.counterValue += value;
        this.timesUpdated++;
    }

    @Override
    public void include(CounterObj myCounterObj) {
        // The argument is cast to SimpleIntCounterObj before its value is added; timesUpdated
        // rises by one however large the added value is.
        this.counterValue += ((SimpleIntCounterObj) myCounterObj).getCounterValue();
        this.timesUpdated++;
    }

    @Override
    public boolean equals(Object obj) {
        SimpleIntCounterObj otherCounter = (SimpleIntCounterObj) obj;
        return this.getLabel().equals(otherCounter.getLabel());
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the label feeds the hash, matching equals; a null label gives 7 * 11 = 77.
        hash = 11 * hash + (this.getLabel() != null ? this.getLabel().hashCode() : 0);
        return hash;
    }

    @Override
    public int compareTo(Object obj) {
        SimpleIntCounterObj otherCounter = (SimpleIntCounterObj) obj;
        // Larger values sort first: this at 3 against another at 5 returns 1, which places this
        // after the other.
        if (sortBy == sortByCount) {
            if (otherCounter.getCounterValue() > this.getCounterValue()) {
                return 1;
            } else if (otherCounter.getCounterValue() < this.getCounterValue()) {
                return -1;
            } else {
                return 0;
            }
        } else if (sortBy == sortByDNDesc) {
            if (otherCounter.getDesc().compareTo(this.getDesc()) > 0) {
                return 1;
            } else if (otherCounter.getDesc().compareTo(this.getDesc()) < 0) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // Labels sort in ascending order, the opposite direction from the count branch.
            if (otherCounter.getLabel().compareTo(this.getLabel()) > 0) {
                return -1;
            } else if (otherCounter.getLabel().compareTo(this.getLabel()) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void reset() {
        // Label and desc are kept, so a reset counter still matches the same key.
        this.counterValue = 0;
        this.timesUpdated = 0;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public long getCounterValue() {
        return this.counterValue;
    }

    public void setCounterValue(long count) {
        this.counterValue = count;
    }

    /**
     * @return the timesUpdated
     */
    public int getTimesUpdated() {
        return timesUpdated;
    }

    /**
     * @param timesUpdated the timesUpdated to set
     */
    public void setTimesUpdated(int timesUpdated) {
        this.timesUpdated = timesUpdated;
    }

    /**
     * @return the desc
     */
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return this.getLabel() + ":" + this.getCounterValue();
    }
}
