/*
 * Keeps a list of CounterObj entries. An item added through updateCounters that equals a stored
 * entry is merged into that entry with include, so the list keeps one entry per equal item. A
 * whole other grouper is merged through the same path, and the list can be sorted in place by
 * label, description or value. getCounters hands out the live list.
 */
package brilaRen.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CounterObjsGrouper 
{
    private final ArrayList countersArray;
    
    public CounterObjsGrouper()
    {
        countersArray = new ArrayList();
    }

    /**
     * Joins each entry's toString with a trailing newline, so an empty grouper gives "".
     */
    @Override
    public String toString()
    {
        String str="";
        for (Object tmpCounter : countersArray)
        {
            CounterObj myCounter = (CounterObj) tmpCounter;

            str+=(myCounter.toString()+"\n");

        }

        return str;
    }
    public void removeObject(CounterObj myCounterObj)
    {
        countersArray.remove(myCounterObj);
    }
    /**
     * indexOf relies on the elements' equals. A match has the incoming object merged into the
     * stored one and not kept; otherwise the incoming object itself is added by reference.
     */
    public void updateCounters(CounterObj myCounterObj)
    { 
            int pos = countersArray.indexOf(myCounterObj);
            if (pos>=0)
            {
                CounterObj myCounter = (CounterObj) countersArray.get(pos);
                myCounter.include(myCounterObj);
            }
            else
            {
                countersArray.add(myCounterObj);
            }

    }


   /**
    * Merges the other grouper's entries in its list order. Entries that are new here are stored as
    * the same objects, so later changes to them show in both groupers.
    */
   public void updateCounters(CounterObjsGrouper otherCounterObjsGrouper)
    { 
        ArrayList otherCountersList = otherCounterObjsGrouper.getCounters();
        
       
        for(int i=0;i<otherCountersList.size();i++)
        {
            updateCounters((CounterObj)otherCountersList.get(i));
        }
    }

    /**
     * Sorts ascending by label, with String.compareTo reduced to -1, 0 or 1. Collections.sort is
     * stable, so entries with equal labels keep their relative order.
     */
    public void sortByLabel()
    {

        Collections.sort(countersArray, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                if (((CounterObj)obj1).getLabel().compareTo(((CounterObj)obj2).getLabel()) > 0) {
                    return 1;
                }
                if (((CounterObj)obj1).getLabel().compareTo(((CounterObj)obj2).getLabel() )  < 0) {
                    return -1;
                }
                return 0;
            }
        });

    }
    
    
    public void sortByDesc()
    {

        Collections.sort(countersArray, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                if (((CounterObj)obj1).getDesc().compareTo(((CounterObj)obj2).getDesc()) > 0) {
                    return 1;
                }
                if (((CounterObj)obj1).getDesc().compareTo(((CounterObj)obj2).getDesc() )  < 0) {
                    return -1;
                }
                return 0;
            }
        });

    }
    /**
     * Sorts ascending by getCounterValue, so values 5, 2, 9 end up as 2, 5, 9.
     */
    public void sortByValue()
    {

        Collections.sort(countersArray, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                if (((CounterObj)obj1).getCounterValue() > ((CounterObj)obj2).getCounterValue()) {
                    return 1;
                }
                if (((CounterObj)obj1).getCounterValue() < ((CounterObj)obj2).getCounterValue()) {
                    return -1;
                }
                return 0;
            }
        });

    }

    public void clear()
    {
        countersArray.clear();
    }
    /**
     * Returns the grouper's own list rather than a copy, so callers see later updates and their
     * changes reach the grouper.
     */
    public ArrayList getCounters()
    {
        return countersArray;
    }
 

 
    // Accumulates all counters into the first one and returns it
    public CounterObj getTotalCounterObj()
    {
        // Because the stored first entry itself is changed, each call includes entries 1 onward
        // into it again, and the first entry's own totals no longer match what was added for it;
        // an empty list gives null.
        if (countersArray.size()>0)
        {
            CounterObj counterTotal= (CounterObj)countersArray.get(0);
            for( int i=1;i<countersArray.size();i++)
            {
                CounterObj myCounterObj = (CounterObj)countersArray.get(i);
                counterTotal.include(myCounterObj);                        
            }  
            return counterTotal;
        }
        return null;
        
    }
 
}
