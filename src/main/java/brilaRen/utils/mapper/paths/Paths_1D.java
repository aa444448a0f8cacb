package brilaRen.utils.mapper.paths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import brilaRen.time.TimeStamp1;
import brilaRen.utils.mapper.Counter;
import brilaRen.utils.mapper.Counters_1D;
import brilaRen.utils.mapper.MappingObj;

/*
this is for 1 dimension.
It can be combined by a perfect pyramidial structure Mapper<Mapper<Counter>> e.g. Mapper<StartDateTime,Mapper<Portal,Mapper<Event,Counter>>> 
that is for 3 dimensions. 

paths are defined by a delimeter character. It is used to detect decreases of values in a
given hierarchy of paths.
 */
public class Paths_1D extends Counters_1D {  //actually it is a Mapper<Counter> 

    /**
     * Every stored key has exactly this many parts, because update drops all others.
     */
    private int depth = 0;
    private String delimeter = ";";

    public Paths_1D(int depth, String delimeter) {
        this.depth = depth;
        this.delimeter = delimeter;
    }

    /**
     * Rolls keys up to their first dp parts and feeds each count through update, so keys sharing a
     * prefix land in one entry. With dp outside 1..depth, getSubPath returns null and the next
     * call throws NullPointerException.
     */
    public Paths_1D getPaths(int dp) throws Exception {
        Paths_1D mySubPaths = new Paths_1D(dp, delimeter);

        Iterator itr = this.getKeysIterator();
        while (itr.hasNext()) {
            String path = (String) itr.next();
            Path myPath = new Path(path, depth, delimeter);
            Path mySubPath = myPath.getSubPath(dp);

            long count = this.getCount(path);
            mySubPaths.update(mySubPath.getPath(), count);
        }
        return mySubPaths;
    }

    @Override
    public void update(String DN, long value) {
        //check if DN consists of depth parts
        String[] DN_parts = DN.split(Pattern.quote(this.delimeter));
        if (DN_parts.length == depth) {

            MappingObj existingObj = mapperElementsList.get(DN);  //retrieve the object 			
            if (existingObj == null) {
                mapperElementsList.put(DN, new Counter(value)); //add it to the map under this key
            } else {
                existingObj.update(DN, new Counter(value)); //otherObj shall be a Counter with only a value 
            }
            // The total is narrowed to int, so sums past Integer.MAX_VALUE wrap.
            this.setTotalCount((int) (this.getTotalCount() + value));
        } else {
            System.out.println("brilaRen.utils.mapper.paths: Error/Exception:DN_parts.length!=depth. DN_parts.length=" + DN_parts.length + " depth=" + depth);
        }

    }

   /**
    * Only labels present in previousCounters are checked, so new labels are never reported. A
    * label is flagged when this/previous <= perc and the drop >= deltaValueMin, e.g. previous 100,
    * now 30, perc 0.5, min 50: ratio 0.3, drop 70, flagged. A previous count of 0 gives NaN or
    * Infinity, which never pass.
    */
   public ArrayList<ReducedPathInfo> getReducedInfo(Paths_1D previousCounters, int dp, double perc, int deltaValueMin)throws Exception {
        System.out.println("Paths_1D:****getReducedInfo started  dp="+dp+"  " + new TimeStamp1().getNowFormated());
        ArrayList<ReducedPathInfo> vanished = new ArrayList<ReducedPathInfo>();

        Paths_1D thisSubPaths;
        Paths_1D previousSubPaths;
        
            thisSubPaths = this.getPaths(dp);
            previousSubPaths = previousCounters.getPaths(dp);

        Iterator itr = previousSubPaths.getKeysIterator();
        while (itr.hasNext()) {
            String myLabel = (String) itr.next();
            double previousCount = previousSubPaths.getCount(myLabel);
            double thisCount = thisSubPaths.getCount(myLabel);
            double rdct = 1.0 * thisCount / previousCount;
            
            // Only a log line for drops below 80%, whatever perc is.
            if(rdct<0.80) {
                System.out.println("path :: "+myLabel+" rdct = "+rdct+" thisCount="+thisCount+" previousCount="+previousCount);
            
            }
            if (rdct <= perc && (previousCount - thisCount) >= deltaValueMin) {
                vanished.add(new ReducedPathInfo(myLabel, thisCount, previousCount, rdct));
            }
        }
        return vanished;
    }

   /**
    * Pyramid index i holds the results for depth i+1.
    */
   public ArrayList<ArrayList<ReducedPathInfo>> getReducedInfo(Paths_1D previousCounters, double perc, int deltaValueMin)  throws Exception {
        System.out.println("Paths_1D:****getReducedInfo started  " + new TimeStamp1().getNowFormated());
        ArrayList<ArrayList<ReducedPathInfo>> pyramid = new ArrayList<ArrayList<ReducedPathInfo>>();
        for (int dp=1; dp<=this.depth; dp++) {
            ArrayList<ReducedPathInfo>  reducedAtDepth_i = getReducedInfo(previousCounters, dp, perc, deltaValueMin);
            pyramid.add(reducedAtDepth_i);
            System.out.println("Paths_1D:****getReducedInfo added depth:"+dp  + "  " + new TimeStamp1().getNowFormated());
        }    
            
       //remove deeper paths if they contain already-found reduced/vanished paths: e.g. if BBR is vanished, we do not need to check BBR.NICE,BBR.NMCE,BBR.9999  
        System.out.println("Paths_1D:****getReducedInfo added all  " + new TimeStamp1().getNowFormated());
      
                 // Each level is filtered against the level above as it stood before that level
                 // was filtered. A label is hidden when it begins with a flagged parent label
                 // followed by the delimiter.
                 for(int i=depth-1;i>0;i--) {  //i: index in the pyramid, from the deepest paths upwards
                    System.out.println("Paths_1D:****getReducedInfo removing procedure for depth"+depth);
                    ArrayList<ReducedPathInfo>  reducedAtDepth_i = pyramid.get(i); //1st for deepest paths, then decreasing
                    ArrayList<ReducedPathInfo>  reducedAtDepth_i_new = new ArrayList<ReducedPathInfo>();//new to be assigned when done
                    //keep only those paths that are not hidden behind a reduced/vanished path one level up
                    for(ReducedPathInfo myReducedPathInfo : reducedAtDepth_i) {
                        boolean hidden = false;
                        for(ReducedPathInfo parentReducedPathInfo : pyramid.get(i-1)) {
                            String parentLabel = parentReducedPathInfo.getMyLabel();
                            if(myReducedPathInfo.getMyLabel().startsWith(parentLabel + delimeter)) {
                                hidden = true;
                                break;
                            }
                        }
                        if(!hidden) reducedAtDepth_i_new.add(myReducedPathInfo);
                    }
                    pyramid.set(i,reducedAtDepth_i_new);                                         
                }    
        
        return pyramid;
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
