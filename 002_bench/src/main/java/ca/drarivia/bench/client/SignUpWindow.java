package ca.drarivia.bench.client;

import ca.drarivia.bench.Constants;
import ca.drarivia.bench.client.controller.Terminator;
import ca.drarivia.bench.messages.InitialMessage;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The class responsible for using the initial window layout for handling
 * sign ups.
 * 
 * @version 1.30
 */
public class SignUpWindow extends InitialWindow {
    
    /**
     * The characters that a user may not have in their sign up information.
     */
    public static final char[] ILLEGAL_CHARACTERS = {'\''};
    /** The version number of ParkBench. */
    public static final String VERSION = Constants.VERSION;
    
    /**
     * Stores the entered data in this form once the user
     * has submitted it.
     */
    private InitialMessage registrationData;
    /** The terminator that terminates the system for the client. */
    private Terminator terminator;
    private JPasswordField confirmPasswordField;
    private JLabel confirmPasswordLabel;
    private JTextField emailField;
    private JLabel emailLabel;
    private JPanel mainPanel;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JButton submitButton;
    private JTextField userNameField;
    private JLabel usernameLabel;
    
    /**
     * Returns a sign up window frame.
     * @param terminator The terminator that can be used to terminate the client.
     * @param owner The parent frame of the frame.
     */
    public SignUpWindow(Terminator terminator, Frame owner) {
        // The terminator is stored before initComponents() because the close listener added there
        // calls it.
        super(owner);
        this.terminator = terminator;
        initComponents();
        setDefaultLocation();
    }

    /**
     * Returns a connection message that was gotten from this sign up window.
     * If one cannot be gotten, null is returned.
     * 
     * @return An initial message gotten from creating a new account, or null if one
     * cannot be gotten.
     */
    @Override
    public synchronized InitialMessage getConnectionMessage() {
        // Blocks until the registration is submitted
        try {
            // wait() releases this monitor until submitRegistration() calls notify(). A submission
            // made before this call starts waiting is already there, and a wakeup without one
            // waits again.
            while (registrationData == null)
                this.wait();
        } catch (InterruptedException ie) {
            // On interruption the method still returns, giving null if nothing has been submitted
            // yet.
            ie.printStackTrace();
        }
        return registrationData;
    }
    
    /**
     * True when s contains any character of ILLEGAL_CHARACTERS; an empty string always gives
     * false. For example "o'neil" is rejected because of the quote.
     */
    private boolean hasIllegalCharacters(String s) {
        for (int x = 0; x < ILLEGAL_CHARACTERS.length; ++x) {
            if (s.indexOf(ILLEGAL_CHARACTERS[x]) != -1) {
                return true;
            }
        }
        return false;
    }
    /**
     * Accepts the current entered user registration data. If the data is not correctly entered,
     * an error will be displayed and the form will not be submitted.
     */
    public void submitRegistration() {
        String username = userNameField.getText();
        String email = emailField.getText();
        String password = new String(passwordField.getPassword());
        String confirmPassword = new String(confirmPasswordField.getPassword());

        // The mismatch check runs first, so an empty password with a non-empty confirmation
        // reports a mismatch rather than an empty field. Once the two match, checking password
        // alone also covers the confirmation.
        if (!password.equals(confirmPassword)) {
            JOptionPane.showMessageDialog(this, "Password fields do not match.");
            return;
        } else if (username.equals("") || email.equals("") || password.equals("")) {
            JOptionPane.showMessageDialog(this, "All fields must be filled in.");
            return;
        } else if (hasIllegalCharacters(username) || hasIllegalCharacters(email) || hasIllegalCharacters(password)) {
            JOptionPane.showMessageDialog(this, "Your fields contain illegal characters.");
            return;
        }
        // Assigned before the synchronized block, so the woken caller sees the new message when it
        // reacquires the monitor.
        registrationData = new InitialMessage(InitialMessage.REGISTER, username, VERSION, password, email);
        synchronized (this) {
            // notify() must run while holding this monitor or it throws
            // IllegalMonitorStateException. It wakes only one waiting caller.
            this.notify();
        }
    }

    private void initComponents() {
        mainPanel = new JPanel();
        usernameLabel = new JLabel();
        passwordLabel = new JLabel();
        submitButton = new JButton();
        emailLabel = new JLabel();
        confirmPasswordLabel = new JLabel();
        userNameField = new JTextField();
        emailField = new JTextField();
        passwordField = new JPasswordField();
        confirmPasswordField = new JPasswordField();

        // Closing the window disposes it and, through formWindowClosing, terminates the whole
        // client instead of submitting anything.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Registration");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        usernameLabel.setText("Username:");

        passwordLabel.setText("Choose a Password:");

        submitButton.setText("Submit ");
        submitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                submitButtonActionPerformed(evt);
            }
        });

        emailLabel.setText("Email Address:");

        confirmPasswordLabel.setText("Confirm Password:");

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Each row pairs a label with its field. The username field is fixed at a preferred width
        // of 147, and the submit button sits in the same column as the confirmation field.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mainPanelLayout.createSequentialGroup().addContainerGap().add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(mainPanelLayout.createSequentialGroup().add(passwordLabel).addPreferredGap(LayoutStyle.RELATED).add(passwordField)).add(mainPanelLayout.createSequentialGroup().add(usernameLabel).addPreferredGap(LayoutStyle.RELATED).add(userNameField, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)).add(mainPanelLayout.createSequentialGroup().add(emailLabel).addPreferredGap(LayoutStyle.RELATED).add(emailField)).add(mainPanelLayout.createSequentialGroup().add(confirmPasswordLabel).addPreferredGap(LayoutStyle.RELATED).add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(submitButton).add(confirmPasswordField)))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Gives all four labels the width of the widest one, so every field starts at the same
        // horizontal position.
        mainPanelLayout.linkSize(new Component[]{confirmPasswordLabel, emailLabel, passwordLabel, usernameLabel}, GroupLayout.HORIZONTAL);
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mainPanelLayout.createSequentialGroup().addContainerGap().add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(usernameLabel).add(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(emailLabel).add(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(passwordLabel).add(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(confirmPasswordLabel).add(confirmPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(submitButton).addContainerGap(15, Short.MAX_VALUE)));
        // Every label and field gets the same height, so the rows are evenly sized.
        mainPanelLayout.linkSize(new Component[]{confirmPasswordField, confirmPasswordLabel, emailField, emailLabel, passwordField, passwordLabel, userNameField, usernameLabel}, GroupLayout.VERTICAL);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        // Sizes the window to the preferred size of the layout built above.
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        terminator.terminateAll();
    }

    private void submitButtonActionPerformed(ActionEvent evt) {
        submitRegistration();
    }
}
