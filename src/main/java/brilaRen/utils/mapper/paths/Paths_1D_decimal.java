/*
 * Sums decimal values under delimited path keys that must all have the configured depth, and
 * compares two such snapshots to find path prefixes whose value fell. getPaths rolls keys up to a
 * shorter prefix. getReducedInfo runs that roll-up on both snapshots at every level from 1 to
 * depth, flags drops, and nests deeper flagged prefixes under shallower ones. The removeIfContains
 * methods prune keys by parent prefix or by a single path part.
 */
package brilaRen.utils.mapper.paths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import brilaRen.time.TimeStamp1;
import brilaRen.utils.mapper.Counter_decimal;
import brilaRen.utils.mapper.Counters_1D_decimal;
import brilaRen.utils.mapper.MappingObj;

public class Paths_1D_decimal extends Counters_1D_decimal {  //actually it is a Mapper<Counter> 

    private int depth = 0;
    private String delimeter = ";";

    public Paths_1D_decimal(int depth, String delimeter) {
        this.depth = depth;
        this.delimeter = delimeter;
    }

    /**
     * Truncates each key to dp parts and merges keys that share a prefix through update, e.g.
     * "a;b;c" 2 and "a;b;d" 3 at dp 2 both land on "a;b", adding 5 to the new total. A key whose
     * step throws, such as when getSubPath returns null for dp outside 1..depth, is skipped.
     */
    public Paths_1D_decimal getPaths(int dp) throws Exception {
        Paths_1D_decimal mySubPaths = new Paths_1D_decimal(dp, delimeter);

        Iterator itr = this.getKeysIterator();
        while (itr.hasNext()) {
            try {
                String path = (String) itr.next();
                Path myPath = new Path(path, depth, delimeter);
                Path mySubPath = myPath.getSubPath(dp);

                double count = this.getValue(path);
                mySubPaths.update(mySubPath.getPath(), count);
            } catch(Exception e) {
            
            }
            
        }
        return mySubPaths;
    }
    
    /**
     * Prints the roll-up at dp parts; any exception is ignored.
     */
    public void display(int dp) {
        try {
            Paths_1D_decimal mySubPaths = this.getPaths(dp);
            mySubPaths.display();            
        } catch(Exception e) {}
    }

    
    @Override
    public void update(String DN, double value) throws Exception {
        //check if DN consists of depth parts
        String[] DN_parts = DN.split(Pattern.quote(this.delimeter));
        if (DN_parts.length == depth) {

            MappingObj existingObj = mapperElementsList.get(DN);  //retrieve the object 			
            if (existingObj == null) {
                mapperElementsList.put(DN, new Counter_decimal(value)); //add it to the map under this key
            } else {
                existingObj.update(DN, new Counter_decimal(value)); //otherObj shall be a Counter with only a value 
            }
            this.setTotalValue(this.getTotalValue() + value);
        } else {
            throw new Exception("brilaRen.utils.mapper.paths: Error/Exception:DN_parts.length!=depth. DN_parts.length=" + DN_parts.length + " depth=" + depth);
        }

    }

