/*
 * Callback contract through which a line parser hands each parsed line's fields to observers.
 */
package brilaRen.fileIO.csv;

import java.util.EventObject;

public interface LineParserListener {

    public void onNewLineEvent(EventObject event);

}
