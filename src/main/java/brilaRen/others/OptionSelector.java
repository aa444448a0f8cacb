/*
 * Shows a modal Swing dialog and returns the user's answer as a string.
 */
package brilaRen.others;

import javax.swing.JOptionPane;

public class OptionSelector {

    Object[] options;

    public OptionSelector() {
    }

    public OptionSelector(Object[] myOptions) {
        options = myOptions;
    }

    /**
     * With options, shows a choice list with the first entry preselected and returns the chosen
     * entry cast to String, or null if cancelled; an empty array fails on options[0]. Without
     * options, it returns the confirm dialog's int code as text, for example "0" for Yes.
     */
    public String select() {
        String s = null;
        if (options != null) {
            s = (String) JOptionPane.showInputDialog(
                    null,
                    "dfgdfgd",
                    "vgdgsd",
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    options,
                    options[0]);
        } else {
            s = String.valueOf(JOptionPane.showConfirmDialog(null, "Are you sure?"));
        }

        return s;
    }

    public static void main(String[] args) {
        String[] myOptions
                = {"ena", "dyo", "tria"};
        OptionSelector op = new OptionSelector(myOptions);

    }

}
