/*
 * Builds and drives an undecorated popup that shows one outgoing and one incoming file transfer at
 * a time: each has a progress bar, a percent label and a Cancel button, and a shared text log sits
 * below them. The Cancel buttons call back into the FileTransferController held here, which stops
 * whichever transfer thread is running. The four public update methods are called by the
 * controller's network handlers, which run off the Swing thread. Each one posts its widget changes
 * through SwingUtilities.invokeLater, so the components are only changed on the event-dispatch
 * thread. The constructor has to build the components before anything else touches them.
 */
package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.client.ImageBackgroundBorder;
import ca.drarivia.bench.client.media.Images;
import ca.drarivia.bench.client.popup.PopupWindow;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Popup window for transfer progress; it is created once per FileTransferController and installed
 * into the main GUI.
 */
public class FileTransferGUI extends PopupWindow 
{
    private JFrame parent;
    /**
     * Receives the Cancel presses; the controller itself decides whether a send or receive is
     * actually running.
     */
    private FileTransferController controller;
    private JButton cancelReceivingButton;
    private JButton cancelSendingButton;
    private JButton closeButton;
    private JScrollPane jScrollPane1;
    private JPanel mainPan;
    private JProgressBar receiveMonitor;
    private JLabel receiveProgressLabel;
    private JPanel receivingPanel;
    private JProgressBar sendMonitor;
    private JLabel sendProgressLabel;
    private JPanel sendingPanel;
    private JTextArea statusArea;

