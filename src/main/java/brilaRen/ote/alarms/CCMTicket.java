/*
 * Operations to open, close and update a ticket, each returning a String, plus access to its SR.
 */
package brilaRen.ote.alarms;

public interface CCMTicket {

    public String openTicket() throws Exception;

    public String closeTicket() throws Exception;

    public String updateTicket() throws Exception;

    public String getSR();

}
