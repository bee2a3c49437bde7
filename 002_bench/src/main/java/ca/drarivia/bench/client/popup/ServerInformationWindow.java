package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Shows a title and a message, such as a server's answer or a reply to a user list request, with
 * an optional link that opens in the web browser.
 */
public class ServerInformationWindow extends PopupWindow {
  private Controller controller;

  private String linkAddress;

  /**
   * Creates the window; setActive(true) shows it. A modal window blocks in setActive until it is
   * closed.
   *
   * @param owner       the main window
   * @param controller  the controller for the entire application, which opens the link
   * @param modal       whether the window blocks until it is closed
   * @param title       the title shown above the message
   * @param message     the message; lines are separated by "\n"
   * @param linkText    the text of the link, or "" for none
   * @param linkAddress the address the link opens, or "" for none
   */
  public ServerInformationWindow(JFrame owner, Controller controller, boolean modal, String title, String message, String linkText,
      String linkAddress) {
    super(owner);
    this.controller = controller;
    this.linkAddress = linkAddress;
    setModal(modal);
    initComponents();
    titleLabel.setText(title);
    messageArea.setText(message);
    messageArea.setCaretPosition(0);
    // The link is shown only when it has both a text and an address.
    linkLabel.setVisible(!linkText.equals("") && !linkAddress.equals(""));
    linkLabel.setText("<html><u>" + linkText + "</u></html>");
    mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
    // Sized again now that the link is shown or hidden.
    pack();
  }

  private void initComponents() {
    mainPanel = new JPanel();
    titleLabel = new JLabel();
    closeButton = new JButton();
    jScrollPane1 = new JScrollPane();
    messageArea = new JTextArea();
    linkLabel = new JLabel();
    okButton = new JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setUndecorated(true);

    titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    messageArea.setEditable(false);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setRows(5);
    messageArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
    jScrollPane1.setViewportView(messageArea);

    linkLabel.setForeground(new Color(0, 0, 204));
    linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    linkLabel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        linkLabelMousePressed(evt);
      }
    });

    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
    mainPanel.setLayout(mainPanelLayout);

    mainPanelLayout.setHorizontalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(mainPanelLayout.createSequentialGroup()
            .add(titleLabel, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
          .add(linkLabel)
          .add(GroupLayout.TRAILING, okButton))
        .addContainerGap())
    );

    mainPanelLayout.setVerticalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .add(10, 10, 10)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(titleLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
          .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(linkLabel)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(okButton)
        .addContainerGap())
    );

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);

    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    );

    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    );

    pack();
  }

  /**
   * Closes the window for good; a modal window then lets its caller go on.
   *
   * @param evt the event that invoked all this activity
   */
  private void closeButtonActionPerformed(ActionEvent evt) {
    setActive(false);
    dispose();
  }

  /**
   * Opens the link in the web browser.
   *
   * @param evt the event that invoked all this activity
   */
  private void linkLabelMousePressed(MouseEvent evt) {
    controller.launchWebSite(linkAddress);
  }

  private JButton closeButton;

  private JScrollPane jScrollPane1;

  private JLabel linkLabel;

  private JPanel mainPanel;

  private JTextArea messageArea;

  private JButton okButton;

  private JLabel titleLabel;
}
