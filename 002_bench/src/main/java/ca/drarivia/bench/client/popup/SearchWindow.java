/*
 * Runs the user search: the eight text fields become one ClientStatus of terms that is sent to the
 * server through the controller, and the matches come back through receiveSearchResults, which
 * refills resultListModel, the model behind resultList. A search, a reply and a sent request each
 * set statusLabel, so it tells the latest step. The add button reads the list's selection and
 * sends the chosen users' IDs as one add request. Closing only deactivates the window through
 * PopupWindow, so its fields and results persist until the next search.
 */
package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.UserListMessage;

import java.awt.Component;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Lets the user search for other users by their profile fields and ask the chosen results to
 * join the user list.
 */
public class SearchWindow extends PopupWindow {
  /**
   * Sends the search and the add requests, both from button handlers on the event thread.
   */
  private Controller controller;

  /**
   * Read only when results arrive, to drop the user and the users already on the list.
   */
  private ClientModel model;

  /**
   * The search results, as ClientStatus objects.
   */
  private DefaultListModel resultListModel;

  /**
   * Creates the search window, inactive.
   *
   * @param gui        the ClientGUI this window belongs to
   * @param controller the controller for the entire application
   * @param model      the model (state) for the entire application
   */
  public SearchWindow(ClientGUI gui, Controller controller, ClientModel model) {
    // Starts inactive, so the window stays hidden until results arrive or setActive is called.
    super(gui);
    this.controller = controller;
    this.model = model;
    resultListModel = new DefaultListModel();
    // Must run before the lines below, which use resultList, mainPanel and closeButton that it
    // creates.
    initComponents();
    resultList.setModel(resultListModel);
    mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
  }

