package ca.drarivia.bench.client;

import ca.drarivia.bench.Constants;
import ca.drarivia.bench.client.controller.Terminator;
import ca.drarivia.bench.messages.InitialMessage;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Login screen which allows a user to enter a name and password.
 * 
 */
public class LoginWindow extends InitialWindow {

    /**
     * Constructs a new LoginWindow to be shown inside of the given Frame with
     * the given Terminator to terminate all threads in the main Controller
     * class.
     * 
     * @param term Terminator to terminate all threads in the Controller class.
     * @param frame Frame to display this dialog in.
     */
    public LoginWindow(Terminator term, Frame frame) {
        super(frame);
        terminator = term;
        initComponents();
        setDefaultLocation();
        checkStoredLoginInfo();
    }

    /**
     * Waits until the user submits the login information and returns it.
     */
    @Override
    public synchronized InitialMessage getConnectionMessage() {
        try {
            // Also covers a submission made before this wait, and a wakeup without one.
            while (loginData == null)
                wait();
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        finally {
            return loginData;
        }
    }

    /**
     * Look for a stored file containing last login information and use that to
     * fill in the username and password fields.
     */
    private void checkStoredLoginInfo() {
        File infoFile = new File(System.getProperty("user.home"), "info.tp");
        if (infoFile.exists()) {
            try (FileInputStream fis = new FileInputStream(infoFile);
                ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!desc.getName().equals(FileLoginData.class.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in login information file");
                        }
                        return super.resolveClass(desc);
                    }
                }) {
                FileLoginData fld = (FileLoginData) ois.readObject();
                /* Use this login information to populate the log-in fields. */
                rememberBox.setSelected(true);
                usernameField.setText(fld.getUserName());
                passwordField.setText(fld.getPassword());
            }
            catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Checks to see if the user wants the login information to be saved to the
     * hard drive of this machine. If the login information is marked with
     * "Remember this information", it will be written to info.tp in the user's
     * home folder, readable by that user alone. If this is not selected, any
     * info.tp file is erased.
     */
    private void saveLoginInfoIfRequired() {
        File infoFile = new File(System.getProperty("user.home"), "info.tp");
        /* first, check to see if info.tp exists and delete it if it does. */
        if (infoFile.exists()) {
            infoFile.delete();
        }
        /* Now we check the checkbox signifying that login information is remembered. */
        if (rememberBox.isSelected()) {
            try {
                /* The empty file is closed to everyone but its owner before the password goes in. */
                infoFile.createNewFile();
                infoFile.setReadable(false, false);
                infoFile.setWritable(false, false);
                infoFile.setReadable(true, true);
                infoFile.setWritable(true, true);
                FileOutputStream fos = new FileOutputStream(infoFile);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                FileLoginData fld = new FileLoginData(usernameField.getText(), new String(passwordField.getPassword()));
                oos.writeObject(fld);
                oos.close();
                fos.close();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Submits the login information entered by the user and serves to notify
     * any objects waiting on the return of the enter login details.
     */
    public void submitLogin() {
        /* First we check if all needed fields are filled. */
        if (usernameField.getText().equals("") || (new String(passwordField.getPassword())).equals("")) {
            JOptionPane.showMessageDialog(this, "All field must be filled in.");
            return;
        }
        saveLoginInfoIfRequired();
        loginData = new InitialMessage(InitialMessage.LOGIN, usernameField.getText(), VERSION, new String(passwordField
                .getPassword()), "");
        synchronized (this) {
            notify();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new JPanel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        submitButton = new JButton();
        rememberBox = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Login");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        usernameLabel.setText("Username:");

        usernameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                usernameFieldActionPerformed(evt);
            }
        });

        passwordLabel.setText("Password:");

        passwordField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                passwordFieldActionPerformed(evt);
            }
        });

        submitButton.setText("Submit ");
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submitButtonActionPerformed(evt);
            }
        });

        rememberBox.setText("Remember login information");
        rememberBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rememberBox.setMargin(new Insets(0, 0, 0, 0));
        rememberBox.setOpaque(false);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(mainPanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(
                        mainPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(passwordLabel)
                                        .add(usernameLabel)).addPreferredGap(LayoutStyle.RELATED)
                                .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(
                                        mainPanelLayout.createSequentialGroup()
                                                .add(2, 2, 2).add(submitButton))
                                .add(passwordField).add(usernameField, GroupLayout.PREFERRED_SIZE,
                                        144, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
                .add(mainPanelLayout.createSequentialGroup().add(32, 32, 32).add(rememberBox).addContainerGap(37,
                        Short.MAX_VALUE)));
        mainPanelLayout.setVerticalGroup(mainPanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, mainPanelLayout
                        .createSequentialGroup().addContainerGap().add(rememberBox).addPreferredGap(
                                LayoutStyle.RELATED, 16, Short.MAX_VALUE).add(
                                mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(usernameLabel).add(
                                        usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(passwordLabel).add(
                                passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                        .add(submitButton).addContainerGap()));
        mainPanelLayout.linkSize(new Component[] { passwordField, usernameField, usernameLabel }, GroupLayout.VERTICAL);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        pack();
    }//GEN-END:initComponents

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        terminator.terminateAll();
    }//GEN-LAST:event_formWindowClosing

    private void passwordFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_passwordFieldActionPerformed
        submitLogin();
    }//GEN-LAST:event_passwordFieldActionPerformed

    private void usernameFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_usernameFieldActionPerformed
        submitLogin();
    }//GEN-LAST:event_usernameFieldActionPerformed

    private void submitButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_submitButtonActionPerformed
        submitLogin();
    }//GEN-LAST:event_submitButtonActionPerformed

    private JLabel usernameLabel;

    /** The textfield for the username of the user logging in. */
    private JTextField usernameField;

    private JPasswordField passwordField;

    private JPanel mainPanel;

    /** The check box for whether "Remember this info" is selected. */
    private JCheckBox rememberBox;

    /**
     * The login information stored when the log in occurs in a reasonably
     * accessible way.
     */
    private InitialMessage loginData;

    /** The button to submit the login data entered. */
    private JButton submitButton;

    private JLabel passwordLabel;

    /**
     * The current version of the client. This is enter in the InitialMessage
     * that as sent to the server when the client attempts to sign in.
     */
    public static final String VERSION = Constants.VERSION;

    /**
     * An controller object that is used when someone exits the login window
     * to terminate any connection threads that are still running.
     */
    private Terminator terminator;
}
