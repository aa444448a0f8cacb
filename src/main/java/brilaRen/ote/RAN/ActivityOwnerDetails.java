/*
 * Holds one owner-group lookup answer as plain string fields with getters and setters.
 * OwnerGroupActivitiesFinder fills it with Gson from the server's JSON reply and reads a single
 * field per call. Gson matches JSON keys to these field names exactly by default, so renaming a
 * field leaves it null after parsing.
 */
package brilaRen.ote.RAN;

public class ActivityOwnerDetails {

    private String nmc_fs_consolidator;
    private String TECHNOLOGY;
    /**
     * Read by OwnerGroupActivitiesFinder.getOWNER_GROUP. Like every field here, it stays null when
     * the reply lacks the key.
     */
    private String SIEBEL_OWNER_GROUP;
    private String DISPATCHING_GROUP;
    private String FIELD_SERVICE_GROUP;
    private String CONSOLIDATOR_GROUP;
    private String EMAIL_NOTIFICATION;

    public String getNmc_fs_consolidator() {
        return nmc_fs_consolidator;
    }

    public void setNmc_fs_consolidator(String nmc_fs_consolidator) {
        this.nmc_fs_consolidator = nmc_fs_consolidator;
    }

    public String getTECHNOLOGY() {
        return TECHNOLOGY;
    }

    public void setTECHNOLOGY(String TECHNOLOGY) {
        this.TECHNOLOGY = TECHNOLOGY;
    }

    public String getDISPATCHING_GROUP() {
        return DISPATCHING_GROUP;
    }

    public void setDISPATCHING_GROUP(String DISPATCHING_GROUP) {
        this.DISPATCHING_GROUP = DISPATCHING_GROUP;
    }

    public String getFIELD_SERVICE_GROUP() {
        return FIELD_SERVICE_GROUP;
    }

    public void setFIELD_SERVICE_GROUP(String FIELD_SERVICE_GROUP) {
        this.FIELD_SERVICE_GROUP = FIELD_SERVICE_GROUP;
    }

    public String getCONSOLIDATOR_GROUP() {
        return CONSOLIDATOR_GROUP;
    }

    public void setCONSOLIDATOR_GROUP(String CONSOLIDATOR_GROUP) {
        this.CONSOLIDATOR_GROUP = CONSOLIDATOR_GROUP;
    }

    public String getEMAIL_NOTIFICATION() {
        return EMAIL_NOTIFICATION;
    }

    public void setEMAIL_NOTIFICATION(String EMAIL_NOTIFICATION) {
        this.EMAIL_NOTIFICATION = EMAIL_NOTIFICATION;
    }

    public String getSIEBEL_OWNER_GROUP() {
        return SIEBEL_OWNER_GROUP;
    }

    public void setSIEBEL_OWNER_GROUP(String SIEBEL_OWNER_GROUP) {
        this.SIEBEL_OWNER_GROUP = SIEBEL_OWNER_GROUP;
    }
}
