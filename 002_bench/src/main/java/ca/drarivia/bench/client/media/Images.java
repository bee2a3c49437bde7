/*
 * Loads the client's button, icon, background and tray images from the classpath into public
 * static fields, then blocks until all of them have been loaded. Callers must run loadAllImages
 * once before reading any field, since every field stays null until then. Each resource name is
 * resolved to a URL by getAbsolutePathFor and handed either to an ImageIcon or to the default
 * Toolkit. Every resulting Image is then registered with one MediaTracker under its own id, and
 * waitForAll holds the calling thread until the tracker reports them finished.
 */
package ca.drarivia.bench.client.media;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Container for ImageIcon's used in the GUI.  MediaTracker's are used to load the
 * resources in memory for quick access.
 */
public class Images {

    /**
     * Shared ImageIcon fields for the GUI; they are assigned only inside loadAllImages and are
     * null before it runs. They are public and not final, so any class can also replace them.
     */
    public static ImageIcon BUTTON_ADD_ICON;
    public static ImageIcon BUTTON_CLOSE_ICON;
    public static ImageIcon BUTTON_ERASE_BACKGROUND_ICON;
    public static ImageIcon BUTTON_ERASE_PEN_ICON;
    public static ImageIcon BUTTON_FULLSCREEN_ICON;
    public static ImageIcon BUTTON_FULLSCREEN_ALT_ICON;
    public static ImageIcon BUTTON_MAIL_ICON;
    public static ImageIcon BUTTON_MINIMIZE_ICON;
    public static ImageIcon BUTTON_PEN_ICON;
    public static ImageIcon BUTTON_PHONE_ICON;
    public static ImageIcon BUTTON_SCREENSHOT_ICON;
    public static ImageIcon BUTTON_TEXT_ICON;
    public static ImageIcon BUTTON_SEND_BOARD_ICON;
    public static ImageIcon TOGGLE_BUTTON_BOARD_PLUS;
    public static ImageIcon TOGGLE_BUTTON_BOARD_MINUS;
    public static ImageIcon TOGGLE_BUTTON_BOLD_UP;
    public static ImageIcon TOGGLE_BUTTON_BOLD_DOWN;
    public static ImageIcon TOGGLE_BUTTON_ITALIC_UP;
    public static ImageIcon TOGGLE_BUTTON_ITALIC_DOWN;
    public static ImageIcon TOGGLE_BUTTON_UNDERLINE_UP;
    public static ImageIcon TOGGLE_BUTTON_UNDERLINE_DOWN;
    public static ImageIcon PHONE_ICON;
    public static ImageIcon USER_ONLINE_ICON;
    public static ImageIcon USER_OFFLINE_ICON;
    public static ImageIcon USER_MESSAGE_ICON;
    public static ImageIcon MAIL_ICON;

    /**
     * Plain Image fields; loadAllImages fetches these through Toolkit.getImage instead of wrapping
     * them in an ImageIcon, so they are first registered in the tracker further down.
     */
    public static Image MAIN_ICON_IMAGE;
    public static Image MAIN_BACKGROUND_IMAGE;
    public static Image DEFAULT_BACKGROUND_IMAGE;
    public static Image FULLSCREEN_BACKGROUND_IMAGE;
    public static Image SYSTEM_TRAY_DEFAULT_IMAGE;
    public static Image SYSTEM_TRAY_ALERT_IMAGE;