    private ArrayList<ReducedPathInfo> getReducedInfo_AtDepth(Paths_1D_decimal previousCounters, int dp, double perc, int deltaValueMin) throws Exception {
        ArrayList<ReducedPathInfo> vanished = new ArrayList<ReducedPathInfo>();

        Paths_1D_decimal thisSubPaths;
        Paths_1D_decimal previousSubPaths;
        thisSubPaths = this.getPaths(dp);
        previousSubPaths = previousCounters.getPaths(dp);

        Iterator itr = previousSubPaths.getKeysIterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            double previousCount = previousSubPaths.getValue(myLabel);
            double thisCount = thisSubPaths.getValue(myLabel);
            // A prefix is flagged when the ratio is at most perc and the drop is at least
            // deltaValueMin, e.g. previous 100, now 30, perc 0.5 and minimum 50 give ratio 0.3 and
            // drop 70, so it is flagged. Previous and current both 0 give NaN, which fails the
            // comparison.
            double rdct = 1.0 * thisCount / previousCount;
            if (rdct <= perc && (previousCount - thisCount) >= deltaValueMin) {
                vanished.add(new ReducedPathInfo(myLabel, thisCount, previousCount, rdct));
            }

        }
        return vanished;
    }

    public ArrayList<ReducedPathInfo> getReducedInfo(Paths_1D_decimal previousCounters, double perc, int deltaValueMin) throws Exception {
        System.out.println("Paths_1D_decimal:****getReducedInfo started  " + new TimeStamp1().getNowFormated());
        ArrayList<ReducedPathInfo> reducedArray = new ArrayList<ReducedPathInfo>();
        // Levels are added shallowest first, so in the loop below each parent is handled before
        // its descendants.
        for (int dp = 1; dp <= this.depth; dp++) {
            ArrayList<ReducedPathInfo> reducedAtDepth_i = getReducedInfo_AtDepth(previousCounters, dp, perc, deltaValueMin);
            reducedArray.addAll(reducedAtDepth_i);
        }

        System.out.println("Paths_1D_decimal:****getReducedInfo added all  " + new TimeStamp1().getNowFormated());
        // An active parent deactivates every active label below it but adopts only those whose
        // findDepth is exactly one more than its own. With "a", "a;b" and "a;b;c" all flagged, "a"
        // deactivates "a;b;c". "a;b" is then inactive and skipped, so "a;b;c" is never adopted by
        // it and is missing from the result.
        for (ReducedPathInfo parentPathInfo : reducedArray) {
            if (parentPathInfo.isIsActive()) {
                for (ReducedPathInfo childPathInfo : reducedArray) {
                    if (childPathInfo.isIsActive()) {
                        if (childPathInfo.getMyLabel().startsWith(parentPathInfo.getMyLabel() + this.getDelimeter())) {
                            if (childPathInfo.findDepth(this.delimeter) == parentPathInfo.findDepth(this.delimeter) + 1) {  //just to make hierarchy 1 level up
                                parentPathInfo.getChilds().add(childPathInfo);
                            }                         
                            childPathInfo.setIsActive(false);

                            System.out.println("Paths_1D_decimal:getReducedInfo: parentLabel " + parentPathInfo.getMyLabel() + " hides child " + childPathInfo.getMyLabel());
                        }
                    }

                }

            }
        }

        //Keep only what is really shown - is active 
        ArrayList<ReducedPathInfo> reducedArrayClean = new ArrayList<ReducedPathInfo>();        
        for (ReducedPathInfo myPathInfo : reducedArray) {
            if (myPathInfo.isIsActive()) {
                reducedArrayClean.add(myPathInfo);
            }
        }

        return reducedArrayClean;
    }
    
    /*Removes from these paths every path that is, or starts with, one of the labels of parentCounters
     * followed by the delimiter, e.g. parent label ROOT;WRITTENTABLE removes ROOT;WRITTENTABLE;Process_Session;p0.
     */
    public void removeIfContains(Paths_1D_decimal parentCounters) {
        Iterator itr = parentCounters.getKeysIterator();
        Iterator myItr;
        while (itr.hasNext()) {  // get parent label
            String myParentLabel = (String) itr.next();
            myItr = this.getKeysIterator();
                while (myItr.hasNext()) {
                    String myLabel = (String) myItr.next();
                    // Appending the delimiter to both sides matches only the parent itself and its
                    // descendants: parent "a" removes "a" and "a;x" but keeps "ab;x".
                    if((myLabel + delimeter).startsWith(myParentLabel + delimeter)) {
                        myItr.remove();                        
                    }
                }            
            }  
            
        }
    
    /**
     * Removes keys that have a part equal to pathItem, ignoring case, and returns how many were
     * removed; e.g. "p0" removes "ROOT;WRITTENTABLE;P0" but not "ROOT;P01". An empty pathItem
     * removes nothing and returns 0.
     */
    public int removeIfContains(String pathItem) {
        int count = 0;
        if (! pathItem.isEmpty()) {              
            Iterator myItr = this.getKeysIterator();
                while (myItr.hasNext()) {
                    String path = ((String) myItr.next()).toUpperCase();
                    List pathParts = Arrays.asList(path.split(Pattern.quote(delimeter)));
                    if(pathParts.contains(pathItem.toUpperCase())) {    
                        myItr.remove(); 
                        count += 1;
                    }
                }            
            }
        return count;
    }

   public int getDepth(){
       return depth;
   }

    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    public String getDelimeter() {
        return delimeter;
    }

    public void setDelimeter(String delimeter) {
        this.delimeter = delimeter;
    }
   
}
