package ca.drarivia.bench.client.popup;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A window attached to the main application window. Whether it is wanted on screen is kept apart
 * from whether it is showing: the main window hides and shows all its popups with itself, and only
 * the active ones come back.
 */
public class PopupWindow extends JDialog {
  /**
   * Whether the window is wanted on screen. A new window is inactive.
   */
  private boolean active = false;

  /**
   * Creates a new, inactive popup window.
   *
   * @param owner the main window this popup belongs to
   */
  public PopupWindow(JFrame owner) {
    super(owner);
  }

  /**
   * Activates or deactivates the window. An activated window is placed beside the main window and
   * shown, unless the main window is hidden; it then shows when the main window does.
   *
   * @param aFlag true to activate the window
   */
  public void setActive(boolean aFlag) {
    active = aFlag;
    refreshLocation();
    setVisible(aFlag && getOwner().isVisible());
  }

  /**
   * @return whether the window is active (not whether it has the focus, as for other windows)
   */
  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Shows the window only while it is active; hiding always works.
   *
   * @param aFlag true to show the window
   */
  @Override
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag && active);
  }

  /**
   * Places the window beside the main window: its right edge on the main window's left edge, its
   * top level with the main window's top.
   */
  public void refreshLocation() {
    Window owner = getOwner();
    setLocation(owner.getX() - getWidth(), owner.getY());
  }
}