    /**
     * Loads all the images into memory and uses a MediaTracker to wait until they are loaded.
     */
    public static void loadAllImages() {
        // One Toolkit instance serves all six plain Image loads below.
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // Each icon is built from a classpath URL, so the JPG and PNG files must sit in the client
        // media package on the classpath. The ImageIcon itself is tracked below through
        // getImage().
        BUTTON_ADD_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonAdd.jpg"));
        BUTTON_CLOSE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonClose.jpg"));
        BUTTON_ERASE_BACKGROUND_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonEraseBackground.jpg"));
        BUTTON_ERASE_PEN_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonErasePen.jpg"));
        BUTTON_FULLSCREEN_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonFullScreen.jpg"));
        BUTTON_FULLSCREEN_ALT_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonFullScreenAlt.jpg"));
        BUTTON_MAIL_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonMail.jpg"));
        BUTTON_MINIMIZE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonMinimize.jpg"));
        BUTTON_PEN_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonPen.jpg"));
        BUTTON_PHONE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonPhone.jpg"));
        BUTTON_SCREENSHOT_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonScreenshot.jpg"));
        BUTTON_TEXT_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonText.jpg"));
        BUTTON_SEND_BOARD_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/buttonSendBoard.jpg"));
        TOGGLE_BUTTON_BOARD_PLUS = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleBoardPlusButton.jpg"));
        TOGGLE_BUTTON_BOARD_MINUS = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleBoardMinusButton.jpg"));
        TOGGLE_BUTTON_BOLD_UP = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleBoldButtonUp.jpg"));
        TOGGLE_BUTTON_BOLD_DOWN = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleBoldButtonDown.jpg"));
        TOGGLE_BUTTON_ITALIC_UP = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleItalicButtonUp.jpg"));
        TOGGLE_BUTTON_ITALIC_DOWN = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleItalicButtonDown.jpg"));
        TOGGLE_BUTTON_UNDERLINE_UP = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleUnderlineButtonUp.jpg"));
        TOGGLE_BUTTON_UNDERLINE_DOWN = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/toggleUnderlineButtonDown.jpg"));
        PHONE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/iconPhone.png"));
        MAIL_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/iconMail.jpg"));
        USER_ONLINE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/iconUserOnline.png"));
        USER_OFFLINE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/iconUserOffline.png"));
        USER_MESSAGE_ICON = new ImageIcon(getAbsolutePathFor("ca/drarivia/bench/client/media/iconUserMessage.png"));

        // Treat Images as Images rather than ImageIcons and load them through the toolkit directly.
        DEFAULT_BACKGROUND_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/defaultBackground.jpg"));
        // Toolkit.getImage returns at once without reading pixel data; loading only starts once
        // the image is tracked or drawn, which is why the MediaTracker step below is needed for
        // these six.
        FULLSCREEN_BACKGROUND_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/fullScreenBackground.jpg"));
        MAIN_ICON_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/iconMain.gif"));
        SYSTEM_TRAY_DEFAULT_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/iconSystemTrayDefault.jpg"));
        SYSTEM_TRAY_ALERT_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/iconSystemTrayAlert.jpg"));
        MAIN_BACKGROUND_IMAGE = toolkit.getImage(getAbsolutePathFor("ca/drarivia/bench/client/media/mainBackground.jpg"));

        // Use MediaTracker to ensure that the images are properly loaded in memory.
        // The buttons get the lowest ids, the backgrounds come near the end.
        MediaTracker mediaTracker = new MediaTracker(new JPanel());

        // Track the main buttons first
        int index = 0;
        // Ids rise by one per image through the post-increment, from 0 here to 31 for the last
        // entry. MediaTracker starts lower ids first, so this ordering decides which images finish
        // loading earliest. With 32 distinct ids, a single image could also be waited on by its
        // id.
        mediaTracker.addImage(BUTTON_ADD_ICON.getImage(), index++);                   // index 0
        mediaTracker.addImage(BUTTON_CLOSE_ICON.getImage(), index++);                   // index 1
        mediaTracker.addImage(BUTTON_ERASE_BACKGROUND_ICON.getImage(), index++);          // index 2
        mediaTracker.addImage(BUTTON_ERASE_PEN_ICON.getImage(), index++);                 // index 3
        mediaTracker.addImage(BUTTON_FULLSCREEN_ICON.getImage(), index++);              // index 4
        mediaTracker.addImage(BUTTON_FULLSCREEN_ALT_ICON.getImage(), index++);           // index 5
        mediaTracker.addImage(BUTTON_MAIL_ICON.getImage(), index++);                    // index 6
        mediaTracker.addImage(BUTTON_MINIMIZE_ICON.getImage(), index++);                // index 7
        mediaTracker.addImage(BUTTON_PEN_ICON.getImage(), index++);                     // index 8
        mediaTracker.addImage(BUTTON_PHONE_ICON.getImage(), index++);                   // index 9
        mediaTracker.addImage(BUTTON_SCREENSHOT_ICON.getImage(), index++);              // index 10
        mediaTracker.addImage(BUTTON_TEXT_ICON.getImage(), index++);                    // index 11
        mediaTracker.addImage(BUTTON_SEND_BOARD_ICON.getImage(), index++);               // index 12

        // Track the rest of the buttons
        mediaTracker.addImage(TOGGLE_BUTTON_BOARD_PLUS.getImage(), index++);             // index 13
        mediaTracker.addImage(TOGGLE_BUTTON_BOARD_MINUS.getImage(), index++);            // index 14
        mediaTracker.addImage(TOGGLE_BUTTON_BOLD_UP.getImage(), index++);               // index 15
        mediaTracker.addImage(TOGGLE_BUTTON_BOLD_DOWN.getImage(), index++);             // index 16
        mediaTracker.addImage(TOGGLE_BUTTON_ITALIC_UP.getImage(), index++);             // index 17
        mediaTracker.addImage(TOGGLE_BUTTON_ITALIC_DOWN.getImage(), index++);           // index 18
        mediaTracker.addImage(TOGGLE_BUTTON_UNDERLINE_UP.getImage(), index++);          // index 19
        mediaTracker.addImage(TOGGLE_BUTTON_UNDERLINE_DOWN.getImage(), index++);        // index 20

        // Track the small images
        mediaTracker.addImage(PHONE_ICON.getImage(), index++);                                    // index 21
        mediaTracker.addImage(USER_ONLINE_ICON.getImage(), index++);                              // index 22
        mediaTracker.addImage(USER_OFFLINE_ICON.getImage(), index++);                             // index 23
        mediaTracker.addImage(USER_MESSAGE_ICON.getImage(), index++);                             // index 24

        // Track the toolkit images
        mediaTracker.addImage(DEFAULT_BACKGROUND_IMAGE, index++);                     // index 25
        mediaTracker.addImage(FULLSCREEN_BACKGROUND_IMAGE, index++);                  // index 26
        mediaTracker.addImage(MAIN_ICON_IMAGE, index++);                              // index 27
        mediaTracker.addImage(SYSTEM_TRAY_DEFAULT_IMAGE, index++);                    // index 28
        mediaTracker.addImage(SYSTEM_TRAY_ALERT_IMAGE, index++);                      // index 29
        mediaTracker.addImage(MAIN_BACKGROUND_IMAGE, index++);                      // index 30

        // The mail icon is created alongside the other small icons but is registered last, so it
        // gets the highest id, 31, and is the last image started.
        mediaTracker.addImage(MAIL_ICON.getImage(), index++);                        // index 31

        // waitForAll blocks until every tracked image has either finished loading or failed. A
        // missing or corrupt file is recorded as an error in the tracker rather than thrown, so
        // the method still returns normally and that field holds an image that will not draw.
        try {
            mediaTracker.waitForAll();
        } catch (Exception e) {
            // The only checked exception here is InterruptedException. If the wait is interrupted,
            // the trace is printed and loadAllImages returns early, so some images may still be
            // loading when callers first use them.
            e.printStackTrace();
        }
    }

    /**
     * Gets the absolute path for specified class path resource.
     *
     * @param String indicating the resource to load
     * @return URL for the specified resource
     */
    private static URL getAbsolutePathFor(String classPath) {
        // The class loader that loaded Images resolves the path, so resource names are package
        // paths with no leading slash.
        ClassLoader loader = Images.class.getClassLoader();
        // ClassLoader.getResource returns null when no resource exists at that path, and the null
        // URL is then passed straight into the ImageIcon or Toolkit call in loadAllImages.
        return loader.getResource(classPath);
    }
}
