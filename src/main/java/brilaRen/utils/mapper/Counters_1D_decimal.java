/*
 * Sums double values per string label on top of Mapper, storing a Counter_decimal for each label
 * and keeping totalValue as the running sum. It mirrors Counters_1D, but Counter_decimal merges
 * add the incoming tally, so tallies stay at 0 except through the three-argument update that
 * passes times. getVanishedFrom compares this object with an older snapshot by ratio.
 * save_to_database writes labels and values as rows inside one transaction.
 */
package brilaRen.utils.mapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import brilaRen.databases.DatabaseLogger;

public class Counters_1D_decimal extends Mapper {

    /**
     * Running sum of the values added through the update methods; update_maxInput and
     * update_minInput replace entries without adjusting it.
     */
    private double totalValue = 0;

    public Counters_1D_decimal() {
    }
    
    public Counters_1D_decimal(ArrayList<String> labels)
    {
        for(String label:labels){
            update(label);
        }
    }

    /**
     * subtract the value of the giver counter from this one. The vanished labels are marked with 0 value
     * @param otherCounters The counters to be subtracted.
     */
    public void subtractValues(Counters_1D_decimal otherCounters){
        Iterator itr=otherCounters.getKeysIterator();
        while(itr.hasNext()){
            String myLabel=(String)itr.next();
            Counter_decimal myCount=(Counter_decimal)otherCounters.getObj(myLabel);
            // Each label of otherCounters is merged in with its value negated through the
            // overriding update, lowering both that value and totalValue; 4.5 minus 1.5 leaves
            // 3.0.
            update(myLabel,myCount.getOposite());
        }
    }
    
     
    /**
     * Get the labels that has disappeared from another set of counters
     * @param previousCounters The old set of counters.
     * @return The labels that has vanished.
     */
    public Counters_1D_decimal getVanishedFrom(Counters_1D_decimal previousCounters,double perc){
        Counters_1D_decimal vanished=new Counters_1D_decimal();
        Iterator itr=previousCounters.getKeysIterator();
        while(itr.hasNext()){
            String myLabel=(String)itr.next();
            Counter_decimal previousCount=(Counter_decimal)previousCounters.getObj(myLabel);
            Counter_decimal thisCount=(Counter_decimal)getObj(myLabel);
            // A label missing here keeps a ratio of 0 and is reported whenever perc is positive; a
            // previous 4.0 against a current 1.0 gives 0.25, below a perc of 0.5, so the label is
            // reported with value 1.
            double rdct=0;
            if(thisCount!=null)
                rdct=1.0*thisCount.value/previousCount.value;
            if(rdct<perc)
                vanished.update(myLabel);
        }
        return vanished;
    }
    
    public void update(ArrayList<String> labels)
    {
        for(String label:labels){
            update(label);
        }
    }
    
    public void update(String DN)
    {
        MappingObj existingObj=mapperElementsList.get(DN);
        if(existingObj==null){ /* Is a new label */
            // The new Counter_decimal carries a tally of 0, and merging it adds 0, so counting a
            // label this way leaves getTimesUpdated at 0.
            mapperElementsList.put(DN,new Counter_decimal(1)); 
        }else{
            existingObj.update(DN,new Counter_decimal(1));
        }
        setTotalValue(getTotalValue() + 1);
    }
    
    
    /**
     * Merges a Counter_decimal under DN, as Mapper does, and adds its value to the total.
     */
    @Override
    public void update(String DN, MappingObj otherObj)
    {
        super.update(DN, otherObj);
        // The value is cast to Counter_decimal, so only that type can be merged here; the total
        // grows by its value.
        setTotalValue(getTotalValue()+((Counter_decimal) otherObj).value);
    }
    
    public void update(String DN,double value) throws Exception
    {
        MappingObj existingObj=mapperElementsList.get(DN);
        if(existingObj==null){ /* Is a new label */
            mapperElementsList.put(DN, new Counter_decimal(value));
        }else{
            existingObj.update(DN,new Counter_decimal(value));
        }
        setTotalValue(getTotalValue()+value);
    }
    
    public void update(String DN,double value,long times) throws Exception
    {
        MappingObj existingObj=mapperElementsList.get(DN);
        if(existingObj==null){ /* Is a new label */
            mapperElementsList.put(DN, new Counter_decimal(value,times));
        }else{
            // The existing tally grows by times and the stored value by value.
            existingObj.update(DN,new Counter_decimal(value,times));
        }
        setTotalValue(getTotalValue()+value);
    }
    
