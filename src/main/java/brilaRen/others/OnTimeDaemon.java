/*
 * Daemon that runs the empty, overridable processDataOnTime once the current time passes a target
 * time of day. The target is the first nine characters of the current unformatted timestamp plus
 * the given time and ".000". After the hook runs, the target is rebuilt from a TimeStamp1 advanced
 * by one day. The super call passes 60000 as the sleep argument.
 */
package brilaRen.others;

import brilaRen.time.TimeStamp1;

public class OnTimeDaemon extends SimpleDaemon {
    
    String timestamp_for_excecution;
    String time_for_excecution;
    
    public OnTimeDaemon(String time_for_excecution)
    {
        super(1000*60);
        this.time_for_excecution=time_for_excecution;
        timestamp_for_excecution=new TimeStamp1().getNowUnformated().substring(0,9)+time_for_excecution+".000";
    }

    @Override
    public void processData() throws Exception {
        String now=new TimeStamp1().getNowUnformated();
        // Plain string compareTo, so the timestamp text must sort in time order; the hook runs
        // only when now is strictly after the target.
        if(now.compareTo(timestamp_for_excecution)>0)
        {
            
           processDataOnTime();
            
           TimeStamp1 nextTimeStamp= new TimeStamp1();
           nextTimeStamp.addDays(1);
           timestamp_for_excecution=nextTimeStamp.getNowUnformated().substring(0,9)+time_for_excecution+".000";
        }
    }

    
    public void processDataOnTime() throws Exception{
        
    }
    
    
    public static void main(String args[])
    {
        
    }
    
}
