package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * 
 * provides the interface for a personal chat window attached to a ClientGUI.
 *
 */
public class PersonalChatWindow extends PopupWindow {
  /**
   * Holds the list returned by model.getChattingWith(). initialize and clear call clear() and
   * addAll() on it, so it must be mutable.
   */
  private List conversationParticipants;

  private ClientGUI gui;

  private ClientModel model;

  private Controller controller;

  /**
   * Creates a new chat window.
   *
   * @param gui    the ClientGUI this PersonalChatWindow belongs to
   * @param controller the controller for the entire application
   * @param model  the model (state) for the entire application
   */
  public PersonalChatWindow(ClientGUI gui, Controller controller, ClientModel model) {
    super(gui);
    this.gui = gui;
    this.controller = controller;
    this.model = model;
    conversationParticipants = model.getChattingWith();
    initComponents();
    // The field and pane use the documents the model supplies, so their text is held in those
    // documents.
    textField.setDocument(model.getChatFieldDoc());
    textArea.setDocument(model.getChatAreaDoc());
    mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
  }

  /**
   * Initialize the chat window's components.
   */
  private void initComponents() {
    mainPanel = new JPanel();
    jScrollPane1 = new JScrollPane();
    textArea = new JTextPane();
    textField = new JTextField();
    closeButton = new JButton();
    conversationLabel = new JLabel();

    // The window has no title bar, so closeButton is the only close control shown.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setUndecorated(true);
    textArea.setEditable(false);
    jScrollPane1.setViewportView(textArea);

    textField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        textFieldActionPerformed(evt);
      }
    });

    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    conversationLabel.setBackground(new Color(255, 255, 255));
    conversationLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
    GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
    mainPanel.setLayout(mainPanelLayout);

    mainPanelLayout.setHorizontalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, textField, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
          .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
            .add(GroupLayout.LEADING, jScrollPane1)
            .add(GroupLayout.LEADING, mainPanelLayout.createSequentialGroup()
              .add(conversationLabel, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.RELATED)
              .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
        )
        .addContainerGap())
    );

    mainPanelLayout.setVerticalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .add(10, 10, 10)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(conversationLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
          .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);

    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    );

    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanel, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
    );

    pack();
  }

  /**
   * closes the window.
   *
   * @param evt the event that invoked all this activity
   */
  private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // Clearing the list selection also moves this window back to the GUI's top edge at the next
    // refreshLocation.
    clear();
    gui.getClientList().clearSelection();
  }

  /**
   * sends the text from the chat text field to other clients.
   *
   * @param evt the event that invoked all this activity
   */
  private void textFieldActionPerformed(java.awt.event.ActionEvent evt) {
    // Sends to the participants current at the time of the press, then empties the field for the
    // next message.
    controller.sendText(textField.getText(), conversationParticipants);
    textField.setText("");
  }

  /**
   * this method guarantees that the chat window will always be attached to the main application's window and at the correct spot on screen.
   */
  @Override
  public void refreshLocation() {
    // getLocationOnScreen throws IllegalComponentStateException when the component is not showing,
    // so nothing is moved while the GUI is hidden.
    if (!gui.isVisible()) {
      return;
    }
    int parentX = (int) gui.getLocationOnScreen().getX(); // first get the x coord of the upper left corner

    // The window's right edge touches the GUI's left edge. With the GUI at x=500 and this window
    // 200 wide, x is 300.
    int x = parentX - this.getWidth();
    int y = gui.getY();

    JList clientList = gui.getClientList();
    if (clientList.getSelectedIndex() != -1) { // if a list item is selected then move the chat window
      // Aligns the window with the selected row: the list's screen y plus that row's offset inside
      // the list.
      y = (int) clientList.getLocationOnScreen().getY() + (int) clientList.indexToLocation(clientList.getSelectedIndex()).getY();
    }

    setLocation(x, y); // set the location of the window to correct spot
  }

  /**
   * Takes values from the ClientList and sets up the label for the window.
   *
   * @param cParticipants  the list of people with whom this conversation window is chatting
   * @return               this personal chat window
   */
  public PersonalChatWindow initialize(final List cParticipants) {
    // The update runs later on the event thread, so the participants and label have not changed
    // yet when this returns. It returns this so callers can chain.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        conversationParticipants.clear();
        conversationParticipants.addAll(cParticipants);
        textArea.setText("");
        textField.setText("");
        Iterator i = conversationParticipants.iterator();
        String labelText = "Conversation with ";
        while (i.hasNext()) {
          // Each participant must be a String, or the cast throws ClassCastException.
          labelText += (String) i.next() + ", ";
        }
        // Replaces the trailing ", " with ".", e.g. participants a and b give "Conversation with
        // a, b."
        labelText = labelText.substring(0, labelText.length() - 2) + ".";
        conversationLabel.setText(labelText);
        setActive(true);
      }
    });

    return this;
  }

  @Override
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
    // Reloads the conversation whenever the window is shown or hidden. Because invokeLater runs
    // tasks in order, a preceding initialize has already set the participants.
    refreshText();
  }

  /**
   * Cleans up the window.
   */
  public void clear() {
    // Deferred to the event thread like initialize, so it runs after any update already queued.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        conversationParticipants.clear();
        textArea.setText("");
        textField.setText("");
        conversationLabel.setText("");
        setActive(false);
      }
    });
  }

  public void refreshText() {
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // Replaces the whole text with the model's conversation for the current participants
        // instead of appending to it.
        textArea.setText(model.getConversationWith(conversationParticipants).toString());
        textArea.setCaretPosition(textArea.getDocument().getLength()); // scroll to end of chat text
      }
    });
  }

  private JButton closeButton;

  private JLabel conversationLabel;

  private JScrollPane jScrollPane1;

  private JPanel mainPanel;

  private JTextPane textArea;

  private JTextField textField;
}
