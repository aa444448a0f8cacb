/*
 * Mutable incident ticket whose id is built at construction from a correlation string, "@" and the
 * current unformatted timestamp. Its lifecycle is a state string drawn from eight constants, and
 * isPending, isStillAlive, isOpen and managedToOpenTicket each test it against a different subset.
 * Equality and hashing use only ticketId, and compareTo puts alive tickets first, then newer
 * incident start dates. saveToDatabase writes one INSERT for the ticket into the given table
 * through a DatabaseLogger.
 */
package brilaRen.ote.alarms;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import brilaRen.databases.DatabaseLogger;
import brilaRen.time.TimeStamp1;

public class Ticket implements Comparable {

    /**
     * setTicketId can replace this, which changes equals and hashCode, so change it only while the
     * ticket is outside any HashSet or HashMap.
     */
    private String ticketId; //=collerationString+"@"+timestamp
    private String SR;
    /**
     * getNotes and getNotesList return this same live list, so callers add to and remove from it
     * directly.
     */
    private final ArrayList<String> notesList = new ArrayList<>();
    private String incidentStartDate;
    private String incidentReportedDate; //when we found it out
    private String incidentStoppedDate;
    /**
     * Starts empty rather than null, so toString prints nothing for it, while other unset fields
     * print "null".
     */
    private String estimatedResolutionDate = "";
    private String type;
    private String subType;
    private String area = "";
    /**
     * Starts pending to open. The state tests call equals on this field, so setState(null) makes
     * them throw NullPointerException.
     */
    private String state = STATE_PENDING_TO_OPEN;
    private String collerationString;
    private String SYNOPSIS; //eDSL etc.
    private boolean BUSY = false; //Could be used from other threads not to interfere with owner thread.
    /**
     * Starts at 0 and is only stored and returned here.
     */
    private int numOfCCTs = 0;

    //*************Static States************************************

    public static String STATE_PENDING_TO_OPEN = "STATE_PENDING_TO_OPEN";
    public static String STATE_PENDING_TO_CLOSE = "STATE_PENDING_TO_CLOSE";
    public static String STATE_OPEN = "STATE_OPEN";
    public static String STATE_CLOSED = "STATE_CLOSED";
    public static String STATE_CLOSE_FAILED = "STATE_CLOSE_FAILED";
    public static String STATE_OPEN_FAILED = "STATE_OPEN_FAILED";
    public static String STATE_UPDATED = "STATE_UPDATED";
    public static String STATE_CANCELED = "STATE_CANCELED";
    //****************************************************************

    public static int CRITICALITY_WARNING = 1;
    public static int CRITICALITY_MINOR = 2;
    public static int CRITICALITY_MAJOR = 3;
    public static int CRITICALITY_CRITICAL = 4;
    public static int CRITICALITY_TOPCRITICAL = 5;

    public static String CLOSE_TYPE_PARTIALY = "CLOSE_TYPE_PARTIALY";
    public static String CLOSE_TYPE_TOTALY = "CLOSE_TYPE_TOTALY";

    /**
     * The id is computed once here, so a later setCollerationString leaves the id unchanged.
     */
    public Ticket(String corrString) {
        collerationString = corrString;
        ticketId = collerationString + "@" + new TimeStamp1().getNowUnformated();
    }

    public boolean isPending() {
        return (state.equals(STATE_PENDING_TO_OPEN));
    }

    /**
     * Matches on the simple class name, so a subclass with a different name is never equal to a
     * Ticket, and a null argument throws NullPointerException.
     */
    public boolean equals(Object otherObj) {
        if (!otherObj.getClass().getSimpleName().equals("Ticket")) {
            return false;
        }
        Ticket otherTicket = (Ticket) otherObj;
        return (ticketId.equals(otherTicket.ticketId));

    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 41 * hash + Objects.hashCode(this.ticketId);
        return hash;
    }

    /**
     * Alive tickets come first, then descending lexical order of incident start date. A null start
     * date throws NullPointerException.
     */
    public int compareTo(Object otherTicketObject) {
        int ret;

        Ticket otherTicket = (Ticket) otherTicketObject;

        if (isStillAlive() && !otherTicket.isStillAlive()) {
            return -1;
        } else if (!isStillAlive() && otherTicket.isStillAlive()) {
            return 1;
        }

        String myTicketTimeStamp = this.getIncidentStartDate();
        String otherTicketTimeStamp = otherTicket.getIncidentStartDate();
        ret = otherTicketTimeStamp.compareTo(myTicketTimeStamp);
        return ret;
    }

