package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.messages.UserListMessage;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Lists the users who ask to add this user to their lists, and sends the user's answer for the
 * selected ones.
 */
public class RequestWindow extends PopupWindow {
  private Controller controller;

  /**
   * The users asking, as ClientStatus objects.
   */
  private DefaultListModel requestListModel;

  /**
   * Creates the request window, inactive.
   *
   * @param gui        the ClientGUI this window belongs to
   * @param controller the controller for the entire application
   */
  public RequestWindow(ClientGUI gui, Controller controller) {
    super(gui);
    this.controller = controller;
    requestListModel = new DefaultListModel();
    initComponents();
    requestList.setModel(requestListModel);
    mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
  }

  /**
   * Adds the askers to the list, after any still unanswered, selects them all and shows the
   * window. Called on the event thread.
   *
   * @param clientList the users asking
   */
  public void initialize(List<ClientStatus> clientList) {
    for (ClientStatus cs : clientList) {
      if (!requestListModel.contains(cs)) {
        requestListModel.addElement(cs);
      }
    }
    requestList.setSelectionInterval(0, requestListModel.size() - 1);
    setActive(true);
  }

  /**
   * Sends the answer of the given type for the selected users and takes them off the list; the
   * window closes once nobody is left. Nothing is sent when no user is selected.
   *
   * @param type UserListMessage.CLIENT_ADD_RESPONSE_YES or CLIENT_ADD_RESPONSE_NO
   */
  private void answerSelected(int type) {
    Object[] selected = requestList.getSelectedValues();
    if (selected.length == 0) {
      return;
    }
    int[] ids = new int[selected.length];
    for (int i = 0; i < selected.length; i++) {
      ids[i] = ((ClientStatus) selected[i]).getID();
      requestListModel.removeElement(selected[i]);
    }
    controller.sendMessage(new UserListMessage(type, ids));
    if (requestListModel.isEmpty()) {
      setActive(false);
    }
  }

  private void acceptButtonActionPerformed(ActionEvent evt) {
    answerSelected(UserListMessage.CLIENT_ADD_RESPONSE_YES);
  }

  private void denyButtonActionPerformed(ActionEvent evt) {
    answerSelected(UserListMessage.CLIENT_ADD_RESPONSE_NO);
  }

  /**
   * Closes the window without answering; the unanswered requests stay listed for the next time
   * the window opens.
   *
   * @param evt the event that invoked all this activity
   */
  private void closeButtonActionPerformed(ActionEvent evt) {
    setActive(false);
  }

  private void initComponents() {
    mainPanel = new JPanel();
    titleLabel = new JLabel();
    closeButton = new JButton();
    jScrollPane1 = new JScrollPane();
    requestList = new JList();
    acceptButton = new JButton();
    denyButton = new JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    setUndecorated(true);

    titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
    titleLabel.setText("These users want to add you:");

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    jScrollPane1.setViewportView(requestList);

    acceptButton.setText("Accept");
    acceptButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        acceptButtonActionPerformed(evt);
      }
    });

    denyButton.setText("Deny");
    denyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        denyButtonActionPerformed(evt);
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
            .add(titleLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
          .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
            .add(acceptButton)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(denyButton)))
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
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(acceptButton)
          .add(denyButton))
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

  private JButton acceptButton;

  private JButton closeButton;

  private JButton denyButton;

  private JScrollPane jScrollPane1;

  private JPanel mainPanel;

  private JList requestList;

  private JLabel titleLabel;
}
