package ca.drarivia.bench.client;

import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupSimpleItem;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Represents a system tray icon for the system tray on windows systems that
 * allows a system to be present in the system tray notification area.
 */
public class SystemTrayIcon {
    private Controller controller;
    private ClientGUI owner;
    private Frame altOwner;
    private WindowsTrayIcon trayIcon;
    
    /**
     * Creates a new instance of a system tray icon. Note that once you are done with the
     * tray icon, you should call terminate() on it to allow for it to close.
     * 
     * @param controller The controller for the client.
     * @param owner The ClientGUI representing the client.
     * @param altOwner An alternate frame in case the owner is not visible.
     */
    public SystemTrayIcon(Controller controller, ClientGUI owner, Frame altOwner) {
        this.controller = controller;
        this.owner = owner;
        this.altOwner = altOwner;
    }
    
    /**
     * Logging hook for this class; messages are currently discarded.
     * @param message - The message to log.
     */
    private void log(String message) {
    }
    
    /**
     * Initializes the SystemTrayIcon, showing it in the system tray.
     * On failure, no icon is shown.
     */
    public void initialize() {
        try {
            // Any Exception thrown in this block is caught below and leaves trayIcon null, which
            // disables the icon.
            String operatingSystem = System.getProperty("os.name").toLowerCase();
            // Outside Windows the method returns with trayIcon null, so enabled() is false and
            // alertTray() does nothing.
            if (operatingSystem == null || !operatingSystem.contains("windows")) {
                return;
            }
            
            // Load the native library from the working directory's canonical path
            File f = new File(".");
            // System.load needs an absolute path, so the DLL must sit in the current working
            // directory.
            System.load(f.getCanonicalPath() + "/TrayIcon12.dll");
            WindowsTrayIcon.initTrayIcon("ParkBench");
            // The icon is 16 by 16; the setImage calls in this class use the same size.
            trayIcon = new WindowsTrayIcon(Images.SYSTEM_TRAY_DEFAULT_IMAGE, 16, 16);
            trayIcon.setToolTipText("ParkBench");
            
            final TrayIconPopupSimpleItem showItem = new TrayIconPopupSimpleItem("&show");
            showItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    showButtonPressed();
                }
            });            
            
            final TrayIconPopupSimpleItem exitItem = new TrayIconPopupSimpleItem("&exit");
            exitItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    exitButtonPressed();
                }
            });
            
            TrayIconPopup popup = new TrayIconPopup();
            popup.addMenuItem(showItem);
            popup.addMenuItem(exitItem);
            trayIcon.setPopup(popup);
            trayIcon.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent evt) {
                    // A left click restores the client only while neither window is visible.
                    if (SwingUtilities.isLeftMouseButton(evt) && !owner.isVisible() && !altOwner.isVisible()) {
                        showButtonPressed();
                    }
                }
            
            });
            trayIcon.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared even if the failure came after the icon was created, so enabled() then
            // reports false.
            trayIcon = null;
        }
    }
    
    /**
     * Show a balloon popup with the given text over the system tray icon.
     * @param balloonText The text to show.
     */
    public void alertTray(String balloonText) {
        // We don't bother the owner since they already see the message.
        if (trayIcon != null && !owner.isVisible() && !altOwner.isVisible()) {
            try {
                // The alert image stays until showButtonPressed() restores the default one.
                trayIcon.setImage(Images.SYSTEM_TRAY_ALERT_IMAGE, 16, 16);
                trayIcon.showBalloon(balloonText, "ParkBench", 0, 0);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }
    
    /**
     * Called to show the client frame.
     */
    public void showButtonPressed() {
        // Nothing to do if a window is already showing.
        if (owner.isVisible() || altOwner.isVisible()) {
            return;
        }
        try {
            // trayIcon is null when initialize() failed or the system is not Windows. The
            // resulting NullPointerException is caught and passed only to log(), which discards
            // it.
            trayIcon.setImage(Images.SYSTEM_TRAY_DEFAULT_IMAGE, 16, 16);
        } catch (Exception e) {
            log("Error setting system tray icon image: " + e.getMessage());
        } finally {
            // Runs even if changing the image throws, so the client window is shown either way.
            owner.setVisible(true);
        }
    }
    
    /**
     * Gets whether or not the icon is enabled.
     * @return true if it is, false if not.
     */
    public boolean enabled() {
        return trayIcon != null;
    }

    /**
     * Cleans up the system tray.
     * Note: Once this has been performed, you should not imply that the tray icon
     * is still available.
     */
    public void terminate() {
        // trayIcon is not cleared here, so enabled() still returns true afterwards.
        if (trayIcon != null) {
            try {
                WindowsTrayIcon.cleanUp();
            } catch (Exception ignore) {}
        }
    }
    
    public void exitButtonPressed() {
        // The tray's exit item ends the whole client through the controller.
        controller.terminateAll();
    }
}
