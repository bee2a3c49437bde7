package ca.drarivia.bench.client;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.media.Images;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PersonalCellRenderer extends JPanel implements ListCellRenderer {
    /**
     * Constructs a renderer with empty name and attendance labels.
     */
    public PersonalCellRenderer() {
        initComponents();

        nameLabel.setText("");
        attendanceLabel.setText("");
    }

    private void initComponents() {
        nameLabel = new JLabel();
        attendanceLabel = new JLabel();
        phoneLabel = new JLabel();

        setBackground(new Color(255, 255, 255));
        nameLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        nameLabel.setText("Client Name");
        attendanceLabel.setText("jLabel1");
        attendanceLabel.setMaximumSize(new Dimension(20, 14));
        attendanceLabel.setMinimumSize(new Dimension(20, 14));
        attendanceLabel.setPreferredSize(new Dimension(20, 14));
        phoneLabel.setMaximumSize(new Dimension(20, 14));
        phoneLabel.setMinimumSize(new Dimension(20, 14));
        phoneLabel.setPreferredSize(new Dimension(20, 14));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().add(attendanceLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                        nameLabel, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(phoneLabel,
                        GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(
                        layout.createSequentialGroup().add(1, 1, 1).add(attendanceLabel, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)).add(
                        layout.createSequentialGroup().add(1, 1, 1).add(phoneLabel, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)).add(
                        layout.createSequentialGroup().add(1, 1, 1).add(nameLabel, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE))));
    }

    /**
     * Sets up the renderer labels to get the correct icons, text color and background based on the client status,
     * the <i>isSelected</i> flag and the cell index.
     * 
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean,
     *      boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) // the list and the cell have the focus
    {
        ClientStatus cs = (ClientStatus) value;

        nameLabel.setText(cs.getScreenName());
        if (cs.getID() == -1) {
            if (isSelected) {
                nameLabel.setForeground(Color.WHITE);
            }
            else {
                nameLabel.setForeground(msnColor);
            }
        }
        else if (isSelected) {
            nameLabel.setForeground(Color.WHITE);
        }
        else {
            nameLabel.setForeground(Color.BLACK);
        }

        if (cs.onACall()) {
            phoneLabel.setIcon(Images.PHONE_ICON);
        }
        else {
            phoneLabel.setIcon(null);
        }

        if (cs.isConnected()) {
            if (cs.messageWaiting()) {
                attendanceLabel.setIcon(Images.USER_MESSAGE_ICON);
            }
            else {
                attendanceLabel.setIcon(Images.USER_ONLINE_ICON);
            }
        }
        else {
            attendanceLabel.setIcon(Images.USER_OFFLINE_ICON);
        }

        if (isSelected) {
            if (cs.getID() != -1) {
                this.setBackground(selectedBackgroundColor);
            }
            else {
                this.setBackground(msnColor);
            }
        }
        else {
            this.setBackground((index % 2) == 0? evenBackgroundColor : oddBackgroundColor);
        }
        return this;
    }

    private JLabel nameLabel, attendanceLabel, phoneLabel;

    /** The color of each element in the list when selected. */
    private static final Color selectedBackgroundColor = new Color(61, 128, 223);

    /** The color of an odd item (zero index) in the list when not selected. */
    private static final Color oddBackgroundColor = new Color(226, 233, 241);

    /** The color of an even item (zero index) in the list when not selected. */
    private static final Color evenBackgroundColor = Color.WHITE;

    /** The color used for entries whose ID is -1. */
    private static final Color msnColor = new Color(149, 116, 0);
}
