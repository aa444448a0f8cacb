/*
 * Keeps, for each label, one counter per time bucket and trims each label back to its most recent
 * stepsToKeep buckets. updateCounters cuts the given timestamp down to a minute, hour or day key
 * and adds 1 for that key through the inherited updateCounters. It then removes the smallest keys
 * from that label's parameter set. The keys are fixed-width prefixes of the same timestamp text,
 * so sorting them as strings also sorts them by time.
 */
package brilaRen.utils;

import java.util.Set;
import java.util.stream.Collectors;

import brilaRen.time.TimeStamp1;

public class TimeSeriesParamCounters extends Counters1 {

    public static String TIMESTEP_MIN = "TIMESTEP_MIN";
    public static String TIMESTEP_HOUR = "TIMESTEP_HOUR";
    public static String TIMESTEP_DAY = "TIMESTEP_DAY";
    /**
     * Number of buckets each label keeps after an update; the check runs only for the label just
     * updated.
     */
    private final int stepsToKeep;
    private final String timeStep;

    public TimeSeriesParamCounters(String header,String timeStep, int stepsToKeep) {
        super(header);
        this.stepsToKeep = stepsToKeep;
        this.timeStep = timeStep;
    }

    public void updateCounters(String label, TimeStamp1 t1) {
        // For a stamp shaped like those in main, 13 characters keep the date, the T, the hour and
        // the minute, 11 stop after the hour, and 8 keep the date only; an unrecognised timeStep
        // falls back to the hourly length 11.
        int length = 11;
        TimeStamp1 firstTimeStamp = new TimeStamp1(t1.getNowUnformated());
        if (timeStep.equals(TIMESTEP_MIN)) {
            length = 13;
            firstTimeStamp. addMinutes(-stepsToKeep);
        }else if (timeStep.equals(TIMESTEP_HOUR)) {
            length = 11;
            firstTimeStamp. addHours(-stepsToKeep);
        }else if (timeStep.equals(TIMESTEP_DAY)) {
            length = 8;
            firstTimeStamp. addDays(-stepsToKeep);
        }
        String param = t1.getNowUnformated().substring(0, length);
        updateCounters(label, param, 1);
        Set<String> timeSeries=getParametersOflabel(label).keySet();
        int size= timeSeries.size();
        // With seven days kept and an eighth day added, size is 8, so the one smallest key is
        // removed.
        if(size>stepsToKeep){
            // drop the oldest time steps so that only stepsToKeep remain
            Set<String> toRemove= timeSeries.stream().sorted().limit(size-stepsToKeep).collect(Collectors.toSet());
            toRemove.forEach(t->removeParameter(label,t));
            
        }
    }
    
    public static void main(String[] args) {
        // Twelve consecutive days fed in with seven kept leave only the last seven day keys, which
        // are printed in ascending order.
        TimeSeriesParamCounters myTimeSeriesParamCounters= new TimeSeriesParamCounters("header", TIMESTEP_DAY, 7);
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231201T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231202T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231203T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231204T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231205T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231206T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231207T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231208T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231209T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231210T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231211T101010.000"));
        myTimeSeriesParamCounters.updateCounters("label", new TimeStamp1("20231212T101010.000"));
        myTimeSeriesParamCounters.getParametersOflabel("label").keySet().stream().sorted().forEach(e->System.out.println(e));
    }

}
