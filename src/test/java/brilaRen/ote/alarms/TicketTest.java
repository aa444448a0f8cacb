/*
 * Checks Ticket's state flags across the pending, open-failed, updated and closed states, and that
 * its notes list is live. It also checks that saveToDatabase writes one eight-column row and
 * raises on an unknown table, and that tickets sort with live ones first.
 */
package brilaRen.ote.alarms;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLSyntaxErrorException;
import java.util.List;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class TicketTest {

    @Test
    void movesThroughStatesKeepsNotesAndSaves() throws Exception {
        Ticket ticket = new Ticket("tickettest-DSLAM-1");
        // The id is the constructor argument, then "@", then a generated suffix.
        assertTrue(ticket.getTicketId().startsWith("tickettest-DSLAM-1@"));
        // A new ticket is pending and alive but not open, and it has never been opened.
        assertTrue(ticket.isPending() && ticket.isStillAlive() && !ticket.isOpen() && !ticket.managedToOpenTicket());
        ticket.setState(Ticket.STATE_OPEN_FAILED);
        // A failed open keeps the ticket alive without counting as opened.
        assertTrue(ticket.isStillAlive() && !ticket.isPending() && !ticket.managedToOpenTicket());
        ticket.setState(Ticket.STATE_UPDATED);
        // UPDATED counts both as open and as having opened.
        assertTrue(ticket.isOpen() && ticket.managedToOpenTicket());
        ticket.setState(Ticket.STATE_CLOSED);
        // CLOSED ends the ticket but still records that it was opened once.
        assertTrue(!ticket.isStillAlive() && !ticket.isOpen() && ticket.managedToOpenTicket());

        // getNotesList hands out the list itself, so additions show up in getNotes.
        ticket.getNotesList().add("called field team");
        ticket.getNotesList().add("card reset");
        assertEquals(List.of("called field team", "card reset"), ticket.getNotes());

        ticket.setSR("SR-1");
        ticket.setIncidentStartDate("20261217T100000");
        ticket.setArea("o'athens");
        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        db.writeln("DELETE FROM dslmon_skopia.tickets WHERE ticketId LIKE 'tickettest-%'");
        ticket.saveToDatabase("dslmon_skopia.tickets", db);
        // A missing table propagates SQLSyntaxErrorException rather than being swallowed.
        assertThrows(SQLSyntaxErrorException.class, () -> ticket.saveToDatabase("dslmon_skopia.no_tickets", db));
        String row = "";
        try (ResultSet res = db.getResults("SELECT * FROM dslmon_skopia.tickets WHERE ticketId LIKE 'tickettest-%'")) {
            while (res.next()) {
                // Joins the first eight columns with "|", giving the row shape asserted below.
                for (int i = 1; i <= 8; i++) {
                    row += res.getString(i) + "|";
                }
            }
        }
        db.writeln("DELETE FROM dslmon_skopia.tickets WHERE ticketId LIKE 'tickettest-%'");
        db.close();
        // Column order: id, SR, incident start, two unset columns, state name, area (apostrophe
        // kept), then the constructor argument.
        assertEquals(ticket.getTicketId() + "|SR-1|20261217T100000|null|null|STATE_CLOSED|o'athens|tickettest-DSLAM-1|", row);
    }

    @Test
    void liveTicketsSortFirstThenLaterStart() {
        Ticket closed = new Ticket("c");
        closed.setState(Ticket.STATE_CANCELED);
        closed.setIncidentStartDate("20261217T120000");
        Ticket early = new Ticket("e");
        early.setIncidentStartDate("20261217T080000");
        Ticket late = new Ticket("l");
        late.setState(Ticket.STATE_OPEN);
        late.setIncidentStartDate("20261217T100000");
        List<Ticket> tickets = new java.util.ArrayList<>(List.of(closed, early, late));
        java.util.Collections.sort(tickets);
        // The open ticket and the pending one are both alive, so the later start (10:00) comes
        // before the earlier one (08:00). The canceled ticket sorts last despite the latest start.
        assertEquals(List.of(late, early, closed), tickets);
    }
}
