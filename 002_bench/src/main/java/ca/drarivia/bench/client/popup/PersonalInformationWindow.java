package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.messages.ProfileMessage;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Shows a client's profile in a ClientInformationPanel. The user's own profile can be edited and
 * saved to the server.
 */
public class PersonalInformationWindow extends PopupWindow {
  private Controller controller;

  /**
   * The client whose data is shown. Its name, ID, verified flag and PO box number are kept when
   * the edited profile is saved.
   */
  private ClientStatus clientStatus;

  /**
   * Creates the window, inactive.
   *
   * @param gui        the ClientGUI this window belongs to
   * @param controller the controller for the entire application
   */
  public PersonalInformationWindow(ClientGUI gui, Controller controller) {
    super(gui);
    this.controller = controller;
    initComponents();
    mainPanel.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
  }

  /**
   * Shows the given client's data.
   *
   * @param clientInformation the client whose data is shown
   * @param editable          whether the data may be edited and saved (the user's own profile)
   */
  public void setData(ClientStatus clientInformation, boolean editable) {
    clientStatus = clientInformation;
    informationPanel.setData(clientInformation, editable);
    titleLabel.setText("Personal Information for " + clientInformation.getScreenName());
    saveButton.setVisible(editable);
    setActive(true);
  }

  /**
   * Sends the edited profile and closes the window. An unchanged profile is not sent; invalid
   * data keeps the window open, with the invalid fields highlighted by the panel.
   *
   * @param evt the event that invoked all this activity
   */
  private void saveButtonActionPerformed(ActionEvent evt) {
    if (informationPanel.isEditable() && informationPanel.dataHasChanged()) {
      if (!informationPanel.checkAllEntriesValid()) {
        return;
      }
      ClientStatus edited = new ClientStatus(clientStatus.getUserName(), informationPanel.getEmailField().getText(),
          informationPanel.getScreenNameField().getText(), informationPanel.getFirstNameField().getText(),
          informationPanel.getLastNameField().getText(), informationPanel.getCityField().getText(),
          informationPanel.getCountryField().getText(), informationPanel.getStateField().getText(),
          informationPanel.getAddressField().getText(), informationPanel.getPhoneField().getText(),
          informationPanel.getCommentsArea().getText(), clientStatus.isVerified(), informationPanel.getPostalField().getText(),
          clientStatus.getID(), clientStatus.getPoBoxNum());
      controller.sendMessage(new ProfileMessage(ProfileMessage.SAVE_PROFILE, edited));
    }
    setActive(false);
  }

  /**
   * Closes the window without saving.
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
    informationPanel = new ClientInformationPanel();
    saveButton = new JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    setUndecorated(true);

    titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });

    saveButton.setText("Save");
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        saveButtonActionPerformed(evt);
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
            .add(titleLabel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
          .add(informationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(GroupLayout.TRAILING, saveButton))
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
        .add(informationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(saveButton)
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

  private JButton closeButton;

  private ClientInformationPanel informationPanel;

  private JPanel mainPanel;

  private JButton saveButton;

  private JLabel titleLabel;
}
