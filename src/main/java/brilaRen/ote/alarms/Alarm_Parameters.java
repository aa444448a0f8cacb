/*
 * Mutable settings bean for two mail-alert channels, one for errors and one for tickets, along
 * with HTTP proxy host and port and a debug level. Every field starts with a built-in default, and
 * the getters and setters pass values through with no validation, so null and empty strings are
 * accepted.
 */
package brilaRen.ote.alarms;

public class Alarm_Parameters {

    /**
     * Empty by default for both proxy host and port.
     */
    private String http_proxyHost = "";
    private String http_proxyPort = "";

    /**
     * Error mails are enabled by default.
     */
    private boolean ERRORS_sendMailAlert = true;
    /**
     * Recipients are held as one string and are not split or checked here.
     */
    private String ERRORS_mail_recipients = "alerts@mail.example";
    private String ERRORS_mail_cc_recipients = "alerts@mail.example";
    /**
     * The server is stored as a plain string, with no port field of its own.
     */
    private String ERRORS_mailServer = "10.255.0.1";
    private String ERRORS_mailSender = "monitor@mail.example";
    /**
     * User and password both default to empty strings.
     */
    private String ERRORS_mailUser = "";
    private String ERRORS_mailPass = "";

    /**
     * The ticket channel mirrors the error channel field for field, with its own defaults.
     */
    private boolean TICKETS_sendMailAlert = true;
    private String TICKETS_mail_recipients = "alerts@mail.example";
    private String TICKETS_mail_cc_recipients = "alerts@mail.example";

    private String TICKETS_mailServer = "10.255.0.1";
    private String TICKETS_mailSender = "monitor@mail.example";
    private String TICKETS_mailUser = "";
    private String TICKETS_mailPass = "";

    /**
     * Integer level defaulting to 0, with no range check in the setter.
     */
    private int DEBUG = 0;

    public boolean isERRORS_sendMailAlert() {
        return ERRORS_sendMailAlert;
    }

    /**
     * Turning this off changes only the stored flag; nothing here acts on it.
     */
    public void setERRORS_sendMailAlert(boolean ERRORS_sendMailAlert) {
        this.ERRORS_sendMailAlert = ERRORS_sendMailAlert;
    }

    public String getERRORS_mail_recipients() {
        return ERRORS_mail_recipients;
    }

    public void setERRORS_mail_recipients(String ERRORS_mail_recipients) {
        this.ERRORS_mail_recipients = ERRORS_mail_recipients;
    }

    public String getERRORS_mail_cc_recipients() {
        return ERRORS_mail_cc_recipients;
    }

    public void setERRORS_mail_cc_recipients(String ERRORS_mail_cc_recipients) {
        this.ERRORS_mail_cc_recipients = ERRORS_mail_cc_recipients;
    }

    public String getERRORS_mailServer() {
        return ERRORS_mailServer;
    }

    public void setERRORS_mailServer(String ERRORS_mailServer) {
        this.ERRORS_mailServer = ERRORS_mailServer;
    }

    public String getERRORS_mailSender() {
        return ERRORS_mailSender;
    }

    public void setERRORS_mailSender(String ERRORS_mailSender) {
        this.ERRORS_mailSender = ERRORS_mailSender;
    }

    public boolean isTICKETS_sendMailAlert() {
        return TICKETS_sendMailAlert;
    }

    public void setTICKETS_sendMailAlert(boolean TICKETS_sendMailAlert) {
        this.TICKETS_sendMailAlert = TICKETS_sendMailAlert;
    }

    public String getTICKETS_mail_recipients() {
        return TICKETS_mail_recipients;
    }

    public void setTICKETS_mail_recipients(String TICKETS_mail_recipients) {
        this.TICKETS_mail_recipients = TICKETS_mail_recipients;
    }

    public String getTICKETS_mail_cc_recipients() {
        return TICKETS_mail_cc_recipients;
    }

    public void setTICKETS_mail_cc_recipients(String TICKETS_mail_cc_recipients) {
        this.TICKETS_mail_cc_recipients = TICKETS_mail_cc_recipients;
    }

    public String getTICKETS_mailServer() {
        return TICKETS_mailServer;
    }

    public void setTICKETS_mailServer(String TICKETS_mailServer) {
        this.TICKETS_mailServer = TICKETS_mailServer;
    }

    public String getTICKETS_mailSender() {
        return TICKETS_mailSender;
    }

    public void setTICKETS_mailSender(String TICKETS_mailSender) {
        this.TICKETS_mailSender = TICKETS_mailSender;
    }

    public int getDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(int DEBUG) {
        this.DEBUG = DEBUG;
    }

    public String getHttp_proxyHost() {
        return http_proxyHost;
    }

    /**
     * Any string is accepted, including empty.
     */
    public void setHttp_proxyHost(String http_proxyHost) {
        this.http_proxyHost = http_proxyHost;
    }

    public String getHttp_proxyPort() {
        return http_proxyPort;
    }

    /**
     * Kept as a string, not parsed as a port number.
     */
    public void setHttp_proxyPort(String http_proxyPort) {
        this.http_proxyPort = http_proxyPort;
    }

    public String getTICKETS_mailUser() {
        return TICKETS_mailUser;
    }

    public void setTICKETS_mailUser(String TICKETS_mailUser) {
        this.TICKETS_mailUser = TICKETS_mailUser;
    }

    public String getTICKETS_mailPass() {
        return TICKETS_mailPass;
    }

    /**
     * Stored and returned as plain text.
     */
    public void setTICKETS_mailPass(String TICKETS_mailPass) {
        this.TICKETS_mailPass = TICKETS_mailPass;
    }

    public String getERRORS_mailUser() {
        return ERRORS_mailUser;
    }

    public void setERRORS_mailUser(String ERRORS_mailUser) {
        this.ERRORS_mailUser = ERRORS_mailUser;
    }

    public String getERRORS_mailPass() {
        return ERRORS_mailPass;
    }

    public void setERRORS_mailPass(String ERRORS_mailPass) {
        this.ERRORS_mailPass = ERRORS_mailPass;
    }

}
