package ca.drarivia.bench.client.popup;

import ca.drarivia.bench.ClientStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel that shows one client's details and, when editable, collects edits. It tracks whether any
 * text has changed since the last setData call.
 */
public class ClientInformationPanel extends JPanel implements DocumentListener {
  /**
   * Set to true by any insert or removal in a listened document, including programmatic setText
   * calls. Reset to false only at the end of setData.
   */
  private boolean dataHasChanged = false;

  /**
   * Constructor for the ClientInformationPanel object
   */
  public ClientInformationPanel() {
    super();

    initComponents(); // Generated source code.

    // Listeners can only be attached after initComponents has created the fields. The read-only
    // username and verified fields are listened to as well, so filling them also raises the flag.
    addressField.getDocument().addDocumentListener(this);
    cityField.getDocument().addDocumentListener(this);
    commentsArea.getDocument().addDocumentListener(this);
    countryField.getDocument().addDocumentListener(this);
    emailField.getDocument().addDocumentListener(this);
    firstNameField.getDocument().addDocumentListener(this);
    lastNameField.getDocument().addDocumentListener(this);
    phoneField.getDocument().addDocumentListener(this);
    postalField.getDocument().addDocumentListener(this);
    screenNameField.getDocument().addDocumentListener(this);
    stateField.getDocument().addDocumentListener(this);
    usernameField.getDocument().addDocumentListener(this);
    verifiedField.getDocument().addDocumentListener(this);
  }

  /**
   * clear all the fields in the panel
   */
  public void clear() {
    // Each setText("") on a non-empty field fires removeUpdate, so after clear() dataHasChanged is
    // true if any field held text. Clearing does not reset the flag.
    addressField.setText("");
    cityField.setText("");
    commentsArea.setText("");
    countryField.setText("");
    emailField.setText("");
    firstNameField.setText("");
    lastNameField.setText("");
    phoneField.setText("");
    postalField.setText("");
    screenNameField.setText("");
    stateField.setText("");
    usernameField.setText("");
    verifiedField.setText("");
  }

  /**
   * Gives notification that there was an insert into the document. The range given by the DocumentEvent bounds the freshly inserted region.
   * 
   * @param e  the document event
   */
  public void insertUpdate(DocumentEvent e) {
    // Any insertion counts as a change, whether typed by the user or set by code.
    dataHasChanged = true;
  }

  /**
   * Gives notification that a portion of the document has been removed. The range is given in terms of what the view last saw (that is, before updating
   * sticky positions).
   * 
   * @param e  the document event
   */
  public void removeUpdate(DocumentEvent e) {
    // Any removal counts as a change, including the removal setText does before it inserts new
    // text.
    dataHasChanged = true;
  }

  /**
   * setup a method signature for this method because it needs to exist to correctly implement the document listener.
   * 
   * @param e  the document event
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * Fills the fields from the given client information and sets which fields may be edited.
   * 
   * @param clientInformation  the client whose data is shown
   * @param editable           whether the user-editable fields can be changed
   */
  public void setData(ClientStatus clientInformation, boolean editable) {
    // view
    usernameField.setText(clientInformation.getUserName());
    // Every setText here fires document events and sets dataHasChanged. The reset at the end of
    // this method undoes that, so only later edits count.
    screenNameField.setText(clientInformation.getScreenName());
    emailField.setText(clientInformation.getEmail());
    firstNameField.setText(clientInformation.getFirstName());
    lastNameField.setText(clientInformation.getLastName());
    addressField.setText(clientInformation.getAddress());
    cityField.setText(clientInformation.getCity());
    stateField.setText(clientInformation.getState());
    countryField.setText(clientInformation.getCountry());
    phoneField.setText(clientInformation.getPhone());
    postalField.setText(clientInformation.getPostalCode());
    commentsArea.setText(clientInformation.getComments());
    if (clientInformation.isVerified()) {
      // A verified client shows as, e.g., "true (123-456-7890)" for PO box number 1234567890.
      verifiedField.setText("true (" + formatPoBoxNumber(clientInformation.getPoBoxNum()) + ")");
    } else {
      verifiedField.setText("false");
    }

    // The following fields should not be editable regardless
    // of any state.
    usernameField.setEditable(false);
    // Username and verified stay read-only whatever the editable flag says. The other fields below
    // follow the flag together.
    verifiedField.setEditable(false);

    // set editability based on the editable flag
    screenNameField.setEditable(editable);
    emailField.setEditable(editable);
    firstNameField.setEditable(editable);
    lastNameField.setEditable(editable);
    addressField.setEditable(editable);
    cityField.setEditable(editable);
    stateField.setEditable(editable);
    countryField.setEditable(editable);
    phoneField.setEditable(editable);
    commentsArea.setEditable(editable);
    postalField.setEditable(editable);

    // Must stay after all the setText calls above, or loading data would itself count as a change.
    dataHasChanged = false;
  }