    /**
     * Produces eight tab-separated fields, with null values printed as "null".
     */
    public String toString() {
        String str;
        str = SR + "\t" + incidentStartDate + "\t" + incidentReportedDate + "\t" + getIncidentStoppedDate() + "\t" + state + "\t" + area + "\t" + collerationString + "\t" + getEstimatedResolutionDate();
        return str;
    }

    public String getIncidentStartDate() {
        return incidentStartDate;
    }

    public String getIncidentReportedDate() {
        return incidentReportedDate;
    }

    public void setIncidentReportedDate(String incidentReportedDate) {
        this.incidentReportedDate = incidentReportedDate;
    }

    /**
     * Only CLOSED and CANCELED count as dead, so pending and failed states are still alive.
     */
    public boolean isStillAlive() {
        return (!state.equals(STATE_CLOSED) && !state.equals(STATE_CANCELED));
    }

    public boolean isOpen() {
        return (state.equals(STATE_OPEN) || state.equals(STATE_UPDATED));

    }

    /**
     * True for OPEN, UPDATED, PENDING_TO_CLOSE, CLOSE_FAILED and CLOSED; false for
     * PENDING_TO_OPEN, OPEN_FAILED and CANCELED.
     */
    public boolean managedToOpenTicket() {
        return (this.getState().equals(STATE_OPEN)
                || this.getState().equals(STATE_CLOSED)
                || this.getState().equals(STATE_CLOSE_FAILED)
                || this.getState().equals(STATE_PENDING_TO_CLOSE)
                || this.getState().equals(STATE_UPDATED));
    }

    public String getIncidentStoppedDate() {
        return incidentStoppedDate;
    }

    public void setIncidentStoppedDate(String incidentStoppedDate) {
        this.incidentStoppedDate = incidentStoppedDate;
    }

    public String getSR() {
        return SR;
    }

    public void setSR(String SR) {
        this.SR = SR;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getState() {
        return state;
    }

    public void setState(String status) {
        this.state = status;
    }

    public void setIncidentStartDate(String incidentStartDate) {
        this.incidentStartDate = incidentStartDate;
    }

    public String getCollerationString() {
        return collerationString;
    }

    public void setCollerationString(String collerationString) {
        this.collerationString = collerationString;
    }

    /**
     * tableName is concatenated without escaping, while each value goes through sqlLiteral. Type,
     * subType, SYNOPSIS, notes, numOfCCTs and the estimated resolution date are not written.
     */
    public void saveToDatabase(String tableName, DatabaseLogger myDatabaseLogger) throws Exception {

        String sql = "INSERT INTO " + tableName + " "
                + "(ticketId,SR,incidentStartDate,incidentStoppedDate,incidentReportedDate,state,area,collerationString)"
                + "VALUES('"
                + sqlLiteral(ticketId) + "','"
                + sqlLiteral(SR) + "','"
                + sqlLiteral(incidentStartDate) + "','"
                + sqlLiteral(getIncidentStoppedDate()) + "','"
                + sqlLiteral(getIncidentReportedDate()) + "','"
                + sqlLiteral(state) + "','"
                + sqlLiteral(area) + "','"
                + sqlLiteral(collerationString)
                + "')";
        myDatabaseLogger.writeln(sql);
    }

    /**
     * Null becomes the text "null", and backslashes and single quotes are doubled, as in Alarm.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    public List getNotes() {
        return notesList;
    }

    public String getEstimatedResolutionDate() {
        return estimatedResolutionDate;
    }

    public void setEstimatedResolutionDate(String estimatedResolutionDate) {
        this.estimatedResolutionDate = estimatedResolutionDate;
    }

    public ArrayList<String> getNotesList() {
        return notesList;
    }

    public String getSYNOPSIS() {
        return SYNOPSIS;
    }

    public void setSYNOPSIS(String SYNOPSIS) {
        this.SYNOPSIS = SYNOPSIS;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public boolean isBUSY() {
        return BUSY;
    }

    public void setBUSY(boolean BUSY) {
        this.BUSY = BUSY;
    }

    public int getNumOfCCTs() {
        return numOfCCTs;
    }

    public void setNumOfCCTs(int numOfCCTs) {
        this.numOfCCTs = numOfCCTs;
    }

    /**
     * Empty entry point that does nothing when run.
     */
    public static void main(String args[]) {

    }

}
