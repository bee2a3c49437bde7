package ca.drarivia.bench.client;

import ca.drarivia.bench.messages.InitialMessage;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Top-level class for the initial dialogs shown to the user, such as the
 * LoginWindow, @see LoginWindow.
 * 
 */
public abstract class InitialWindow extends JDialog {
    /**
     * The owner of this window, needed to sit the windows exactly on top of it
     * when it is time to display the new window.
     */
    private Frame owner;
    
    /**
     * Constructs a new InitialWindow with the given parent.
     * 
     * @param frame The parent Frame of this window.
     */
    public InitialWindow(Frame frame) {
        super(frame, false);
        owner = frame;
    }
    
    /**
     * Returns the connection information specified by the user.
     * 
     * @return The user specified connection information.
     */
    public abstract InitialMessage getConnectionMessage();
    
    /**
     * Sets the location of the this window to be directly on top of the 
     * InitialWindow's parent.
     */
    public void setDefaultLocation() {
        /* Get the owners and this windows sizes and locations. */
        Point ownerLocation = owner.getLocationOnScreen();
        Dimension ownerSize = owner.getSize();
        int x = (ownerLocation.x) - ((getWidth() - ownerSize.width) / 2);
        int y = (ownerLocation.y) + ((ownerSize.height / 2) - (getHeight() / 2));
        
        setLocation(x, y);
    }
}