  /**
   * Formats a PO box number by inserting dashes after the third and sixth digits.
   * 
   * @param poBoxNumber  the PO box number, e.g. 1234567890
   * @return             the formatted PO box number, e.g. 123-456-7890
   */
  private String formatPoBoxNumber(long poBoxNumber) {
    // The decimal text must be at least six characters long, or the second insert throws
    // StringIndexOutOfBoundsException.
    StringBuffer buf = new StringBuffer(String.valueOf(poBoxNumber));
    // After the first dash every later character shifts right by one. So index 7 falls after the
    // sixth digit: "1234567890" -> "123-4567890" -> "123-456-7890".
    buf.insert(3, '-');
    buf.insert(7, '-');
    return buf.toString();
  }

  /**
   * Checks each field to see if it is empty (this panel is a view AND controller, but really the primary thing  the ClientInformationPanel is meant to do is collect data - so if it is editable it must ensure all the fields are valid, which includes checking to make sure they are non-blank)
   * 
   * @return   true if everything is valid, otherwise false
   */
  public boolean checkAllEntriesValid() {
    // give all fields a white background
    // this is to ensure fields are only shown as red if they are
    // invalid. it is possible that since the last check some fields
    // were set to red, but then properly filled in and now should
    // be white.
    firstNameField.setBackground(Color.WHITE);
    // Screen name, username, verified and comments are never validated, so their backgrounds are
    // left as they are.
    lastNameField.setBackground(Color.WHITE);
    addressField.setBackground(Color.WHITE);
    cityField.setBackground(Color.WHITE);
    stateField.setBackground(Color.WHITE);
    countryField.setBackground(Color.WHITE);
    postalField.setBackground(Color.WHITE);
    phoneField.setBackground(Color.WHITE);
    emailField.setBackground(Color.WHITE);

    // Stays true once any field fails, so every invalid field is highlighted, not just the first.
    boolean invalidFields = false;

    // Make sure all required fields were completed
    if (firstNameField.getText().equals("")) {
      invalidFields = true;
      firstNameField.setBackground(Color.RED);
    }

    if (lastNameField.getText().equals("")) {
      invalidFields = true;
      lastNameField.setBackground(Color.RED);
    }

    if (addressField.getText().equals("")) {
      invalidFields = true;
      addressField.setBackground(Color.RED);
    }

    if (cityField.getText().equals("")) {
      invalidFields = true;
      cityField.setBackground(Color.RED);
    }

    if (stateField.getText().equals("")) {
      invalidFields = true;
      stateField.setBackground(Color.RED);
    }

    if (countryField.getText().equals("")) {
      invalidFields = true;
      countryField.setBackground(Color.RED);
    }

    // Postal code must be 1 to 10 characters long, room for a spaced postal code ("A1B 2C3") or
    // a ZIP+4 code ("12345-6789").
    if (postalField.getText().equals("") || postalField.getText().length() > 10) {
      invalidFields = true;
      postalField.setBackground(Color.RED);
    }

    if (phoneField.getText().equals("")) {
      invalidFields = true;
      phoneField.setBackground(Color.RED);
    }

    if (emailField.getText().equals("")) {
      invalidFields = true;
      emailField.setBackground(Color.RED);
    }

    // The message dialog is modal, so the method does not return until the user dismisses it.
    if (invalidFields) {
      JOptionPane.showMessageDialog(this, "Invalid data entered. Please correct the highlighted fields.");
    }

    if (invalidFields) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Gets the editable attribute of clientInformation (ie whether or not the main view is editable)
   * 
   * @return   The editable value
   */
  public boolean isEditable() {
    // Screen name stands for all user-editable fields, because setData sets them all from the same
    // flag. It is false until setData has been called with editable true.
    return screenNameField.isEditable();
  }

  /**
   * @return   The value of dataHasChanged
   */
  public boolean dataHasChanged() {
    // True if any listened field changed since the last setData, or since construction if setData
    // was never called.
    return dataHasChanged;
  }

  /**
   * Every text field starts read-only; setData decides which become editable.
   */
  private void initComponents() {//GEN-BEGIN:initComponents

    usernameLabel = new JLabel();

    firstNameLabel = new JLabel();

    addressLabel = new JLabel();

    stateLabel = new JLabel();

    phoneLabel = new JLabel();

    emailLabel = new JLabel();

    emailField = new JTextField();

    phoneField = new JTextField();

    stateField = new JTextField();

    addressField = new JTextField();

    firstNameField = new JTextField();

    usernameField = new JTextField();

    screenLabel = new JLabel();

    lastNameLabel = new JLabel();

    cityLabel = new JLabel();

    countryLabel = new JLabel();

    postalLabel = new JLabel();

    postalField = new JTextField();

    countryField = new JTextField();

    cityField = new JTextField();

    lastNameField = new JTextField();

    screenNameField = new JTextField();

    commentsLabel = new JLabel();

    jScrollPane1 = new JScrollPane();

    commentsArea = new JTextArea();

    verifiedLabel = new JLabel();

    verifiedField = new JTextField();

    // Not opaque, so the container's background shows through the panel.
    setOpaque(false);
    usernameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    usernameLabel.setText("Username:");

    firstNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    firstNameLabel.setText("First Name:");

    addressLabel.setFont(new Font("Arial", Font.BOLD, 12));
    addressLabel.setText("Address:");

    stateLabel.setFont(new Font("Arial", Font.BOLD, 12));
    stateLabel.setText("State/Prov:");

    phoneLabel.setFont(new Font("Arial", Font.BOLD, 12));
    phoneLabel.setText("Phone:");

    emailLabel.setFont(new Font("Arial", Font.BOLD, 12));
    emailLabel.setText("Email Address:");

    emailField.setEditable(false);

    phoneField.setEditable(false);

    stateField.setEditable(false);

    addressField.setEditable(false);

    firstNameField.setEditable(false);

    usernameField.setEditable(false);

    screenLabel.setFont(new Font("Arial", Font.BOLD, 12));
    screenLabel.setText("Screen  Name:");

    lastNameLabel.setFont(new Font("Arial", Font.BOLD, 12));
    lastNameLabel.setText("Last Name:");

    cityLabel.setFont(new Font("Arial", Font.BOLD, 12));
    cityLabel.setText("City:");

    countryLabel.setFont(new Font("Arial", Font.BOLD, 12));
    countryLabel.setText("Country:");

    postalLabel.setFont(new Font("Arial", Font.BOLD, 12));
    postalLabel.setText("Zip/Postal Code:");

    postalField.setEditable(false);

    countryField.setEditable(false);

    cityField.setEditable(false);

    lastNameField.setEditable(false);

    screenNameField.setEditable(false);

    commentsLabel.setFont(new Font("Arial", Font.BOLD, 12));
    commentsLabel.setText("Comments:");

    // Horizontal scrolling is disabled, so long comments rely on the line wrapping set below.
    jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    commentsArea.setColumns(20);
    commentsArea.setEditable(false);
    commentsArea.setLineWrap(true);
    commentsArea.setRows(5);
    // Wraps at word boundaries rather than in the middle of words.
    commentsArea.setWrapStyleWord(true);
    jScrollPane1.setViewportView(commentsArea);

    verifiedLabel.setFont(new Font("Arial", Font.BOLD, 12));
    verifiedLabel.setText("Verified:");

    verifiedField.setEditable(false);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.TRAILING)
          .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
          .add(GroupLayout.LEADING, commentsLabel)
          .add(GroupLayout.LEADING, layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
              .add(layout.createSequentialGroup()
                .add(usernameLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(usernameField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
              .add(layout.createSequentialGroup()
                .add(firstNameLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(firstNameField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
              .add(layout.createSequentialGroup()
                .add(addressLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(addressField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
              .add(layout.createSequentialGroup()
                .add(postalLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(postalField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
              .add(layout.createSequentialGroup()
                .add(countryLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(countryField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
              .add(layout.createSequentialGroup()
                .add(emailLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(emailField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)))
            .add(18, 18, 18)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
              .add(screenLabel)
              .add(lastNameLabel)
              .add(cityLabel)
              .add(stateLabel)
              .add(phoneLabel)
              .add(verifiedLabel))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
              .add(verifiedField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .add(phoneField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .add(stateField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .add(cityField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .add(lastNameField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
              .add(screenNameField, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))))
        .addContainerGap())
    );
    
    // Gives the left-column labels one common width, so their fields line up.
    layout.linkSize(new Component[] {addressLabel, countryLabel, firstNameLabel, emailLabel, postalLabel, usernameLabel}, GroupLayout.HORIZONTAL);
    
    // Gives the right-column labels one common width.
    layout.linkSize(new Component[] {cityLabel, lastNameLabel, phoneLabel, screenLabel, stateLabel, verifiedLabel}, GroupLayout.HORIZONTAL);
    
    // All twelve fields share one width, so both columns are the same width.
    layout.linkSize(new Component[] {addressField, cityField, countryField, emailField, firstNameField, lastNameField, phoneField, postalField, screenNameField, stateField, usernameField, verifiedField}, GroupLayout.HORIZONTAL);
    
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(usernameLabel)
          .add(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(screenLabel)
          .add(screenNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(firstNameLabel)
          .add(firstNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(lastNameLabel)
          .add(lastNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(addressLabel)
          .add(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(cityLabel)
          .add(cityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(postalLabel)
          .add(postalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(stateLabel)
          .add(stateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(countryLabel)
          .add(countryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(phoneLabel)
          .add(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(emailLabel)
          .add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(verifiedLabel)
          .add(verifiedField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(commentsLabel)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
        .addContainerGap())
    );
    
    // Labels and fields get one common height, so rows stay even.
    layout.linkSize(new Component[] {addressField, addressLabel, cityField, cityLabel, commentsLabel, countryField, countryLabel, emailField, firstNameField, firstNameLabel, emailLabel, lastNameField, lastNameLabel, phoneField, phoneLabel, postalField, postalLabel, screenLabel, screenNameField, stateField, stateLabel, usernameField, usernameLabel, verifiedField, verifiedLabel}, GroupLayout.VERTICAL);
    
  }//GEN-END:initComponents

  /**
   * These getters return the live components. Text changed through them fires this panel's
   * listener and counts as a change.
   */
  public JTextField getAddressField() {
    return addressField;
  }

  public JTextField getCityField() {
    return cityField;
  }

  public JTextArea getCommentsArea() {
    return commentsArea;
  }

  public JTextField getCountryField() {
    return countryField;
  }

  public JTextField getEmailField() {
    return emailField;
  }

  public JTextField getFirstNameField() {
    return firstNameField;
  }

  public JTextField getLastNameField() {
    return lastNameField;
  }

  public JTextField getPhoneField() {
    return phoneField;
  }

  public JTextField getScreenNameField() {
    return screenNameField;
  }

  public JTextField getUserNameField() {
    return usernameField;
  }

  public JTextField getVerifiedField() {
    return verifiedField;
  }

  public JTextField getStateField() {
    return stateField;
  }

  public JTextField getPostalField() {
    return postalField;
  }

  private JTextField addressField; // Generated


  private JLabel addressLabel; // Generated


  private JTextField cityField; // Generated


  private JLabel cityLabel; // Generated


  private JTextArea commentsArea; // Generated


  private JLabel commentsLabel; // Generated


  private JTextField countryField; // Generated


  private JLabel countryLabel; // Generated


  private JTextField emailField; // Generated


  private JTextField firstNameField; // Generated


  private JLabel firstNameLabel; // Generated


  private JLabel emailLabel; // Generated


  private JScrollPane jScrollPane1; // Generated


  private JTextField lastNameField; // Generated


  private JLabel lastNameLabel; // Generated


  private JTextField phoneField; // Generated


  private JLabel phoneLabel; // Generated


  private JTextField postalField; // Generated


  private JLabel postalLabel; // Generated


  private JLabel screenLabel; // Generated


  private JTextField screenNameField; // Generated


  private JTextField stateField; // Generated


  private JLabel stateLabel; // Generated


  private JTextField usernameField; // Generated


  private JLabel usernameLabel; // Generated




  private JTextField verifiedField; // Generated


  private JLabel verifiedLabel; // Generated




  // End of variables declaration//GEN-END:variables
}