    public void update_maxInput(String DN,double value)
    {
        double myValue=getValue(DN);
        // A missing label reads as 0, so only a positive value is stored for it; the replacement
        // tally is 0.
        if(value>myValue)
            mapperElementsList.put(DN,new Counter_decimal(value));
    }

    public void update_minInput(String DN,double value)
    {
        double myValue=getValue(DN);
        // The containsKey test lets the first value in even when it is 0 or positive, since a
        // missing label reads as 0.
        if(value<myValue || !mapperElementsList.containsKey(DN))
            mapperElementsList.put(DN,new Counter_decimal(value));
    }
    
    
    public void removeCounter(String DN){
        // Subtracting before removal keeps totalValue in step; a missing label subtracts 0.
        setTotalValue(getTotalValue()-getValue(DN));
        mapperElementsList.remove(DN);
    }
    
    @Override    
    public void clear() {
        mapperElementsList.clear();
        mapperElementsList.keySet().clear();
        setTotalValue(0);
    }
    
    public double getValue(String label){
        MappingObj myValue=mapperElementsList.get(label);
        if(myValue!=null)
            return((Counter_decimal) myValue).value;
        else
            return 0;
    }
      
    public long getTimesUpdated(String label){
        MappingObj myCount=mapperElementsList.get(label);
        if(myCount!=null)
            return((Counter_decimal) myCount).timesUpdated;
        else
            return 0;
    }
    
      
    public double getValueOfPatern(String patern){
        double total=0;
        Iterator itr=getKeysIterator();
        String myLabel;
        while(itr.hasNext()){
            myLabel=(String)itr.next();
            Counter_decimal myCount=(Counter_decimal)getObj(myLabel);
            if(myLabel.contains(patern))
                total+=myCount.value;
        }
        return total;
    }
    
    public ArrayList<Double> getValues(){
        ArrayList<Double> values=new ArrayList<Double>();
        for(MappingObj myValue:mapperElementsList.values())
            values.add(((Counter_decimal) myValue).value);
        return values;
    }
    
    public double getValuePerc(String label){
        // A label holding 1.5 of a total of 6.0 gives 0.25; a total of 0 or less gives 0.
        if(getTotalValue()>0)
            return 1.0*getValue(label)/getTotalValue();
        else
            return 0;
    }
    
    public double getValueAverage(){
        if(mapperElementsList.size()>0)
            return 1.0*getTotalValue()/mapperElementsList.size();
        else
            return 0;
    }
    
    
    public double getTotalValue()
    {
        return totalValue;
    }

    @Override    
    public Counters_1D_decimal getThefirst_N(int elementsToKeep) {
        Counters_1D_decimal myNewMapper = new Counters_1D_decimal();
        Set mySet = mapperElementsList.keySet();
        Iterator itr = mySet.iterator();
        // Labels come in the key-set iteration order of mapperElementsList, and the copy's
        // totalValue builds up through the merging update.
        for (int pos = 0; itr.hasNext(); pos++) {
            if (pos >= elementsToKeep) {
                break;
            }
            String myLabel = (String) itr.next();
            myNewMapper.update(myLabel, getObj(myLabel));
        }
        return myNewMapper;
    }

    /**
     * @param totalValue the totalValue to set
     */
    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }
    
    public void save_to_database(String driver,String connStr,String tableName,String type) throws Exception
    {
        DatabaseLogger myDatabaseLogger=new DatabaseLogger(driver,connStr);
        myDatabaseLogger.connect();
        // Autocommit is off so that every insert lands in one transaction, closed by the COMMIT
        // after the loop.
        myDatabaseLogger.writeln("SET autocommit=0;");
        Iterator myIterator=getKeysIterator();
        String myLabel;
        double myValue;
        String mySQL;
        while(myIterator.hasNext())
        {
            myLabel=(String)myIterator.next();
            myValue=getValue(myLabel);
            mySQL="insert into "+tableName+ "(header,label,type,value) values (?,?,?,?)";
               try {
                myDatabaseLogger.writeln(mySQL, header, myLabel, type, myValue);
               } catch (Exception e) {
                // A failed insert is printed and skipped, and the remaining labels are still
                // written.
                System.out.println("Counters_2D_decimal:error trying insert new data: " + e.toString() + "\n  Query=" + mySQL);
            }

         }
        myDatabaseLogger.writeln("COMMIT;");
        myDatabaseLogger.close();
    }
}
