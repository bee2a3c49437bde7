/*
 * Checks TimeoutOptionPane.showTimeoutPane on a plain yes/no JOptionPane. With nobody answering,
 * it must return only after the timeout, with a value whose string is not "0". An answer given
 * before the timeout must come back as it was given. The ask helper can stand in for the user with
 * a one-shot Swing Timer that sets the pane's value after a delay.
 */
package ca.drarivia.bench.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class TimeoutOptionPaneTest {

    /**
     * A null choice leaves the pane unanswered; otherwise, answerAfter milliseconds after the
     * timer starts, the pane's value is set to choice, as pressing a button would.
     */
    private static Object ask(final Object choice, int answerAfter, int timeout) {
        final JOptionPane pane = new JOptionPane("Accept?", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
        if (choice != null) {
            Timer answer = new Timer(answerAfter, e -> pane.setValue(choice));
            answer.setRepeats(false);
            // Starts the timer on the event thread once that thread is free, so the answer lands
            // while the pane is waiting.
            SwingUtilities.invokeLater(answer::start);
        }
        return TimeoutOptionPane.showTimeoutPane(pane, null, "Question", timeout);
    }

    @Test(timeout = 20000)
    public void aTimeoutIsNoYesAndAnAnswerBeforeItIsKept() {
        long start = System.currentTimeMillis();
        Object timedOut = ask(null, 0, 400);
        // Nothing answered, so the call lasts at least the full 400 ms timeout.
        assertTrue(System.currentTimeMillis() - start >= 400);
        // Callers compare toString() with "0" (yes), so the timeout must answer something else.
        assertNotEquals("0", timedOut.toString());

        start = System.currentTimeMillis();
        // YES_OPTION is 0 and NO_OPTION is 1; each is answered at about 200 ms, far inside the
        // 5000 ms timeout, so the call returns on the answer.
        assertEquals("0", ask(JOptionPane.YES_OPTION, 200, 5000).toString());
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals("1", ask(JOptionPane.NO_OPTION, 200, 5000).toString());
    }
}
