/*
 * Pairs a Ticket with a raw HashMap of parameters; the getters return the stored references
 * directly and the setters store them without copying.
 */
package brilaRen.ote.alarms;

import java.util.HashMap;

public class TicketWithParams {

    private Ticket ticket;
    private HashMap parameters;

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public HashMap getParameters() {
        return parameters;
    }

    public void setParameters(HashMap parameters) {
        this.parameters = parameters;
    }

}
