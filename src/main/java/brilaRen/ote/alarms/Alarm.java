/*
 * Mutable alarm record identified by its object name and start-time string, with an open or closed
 * state string and an integer criticality from 1 to 5. compareTo puts open alarms first, then
 * orders by start string in descending lexical order. saveToDatabase renders the alarm as one
 * INSERT statement and hands it to a DatabaseLogger, escaping each value through sqlLiteral.
 */
package brilaRen.ote.alarms;

import java.io.Serializable;
import java.util.Objects;

import brilaRen.databases.DatabaseLogger;
import brilaRen.fileIO.FileLogger;

/**
 * Uses the raw Comparable type, so compareTo takes Object and casts it, throwing
 * ClassCastException for anything that is not an Alarm.
 */
public class Alarm implements Comparable, Serializable {

    public String alarmObject;
    public String alarmType;

    public String alarmSubType;

    public String alarmStart;
    public String alarmStop;
    public String desc;
    /**
     * The field initializer makes every constructor start in STATE_OPEN.
     */
    public String state = STATE_OPEN;
    /**
     * These constants are public and non-final, and setState accepts any string; only a value
     * equal to STATE_OPEN counts as alive.
     */
    public static String STATE_OPEN = "STATE_OPEN";
    public static String STATE_CLOSED = "STATE_CLOSED";

    /**
     * Defaults to CRITICALITY_WARNING (1).
     */
    public int criticality = CRITICALITY_WARNING;
    public static int CRITICALITY_WARNING = 1;
    public static int CRITICALITY_MINOR = 2;
    public static int CRITICALITY_MAJOR = 3;
    public static int CRITICALITY_CRITICAL = 4;
    public static int CRITICALITY_TOPCRITICAL = 5;

    public String ticketId;

    private String ticketSR;

    /**
     * Only stored, read and printed by printDesc here.
     */
    public boolean repeated = false;

    public Alarm() {
        state = STATE_OPEN;
    }

    /**
     * Leaves alarmType and desc null, which are printed as "null" and stored as the text "null".
     */
    public Alarm(String alarmObject, String alarmStart) {
        this.alarmObject = alarmObject;

        this.alarmStart = alarmStart;
    }

    public Alarm(String alarmObject, String alarmStart, String alarmType) {
        this.alarmObject = alarmObject;

        this.alarmStart = alarmStart;
        this.alarmType = alarmType;
    }

    public String getAlarmObject() {
        return alarmObject;
    }

    public void setAlarmObject(String alarmObject) {
        this.alarmObject = alarmObject;
    }

    /**
     * alertOrigin receives the object name a second time, and stilAlive receives "true" or "false"
     * from concatenating the boolean. The criticality column always gets the literal 1, whatever
     * the criticality field holds.
     */
    public void saveToDatabase(DatabaseLogger myDatabaseLogger) throws Exception {

        String sql = "INSERT INTO dslmon_skopia.alarms "
                + "(objName,objTime,alertStop,alertOrigin,stilAlive,criticality,alertDesc)"
                + "VALUES('"
                + sqlLiteral(getAlarmObject()) + "','"
                + sqlLiteral(getAlarmStart()) + "','"
                + sqlLiteral(alarmStop) + "','"
                + sqlLiteral(getAlarmObject()) + "','"
                + isStilAlive() + "','"
                + "1" + "','"
                + sqlLiteral(desc)
                + "')";
        myDatabaseLogger.writeln(sql);
    }

    /**
     * String.valueOf turns null into "null". Backslashes are doubled and single quotes doubled, so
     * O'B\x becomes O''B\\x.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    public boolean isRepeated() {
        return repeated;
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Labels and values are written with no separator between them, e.g. "    state" followed
     * directly by STATE_OPEN.
     */
    public void printDesc(FileLogger myLog) {
        myLog.writeln("");
        myLog.writeln("====== ALARM ============");
        myLog.writeln("    alertType" + getAlarmType());
        myLog.writeln("    alertStart" + getAlarmStart());
        myLog.writeln("    alertStop" + getAlarmStop());

        myLog.writeln("    state" + state);

        myLog.writeln("    criticality" + criticality);

        myLog.writeln("    alertDesc" + desc);
        myLog.writeln("    repeatedFault" + repeated);
        myLog.writeln("==================");
        myLog.writeln("");

    }

    /**
     * Comparing other's start to this one's gives newest first: with this "a" and other "b",
     * "b".compareTo("a") is positive, so this alarm sorts after. The ordering is lexical, so
     * timestamps sort correctly only in a fixed-width format, and a null start string throws
     * NullPointerException.
     */
    public int compareTo(Object otherAlarmObject) {
        int ret;

        Alarm otherAlarm = (Alarm) otherAlarmObject;

        String myAlarmTimeStamp = this.getAlertStart();
        String otherAlarmTimeStamp = otherAlarm.getAlertStart();

        if (this.isStilAlive() && !otherAlarm.isStilAlive()) {
            return -1;
        } else if (!this.isStilAlive() && otherAlarm.isStilAlive()) {
            return 1;
        }

        ret = otherAlarmTimeStamp.compareTo(myAlarmTimeStamp);

        return ret;
    }

    /**
     * Casts without a type check, and a null object name or start string throws
     * NullPointerException. It agrees with hashCode because both use the same two fields.
     */
    public boolean equals(Object otherObj) {
        Alarm otherAlarm = (Alarm) otherObj;

        return this.getAlarmObject().equals(otherAlarm.getAlarmObject()) && this.getAlarmStart().equals(otherAlarm.getAlarmStart());

    }

    /**
     * Objects.hashCode maps null to 0, so hashing never fails on missing fields.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.alarmObject);
        hash = 47 * hash + Objects.hashCode(this.alarmStart);
        return hash;
    }

    public String getAlertStart() {
        return this.getAlarmStart();
    }

    public void setAlertStart(String alertStart) {
        this.setAlarmStart(alertStart);

    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String alertDesc) {
        this.desc = alertDesc;
    }

    /**
     * True only for CRITICALITY_MAJOR (3); CRITICAL (4) and TOPCRITICAL (5) return false.
     */
    public boolean isCritical() {
        return criticality == CRITICALITY_MAJOR;
    }

    public int getCriticality() {
        return criticality;
    }

    public void setCriticality(int criticality) {
        this.criticality = criticality;
    }

    /**
     * The null check keeps a null state from throwing and counts it as closed.
     */
    public boolean isStilAlive() {

        return this.state != null && this.state.equals(STATE_OPEN);
    }

    public void setStilAlive(boolean stilAlive) {
        if (stilAlive) {
            this.state = STATE_OPEN;
        } else {
            this.state = STATE_CLOSED;
        }
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAlarmSubType() {
        return alarmSubType;
    }

    public void setAlarmSubType(String alarmSubType) {
        this.alarmSubType = alarmSubType;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    public void setAlarmStart(String alarmStart) {
        this.alarmStart = alarmStart;
    }

    public String getAlarmStop() {
        return alarmStop;
    }

    public void setAlarmStop(String alarmStop) {
        this.alarmStop = alarmStop;
    }

    public String getTicketSR() {
        return ticketSR;
    }

    public void setTicketSR(String ticketSR) {
        this.ticketSR = ticketSR;
    }

}
