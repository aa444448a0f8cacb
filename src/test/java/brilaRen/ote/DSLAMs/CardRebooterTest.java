/*
 * Checks that CardRebooter.resetCard returns the service's reply text for known card resets,
 * including a failure reply. It throws ResetCard_Exception for an unknown card, and it sends
 * free-text info with '%' and '&' intact.
 */
package brilaRen.ote.DSLAMs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** O5, against the stand-in on 127.0.0.1:8080. */
class CardRebooterTest {

    @Test
    void resetAnswersFromServiceOrThrowsResetCardException() throws Exception {
        CardRebooter rebooter = new CardRebooter();
        assertEquals("Card 14 reset OK", rebooter.resetCard("18262", "14", "test"));
        assertEquals("Card 3 reset failed: card busy", rebooter.resetCard("31571", "3", "test"));
        assertThrows(ResetCard_Exception.class, () -> rebooter.resetCard("18262", "15", "test"));
    }

    @Test
    void infoWithReservedCharactersIsSentWhole() throws Exception {
        assertEquals("Card 14 reset OK", new CardRebooter().resetCard("18262", "14", "5% CRC errors & no sync"));
    }
}
