/*
 * Drives OptionSelector's blocking dialog from a Swing timer that picks a combo-box item and
 * presses a button by index. This checks the returned choice for OK and Cancel and the answer of
 * the option-less confirm form.
 */
package brilaRen.others;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class OptionSelectorTest {

    /**
     * Walks the component tree depth-first and collects every component of the given type,
     * including nested ones, into found.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /** Once the dialog shows: picks the option (if any), then clicks the button at that index. */
    static void answerLater(String option, int button) {
        // select() does not return until the dialog is answered, so the answer must be set up
        // beforehand. The timer then checks every 100 ms on the event thread until a dialog is
        // showing.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Stopping first keeps a later tick from acting on the next dialog.
                    timer.stop();
                    if (option != null) {
                        find(w, JComboBox.class, new ArrayList<>()).get(0).setSelectedItem(option);
                    }
                    List<JButton> buttons = find(w, JButton.class, new ArrayList<>());
                    // Dropping buttons with empty text leaves the dialog buttons, so index 0 is OK
                    // or Yes and index 1 is Cancel or No.
                    buttons.removeIf(b -> b.getText().isEmpty()); // the combo box's arrow
                    buttons.get(button).doClick();
                    return;
                }
            }
        });
        timer.start();
    }

    @Test
    void returnsTheChosenOptionOrTheConfirmAnswer() {
        OptionSelector options = new OptionSelector(new String[]{"ena", "dyo", "tria"});
        answerLater("dyo", 0); // OK
        assertEquals("dyo", options.select());
        answerLater(null, 1); // Cancel
        // Cancel returns null instead of the selected item.
        assertNull(options.select());

        answerLater(null, 1); // No
        // Without options the selector asks a yes/no question. Pressing No returns "1", the
        // pressed button's index as text.
        assertEquals("1", new OptionSelector().select());
    }
}
