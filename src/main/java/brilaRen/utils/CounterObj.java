/*
 * Contract for counters that can be merged, compared, reset and reported by label, description and
 * value.
 */
package brilaRen.utils;

public interface CounterObj {
    
    public void include(CounterObj otherCounterObj);
    public int compareTo(Object obj);
    @Override
    public boolean equals(Object obj);
    
    public void reset(); 

    public String getLabel();
    public String getDesc();
    public long getCounterValue();

}
