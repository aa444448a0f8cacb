/*
 * A plain data holder for one network event, with five string properties read and set through
 * getters and setters and no checks or other logic. Start and end times are kept as strings, so
 * their format is whatever the caller puts in.
 */
package brilaRen.ote.DSLAMs;

/**
 * An event near a network element: a planned power cut (DEDHE), a power alarm or a RAN alarm.
 */
public class NetworkEvent {

    /**
     * These four constants are plain strings for callers to pass to setType; nothing here limits
     * Type to them.
     */
    public static final String TYPE_DEDHE_MW = "DEDHE_MW";
    public static final String TYPE_DEDHE_AUMS = "DEDHE_AUMS";
    public static final String TYPE_DEDHE_RAN = "DEDHE_RAN";
    public static final String TYPE_POWER_SUPPLY = "POWER_SUPPLY";

    private String Type;
    private String Area;
    private String StartTime;
    private String EndTime;
    private String Desc;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