    public FileTransferGUI(JFrame parent, FileTransferController controller, boolean modal) 
    {    	
        // The popup is tied to the main frame, so it can be positioned relative to that frame.
        super(parent);
        
        this.parent = parent;
        this.controller = controller;       
        
        // Must come before the two lines below, because closeButton and mainPan are null until
        // initComponents creates them.
        initComponents();

        closeButton.setIcon(Images.BUTTON_CLOSE_ICON);
        mainPan.setBorder(new ImageBackgroundBorder(Images.DEFAULT_BACKGROUND_IMAGE));
    }   
    
    
    /**
     * Creates every component, wires the three button listeners and lays everything out with
     * GroupLayout, then packs the window. It runs on the constructor's thread and is called only
     * once.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPan = new JPanel();
        jScrollPane1 = new JScrollPane();
        statusArea = new JTextArea();
        receivingPanel = new JPanel();
        receiveMonitor = new JProgressBar();
        receiveProgressLabel = new JLabel();
        cancelReceivingButton = new JButton();
        sendingPanel = new JPanel();
        sendMonitor = new JProgressBar();
        sendProgressLabel = new JLabel();
        cancelSendingButton = new JButton();
        closeButton = new JButton();

        setTitle("File Transfer Client");
        setBackground(java.awt.Color.white);
        // With no title bar, the small close button at the top of mainPan is the in-window way to
        // dismiss the popup.
        setUndecorated(true);
        
        statusArea.setColumns(20);
        // Read-only log; text enters only through the append calls in fileTransferComplete and
        // fileTransferFailed.
        statusArea.setEditable(false);
        statusArea.setRows(5);
        jScrollPane1.setViewportView(statusArea);

        receivingPanel.setBackground(new java.awt.Color(184, 194, 203));
        receivingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "File Receiving", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12), new java.awt.Color(0, 0, 0)));
        // The panel does not fill its own background, so whatever mainPan paints behind it shows
        // through, and the grey set above is not drawn.
        receivingPanel.setOpaque(false);
        receiveMonitor.setBackground(new java.awt.Color(255, 255, 255));
        receiveMonitor.setForeground(new java.awt.Color(33, 102, 193));
        sendMonitor.setValue(0);
        receiveProgressLabel.setBackground(new java.awt.Color(204, 204, 204));
        cancelReceivingButton.setText("Cancel");
        // Each button forwards to a private handler, and the handler calls into the controller.
        cancelReceivingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelReceivingButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout receivingPanelLayout = new org.jdesktop.layout.GroupLayout(receivingPanel);
        receivingPanel.setLayout(receivingPanelLayout);
        // Bar 175 px, label 41 px, then the button at its natural width, with container gaps at
        // both ends.
        receivingPanelLayout.setHorizontalGroup(
            receivingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(receivingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(receiveMonitor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 175, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(receiveProgressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelReceivingButton)
                .addContainerGap())
        );
        receivingPanelLayout.setVerticalGroup(
            receivingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(receiveMonitor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(receivingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(receiveProgressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(cancelReceivingButton))
        );

        // Makes the bar, label and button share one height, the tallest of their preferred
        // heights, so the row lines up.
        receivingPanelLayout.linkSize(new java.awt.Component[] {cancelReceivingButton, receiveMonitor, receiveProgressLabel}, org.jdesktop.layout.GroupLayout.VERTICAL);

        sendingPanel.setBackground(new java.awt.Color(184, 194, 203));
        sendingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "File Sending", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial", java.awt.Font.BOLD, 12), new java.awt.Color(0, 0, 0)));
        sendingPanel.setOpaque(false);
        sendMonitor.setBackground(new java.awt.Color(255, 255, 255));
        sendMonitor.setForeground(new java.awt.Color(33, 102, 193));
        sendMonitor.setValue(0);
        cancelSendingButton.setText("Cancel");
        cancelSendingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelSendingButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout sendingPanelLayout = new org.jdesktop.layout.GroupLayout(sendingPanel);
        sendingPanel.setLayout(sendingPanelLayout);
        sendingPanelLayout.setHorizontalGroup(
            sendingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sendingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(sendMonitor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 176, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(sendProgressLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelSendingButton)
                .addContainerGap())
        );
        // Two overlapping columns: the button and label in one, the 20 px bar in the other, both
        // starting at the top.
        sendingPanelLayout.setVerticalGroup(
            sendingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sendingPanelLayout.createSequentialGroup()
                .add(sendingPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelSendingButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(sendProgressLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .add(29, 29, 29))
            .add(sendingPanelLayout.createSequentialGroup()
                .add(sendMonitor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Same height-linking as the receiving row, here with the 20 px bar as one of the
        // candidates.
        sendingPanelLayout.linkSize(new java.awt.Component[] {cancelSendingButton, sendMonitor, sendProgressLabel}, org.jdesktop.layout.GroupLayout.VERTICAL);

        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Inner layout that stacks the close button, the sending panel, the receiving panel and
        // the log from top to bottom.
        org.jdesktop.layout.GroupLayout mainPanLayout = new org.jdesktop.layout.GroupLayout(mainPan);
        mainPan.setLayout(mainPanLayout);
        // Short.MAX_VALUE lets these components stretch with the window. The close
        // button stays 15 pixels wide at the right edge.
        mainPanLayout.setHorizontalGroup(
            mainPanLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainPanLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                    .add(sendingPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, receivingPanel, 0, 310, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The final gap, with a maximum of Short.MAX_VALUE, takes up any extra height below the
        // status log.
        mainPanLayout.setVerticalGroup(
            mainPanLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPanLayout.createSequentialGroup()
                .addContainerGap()
                .add(closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(sendingPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(receivingPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane lets mainPan stretch horizontally but keeps it at its preferred height.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, mainPan, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainPan, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the window to the preferred sizes computed above, so it opens about 310 px wide
        // plus its gaps.
        pack();
    }//GEN-END:initComponents

    /**
     * A press while nothing is being received does nothing, because the controller checks its
     * receivingFile flag first.
     */
    private void cancelReceivingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelReceivingButtonActionPerformed
        controller.cancelReceivingPressed();
    }//GEN-LAST:event_cancelReceivingButtonActionPerformed

    /**
     * Ignored by the controller unless its sendingFile flag is set.
     */
    private void cancelSendingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelSendingButtonActionPerformed
        controller.cancelSendingPressed();        
    }//GEN-LAST:event_cancelSendingButtonActionPerformed

    /**
     * Hides the popup only; any running transfer keeps going and can still post updates to these
     * components.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        setActive(false);
    }//GEN-LAST:event_closeButtonActionPerformed
       
    /**
     * Values above 100 come from a zero file size and are dropped. Values below 0 pass through.
     */
    public void setSendPercentage(final int percent)
    {
    	// Rejected on the calling thread, before anything is queued, so an out-of-range value
    	// never reaches the bar.
    	if (percent > 100)
    		return;
    	
        // The final parameter is captured by the runnable, which later runs on the event-dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
            	// Set the bar and its text label together so they always show the same number.
            	sendMonitor.setValue(percent);
            	sendProgressLabel.setText(String.valueOf(percent) + "%");
               
               Rectangle progressRect = new Rectangle(sendMonitor.getSize());
               
               // paintImmediately redraws the whole bar and label at once within this runnable,
               // instead of waiting for a later repaint.
               sendMonitor.paintImmediately(progressRect);
        	   progressRect = new Rectangle(sendProgressLabel.getSize());               
               sendProgressLabel.paintImmediately(progressRect);
            }
        });
    }
    
    /**
     * Receiving counterpart of setSendPercentage. For example, 512 of 2048 bytes gives
     * (int)(512/2048f*100) = 25, and the bar and label then show 25 and "25%".
     */
    public void setReceivePercentage(final int percent)
    {
    	// With a zero file size, 10 received bytes give 10/0f = Infinity, which casts to
    	// Integer.MAX_VALUE and is dropped here. If nothing has arrived yet, 0/0f is NaN, which
    	// casts to 0 and passes.
    	if (percent > 100)
    		return;
    	
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                receiveMonitor.setValue(percent);
                receiveProgressLabel.setText(String.valueOf(percent) + "%");
               
               Rectangle progressRect = new Rectangle(receiveMonitor.getSize());
               
               receiveMonitor.paintImmediately(progressRect);
        	   progressRect = new Rectangle(receiveProgressLabel.getSize());               
               receiveProgressLabel.paintImmediately(progressRect);
            }
        });    	
    }
    
    /**
     * Called by both the sender and the receiver when a transfer ends well. It only adds a log
     * line; the 100% bar value is set by a separate call.
     */
    public void fileTransferComplete()
    {    	
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                statusArea.append("File transfer is complete.\n");
            }
        });
    }
    
    /**
     * The code is the type of the unexpected packet that ended the transfer, and it is written as
     * a number.
     */
    public void fileTransferFailed(final int packetErrorCode)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The log keeps growing and is never cleared, so each transfer adds to the lines
                // already there.
                statusArea.append("File transfer aborted, error code: " + packetErrorCode + "\n");
            }
        });
    }
}
