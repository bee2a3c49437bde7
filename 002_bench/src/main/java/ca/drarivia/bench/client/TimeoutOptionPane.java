package ca.drarivia.bench.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Shows a JOptionPane's dialog that closes itself when no choice is made in time.
 */
public class TimeoutOptionPane {

    /**
     * Shows the pane in a modal dialog and waits until a choice is made, the dialog is closed,
     * or millis have passed since it opened.
     *
     * @return The pane's chosen value (Integer 0 for yes), or Integer CLOSED_OPTION (-1) when the
     *         dialog timed out or was closed, so the result is never null and never a yes.
     */
    public static Object showTimeoutPane(JOptionPane pane, Component parent, String title, int millis) {
        final JDialog dialog = pane.createDialog(parent, title);
        final Timer timer = new Timer(millis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        timer.setRepeats(false);
        // The timer starts once the dialog is open, so it cannot close it before it shows.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                timer.start();
            }
        });
        dialog.setVisible(true);
        timer.stop();

        Object value = pane.getValue();
        if (value == null || value == JOptionPane.UNINITIALIZED_VALUE) {
            return Integer.valueOf(JOptionPane.CLOSED_OPTION);
        }
        return value;
    }
}