  /**
   * Lists the results of a search and shows the window. The user and the users already on the
   * user list are left out, since there is nothing to ask them. Called on the connection thread,
   * so the list is changed on the event thread.
   *
   * @param resultSet the users matching the search
   */
  public void receiveSearchResults(final List<ClientStatus> resultSet) {
    // The list model fires events to resultList, so it is changed only on the event thread; the
    // run happens after this method has returned.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // Results of any earlier search are dropped first, so the list holds only this reply.
        resultListModel.clear();
        for (ClientStatus cs : resultSet) {
          // For example, five matches of which one is the user and one is already on the list
          // leave three entries.
          if (!cs.equals(model.getUserStatus()) && !model.clientModelContains(cs)) {
            resultListModel.addElement(cs);
          }
        }
        // The count is taken after the filtering, so in that example the label reads 3 user(s)
        // found.
        statusLabel.setText(resultListModel.size() + " user(s) found.");
        // Through PopupWindow this places the window beside the main window and shows it only if
        // the main window is visible.
        setActive(true);
      }
    });
  }

  /**
   * Sends the search terms to the server as one ClientStatus. Every string must be non-null for
   * the encoder, so blank fields are sent as "", which matches anything.
   *
   * @param evt the event that invoked all this activity
   */
  private void searchButtonActionPerformed(ActionEvent evt) {
    // The arguments follow the ClientStatus order, with country before state unlike the form;
    // address, phone, comments and postal code are empty, verified is false, and ID and PO box are
    // 0, as the form has no field for them.
    ClientStatus terms = new ClientStatus(userNameField.getText(), emailField.getText(), screenNameField.getText(), firstNameField.getText(),
        lastNameField.getText(), cityField.getText(), countryField.getText(), stateField.getText(), "", "", "", false, "", 0, 0);
    // Emptying the results at once leaves nothing to select while the reply is pending, so the add
    // button sends nothing until results come.
    resultListModel.clear();
    statusLabel.setText("Searching...");
    // The terms go as a one-element array.
    controller.sendMessage(new SearchMessage(SearchMessage.SEARCH, new ClientStatus[] {terms}));
  }

  /**
   * Asks the selected users to let this user join their lists. Nothing is sent when no result is
   * selected.
   *
   * @param evt the event that invoked all this activity
   */
  private void addButtonActionPerformed(ActionEvent evt) {
    // Only ClientStatus objects are ever added to resultListModel, so the cast below holds.
    Object[] selected = resultList.getSelectedValues();
    if (selected.length == 0) {
      return;
    }
    int[] ids = new int[selected.length];
    for (int i = 0; i < selected.length; i++) {
      ids[i] = ((ClientStatus) selected[i]).getID();
    }
    // All chosen IDs go in one message, and the results stay listed after it.
    controller.sendMessage(new UserListMessage(UserListMessage.CLIENT_ADD_REQUEST, ids));
    // Clearing the selection means a second click sends nothing until users are chosen again.
    resultList.clearSelection();
    // With two users selected this reads Request sent to 2 user(s).
    statusLabel.setText("Request sent to " + ids.length + " user(s).");
  }

  /**
   * Closes the window; the terms and results stay for the next time it is opened.
   *
   * @param evt the event that invoked all this activity
   */
  private void closeButtonActionPerformed(ActionEvent evt) {
    // Only the active flag and visibility change; resultListModel and the text fields are kept.
    setActive(false);
  }

  /**
   * Builds every component, wires the handlers and lays them out; called once, from the
   * constructor.
   */
  private void initComponents() {
    mainPanel = new JPanel();
    titleLabel = new JLabel();
    closeButton = new JButton();
    userNameLabel = new JLabel();
    userNameField = new JTextField();
    screenNameLabel = new JLabel();
    screenNameField = new JTextField();
    firstNameLabel = new JLabel();
    firstNameField = new JTextField();
    lastNameLabel = new JLabel();
    lastNameField = new JTextField();
    emailLabel = new JLabel();
    emailField = new JTextField();
    cityLabel = new JLabel();
    cityField = new JTextField();
    stateLabel = new JLabel();
    stateField = new JTextField();
    countryLabel = new JLabel();
    countryField = new JTextField();
    searchButton = new JButton();
    jScrollPane1 = new JScrollPane();
    resultList = new JList();
    statusLabel = new JLabel();
    addButton = new JButton();

    // The window is undecorated, so closeButton is the usual way out; a system close only hides,
    // keeping the instance for reuse.
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    setUndecorated(true);

    titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
    titleLabel.setText("Find Users");

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    // Every field label uses the same bold font.
    userNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    userNameLabel.setText("Username:");
    screenNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    screenNameLabel.setText("Screen Name:");
    firstNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    firstNameLabel.setText("First Name:");
    lastNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    lastNameLabel.setText("Last Name:");
    emailLabel.setFont(new Font("Arial", Font.BOLD, 12));
    emailLabel.setText("Email:");
    cityLabel.setFont(new Font("Arial", Font.BOLD, 12));
    cityLabel.setText("City:");
    stateLabel.setFont(new Font("Arial", Font.BOLD, 12));
    stateLabel.setText("State/Prov:");
    countryLabel.setFont(new Font("Arial", Font.BOLD, 12));
    countryLabel.setText("Country:");

    // Enter in any field searches, as the Search button does.
    ActionListener searchListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        searchButtonActionPerformed(evt);
      }
    };
    userNameField.addActionListener(searchListener);
    screenNameField.addActionListener(searchListener);
    firstNameField.addActionListener(searchListener);
    lastNameField.addActionListener(searchListener);
    emailField.addActionListener(searchListener);
    cityField.addActionListener(searchListener);
    stateField.addActionListener(searchListener);
    countryField.addActionListener(searchListener);
    searchButton.setText("Search");
    // The button shares the fields' listener, so Enter and a click run the same search.
    searchButton.addActionListener(searchListener);

    jScrollPane1.setViewportView(resultList);

    statusLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));

    addButton.setText("Add Selected Users");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addButtonActionPerformed(evt);
      }
    });

    GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
    mainPanel.setLayout(mainPanelLayout);

    // Horizontally: the title row, then a column of labels beside a column of fields that start
    // 130 wide and stretch with the window, the Search button at the right, the result list, and
    // the status label beside the add button.
    mainPanelLayout.setHorizontalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .addContainerGap()
        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(mainPanelLayout.createSequentialGroup()
            .add(titleLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
          .add(mainPanelLayout.createSequentialGroup()
            .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(userNameLabel)
              .add(screenNameLabel)
              .add(firstNameLabel)
              .add(lastNameLabel)
              .add(emailLabel)
              .add(cityLabel)
              .add(stateLabel)
              .add(countryLabel))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(userNameField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(screenNameField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(firstNameField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(lastNameField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(emailField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(cityField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(stateField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
              .add(countryField, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)))
          .add(GroupLayout.TRAILING, searchButton)
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
          .add(mainPanelLayout.createSequentialGroup()
            .add(statusLabel, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(addButton)))
        .addContainerGap())
    );

    // The labels share one width, so the fields line up.
    mainPanelLayout.linkSize(new Component[] {userNameLabel, screenNameLabel, firstNameLabel, lastNameLabel, emailLabel, cityLabel, stateLabel, countryLabel}, GroupLayout.HORIZONTAL);

    // Vertically: a fixed 10-pixel gap, then each label on its field's baseline; the result list,
    // starting 110 high, stretches to take extra height.
    mainPanelLayout.setVerticalGroup(
      mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
      .add(mainPanelLayout.createSequentialGroup()
        .add(10, 10, 10)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(titleLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
          .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(userNameLabel)
          .add(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(screenNameLabel)
          .add(screenNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(firstNameLabel)
          .add(firstNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(lastNameLabel)
          .add(lastNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(emailLabel)
          .add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(cityLabel)
          .add(cityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(stateLabel)
          .add(stateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(countryLabel)
          .add(countryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(searchButton)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(statusLabel)
          .add(addButton))
        .addContainerGap())
    );

    // The content pane holds mainPanel at exactly its preferred size.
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

    // Packing here gives the window its width before the first setActive, and refreshLocation
    // subtracts that width from the main window's x to put the window on its left.
    pack();
  }

  private JButton addButton;

  private JLabel cityLabel;

  private JTextField cityField;

  private JButton closeButton;

  private JLabel countryLabel;

  private JTextField countryField;

  private JLabel emailLabel;

  private JTextField emailField;

  private JLabel firstNameLabel;

  private JTextField firstNameField;

  /**
   * Scrolls resultList.
   */
  private JScrollPane jScrollPane1;

  private JLabel lastNameLabel;

  private JTextField lastNameField;

  private JPanel mainPanel;

  /**
   * Shows resultListModel; its selection is what addButtonActionPerformed sends.
   */
  private JList resultList;

  private JLabel screenNameLabel;

  private JTextField screenNameField;

  private JButton searchButton;

  private JLabel stateLabel;

  private JTextField stateField;

  /**
   * Set by a search, by each reply and by each sent request.
   */
  private JLabel statusLabel;

  private JLabel titleLabel;

  private JTextField userNameField;

  private JLabel userNameLabel;
}
