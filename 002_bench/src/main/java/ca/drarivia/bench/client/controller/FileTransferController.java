package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.ClientHelper;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.TimeoutOptionPane;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.FilePacketMessage;
import ca.drarivia.bench.messages.FileStorable;
import ca.drarivia.bench.messages.codec.MyCodecFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * File transfer mechanism and GUI manager.  This class is responsible for launching
 * threads which send/receive files to/from the server.  Also, when a file is
 * received, it is passed to the <code>Controller</code>.
 * 
 */
public class FileTransferController 
{
	/**
	 * Upper bound used by both sides. A file is accepted only when its length is strictly below
	 * this value, and the receiver allows at most one extra packet beyond it.
	 */
	public static final long MAX_FILE_SIZE = 10485759L;
	private static int receivedFileCount = 0;	
	
	private Controller controller;
	private FileTransferGUI gui;	
	
	private ArrayList recipients = new ArrayList();
	private File fileToSend;
	
	private boolean sendingFile = false;
	private boolean receivingFile = false;

	private JFileChooser fileChooser = new JFileChooser();
		
	private ClientModel model;
	private PacketSender packetSender;
	private PacketReceiver packetReceiver;
	
	/**
	 * Instantiates a new <code>FileTransferController</code> object.
	 * 
	 * @param 	controller	the <code>Controller</code> for the program
	 * @param	mainGUI		the main GUI of the client
	 * @param	model		the model for the client
	 * 
	 */
	public FileTransferController(Controller controller, ClientGUI mainGUI, ClientModel model)
	{
		this.controller = controller;
		this.model = model;
		// The popup is created once, non-modal, and shared by every transfer. The main GUI keeps a
		// reference to it.
		mainGUI.setFileTransferGUI(gui = new FileTransferGUI(controller.getFrame(), this, false));
		fileChooser.setMultiSelectionEnabled(false);		
	}
	
	public void initializeSend(ArrayList recipients) 
	{
		int returnVal = fileChooser.showOpenDialog(gui);
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			fileToSend = fileChooser.getSelectedFile();
			
			// Uses >=, so a file of exactly MAX_FILE_SIZE bytes is refused as well.
			if (fileToSend.length() >= MAX_FILE_SIZE)
			{
				ClientHelper.spawnInformationDialog(
						gui,
						"File is too large.", 
						"File exceeds maximum file size of " + MAX_FILE_SIZE + " bytes."
					);
				return;
			}
			
			this.recipients = recipients;
			sendFileTransferRequest();			
		}		
	}

	public void setGUIActive(boolean aFlag)
	{
		gui.setActive(aFlag);
	}
	
	private void sendFileTransferRequest() 
	{
		// With no file or an empty recipient list nothing is sent and no error is shown.
		if (fileToSend != null && recipients.isEmpty() == false)
		{						
			controller.sendMessage(
					new FileMessage(
							FileMessage.FILE_TRANSFER_REQUEST,
							controller.getUserName(),
							(String[])recipients.toArray(new String[recipients.size()]),
							fileToSend.getName(),
							fileToSend.length(),
							"",
							0	// port number not relevant
						)
				);			
		}
	}
	
	public void cancelSendingPressed()
	{
		// The flag is true only while PacketSender.run is executing, so a press outside a transfer
		// does nothing.
		if (sendingFile)
		{
			try 
			{
				packetSender.cancel();	// end sending thread
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}	
	
	public void cancelReceivingPressed()
	{
		if (receivingFile)
		{
			try {
				packetReceiver.cancel(); // end receiving thread
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void refreshGUILocation() 
	{
		gui.refreshLocation();
	}
	
	public boolean sendingFile() 
	{
		return sendingFile;
	}
	
	public boolean receivingFile()
	{
		return receivingFile;
	}
	
	public void receiveMessage(FileMessage message) 
	{
		boolean response = false;
		
		// A transfer request comes from another user and a commence is the answer to a request
		// made here.
		// Any other type only calls setActive(false).
		if (message.getType() == FileMessage.FILE_TRANSFER_REQUEST)
		{
			//make up dialog inside the option pane (text)
			String text = "Incoming file transfer of file " + 
						  message.getFileName() + " from " + 
						  message.getSenderName() + ". Accept?";
						  
			//add the option pane (swing object) 
			JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE,
					  JOptionPane.YES_NO_OPTION);
			
			//get the response from the TimeoutOptionPane--passed in our option pane
			Object result = TimeoutOptionPane.showTimeoutPane
			(
					pane,
					controller.getFrame(),
					"Do you wish to accept this file?",
					6000 //timeout
			);			
			// Only the string "0" counts as acceptance, matching JOptionPane.YES_OPTION, which is
			// 0. Every other result declines.
			response = result.toString().equals("0");				
			
			// The receiver runs even on a decline, because it must connect to send the answer.
			new Thread 
			(
					packetReceiver = new PacketReceiver(
							response,
							message.getRecipientNames(),
							message.getSenderName(),
							message.getServerAddress(),
							message.getPort(),
							message.getFileName(),
							message.getFileSize()
						)
			).start();						
		}
		else if (message.getType() == FileMessage.COMMENCE_TRANSFER)
		{
			// Accepts only if the answer names the file still pending here. Otherwise the sender
			// connects just to decline.
			response = (fileToSend != null && fileToSend.getName().equals(message.getFileName()));
			
			new Thread 
			(
					packetSender = new PacketSender(
							response,
							message.getServerAddress(), 
							message.getPort()
						)
			).start();	
			
		}
		
		// The popup is shown only for an accepted transfer; a decline hides it.
		gui.setActive(response);		
	}
	
	/**
	 * Handles one incoming transfer on its own thread and keeps the whole file in memory until the
	 * completion packet arrives.
	 */
	private class PacketReceiver extends IoHandlerAdapter implements Runnable
	{		
		private IoSession session;
		private String serverAddress;
		private int serverPort;
		private	boolean response;
		private String senderName;
		private String[] recipientNames;
		private ByteArrayOutputStream baos;
		private String fileName;
		private long fileSize;
		
		private long totalBytesReceived = 0;
		private int totalPercentageReceived = 0;
						
		public PacketReceiver(boolean response, String[] recipientNames, String senderName, 
						String serverAddress, int serverPort, String fileName, long fileSize) 
		{
			this.response = response;
			this.recipientNames = recipientNames;
			this.senderName = senderName;
			this.serverAddress = serverAddress;
			this.serverPort = serverPort;
			this.fileName = fileName;
			this.fileSize = fileSize;			
			log(	" Initialized with:" +
					"\n\tresponse: " + this.response +
					"\n\tserverAddress: " + this.serverAddress + 
					"\n\tserverPort: " + this.serverPort +
					"\n\tfileName: " + this.fileName + 
					"\n\tfileSize: " + this.fileSize
				);
		}
		
		private void log(String message)
		{
		}
		
		public void run() 
		{	
			log("Running");
			try {
				// Set before connecting and cleared in finally, so the flag drops even when
				// connecting or the session fails.
				receivingFile = true;
				
				SocketConnector connector = new SocketConnector();
				SocketConnectorConfig cfg = new SocketConnectorConfig();
				// MINA takes this connect timeout in seconds.
				cfg.setConnectTimeout(30);
				// The codec must match the one the server uses for FilePacketMessage, or packets
				// cannot be decoded.
				cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyCodecFactory(false)));
				
				ConnectFuture future = connector.connect(new InetSocketAddress(serverAddress, serverPort), this, cfg);					
				// join() blocks until the connect attempt ends. If it failed, getSession throws
				// and the catch below handles it.
				future.join();
				
				// Until this assignment cancel() has no session to close.
				session = future.getSession(); 
				
				// Wait until the connection is closed
				session.getCloseFuture().join();
				
			} catch (Exception e) {			
				e.printStackTrace();
			} finally {
				receivingFile = false;
			}			
		}
		
		public void cancel() 
		{
			if (session != null)
				session.close();	// end session
		}
		
		public void sessionOpened(IoSession session) throws Exception 
		{
			log("Session opened.");
			
			// The payload is this user's name in UTF-8.
			short resp = response ? FilePacketMessage.RESPONSE_YES : FilePacketMessage.RESPONSE_NO;
			byte[] userNameBytes = (controller.getUserName()).getBytes("UTF-8");
			session.write(new FilePacketMessage(resp, userNameBytes));
			
			if (response == false)
				return;	// nothing else to do if declined
			
			// Only created on acceptance, so a declined receiver never buffers data.
			baos = new ByteArrayOutputStream();			
		}		
		
		public void messageReceived(IoSession session, Object message) throws Exception 
		{
			FilePacketMessage packet = (FilePacketMessage)message;
						
			if (packet.getType() == FilePacketMessage.DATA_PACKET)
			{
				// Receiving packet
				byte[] data = packet.getData();
				// One packet beyond the maximum file size is allowed. The cap is
				// 10485759 + 1024 = 10486783 bytes.
				if (totalBytesReceived + data.length > MAX_FILE_SIZE + PacketSender.PACKET_SIZE)
				{
					// received data exceeds the maximum file size (plus final packet padding)
					log("Received data exceeds maximum file size.");
					baos.close();
					session.close();
					return;
				}
				baos.write(data);	// add packet data to byte array stream
				totalBytesReceived += data.length;	// update total number of bytes received
				updateGUI();
			}
			else
			{
				// A completed transfer ends well. Every other non-data type is shown as an error
				// code.
				if (packet.getType() == FilePacketMessage.TRANSFER_COMPLETE)
				{
					gui.fileTransferComplete();
					// update GUI to reflect complete transfer (fix rounding errors)
					gui.setReceivePercentage(100);

					// Hand the received file to the controller
					controller.receiveStorableFile
					(
						new FileStorable
						(
							recipientNames,
							senderName,
							fileName,
							baos.toByteArray()
						)
					);
					baos.close();
				}			
				else
				{
					gui.fileTransferFailed(packet.getType());
				}
				
				// Closing here releases the close-future wait in run().
				session.close();
			}
		}
		
		private void updateGUI()
		{
			// Example: 512 of 2048 bytes gives 25. Padding can push this over 100, and a fileSize
			// of 0 with data received yields Integer.MAX_VALUE. The GUI drops values above 100.
			int percentageReceived = (int)(totalBytesReceived/(float)fileSize * 100f);	// calculate percentage received
			
			// Only increases are forwarded, so the GUI gets at most about one update per percent.
			if (percentageReceived > totalPercentageReceived)	// update GUI if there is a change
			{
				totalPercentageReceived = percentageReceived;
				gui.setReceivePercentage(totalPercentageReceived);	// set progress bar to percent completed
			}						
		}
		
		public void sessionClosed(IoSession session) throws Exception 
		{
			log("Session closed.");
		}
		
		public void exceptionCaught(IoSession session, Throwable cause) 
		{
			cause.printStackTrace();
			session.close();
		}							
	}
	

	private class PacketSender extends IoHandlerAdapter implements Runnable
	{
		/**
		 * Every data packet carries at most this many bytes; the last one carries what is left of
		 * the file.
		 */
		public static final int PACKET_SIZE = 1024;
		
		private IoSession session;
		private String serverAddress;
		private int serverPort;
		private	boolean response;	
		
		private FileInputStream fis;
		
		private long totalBytesSent = 0;
		private int totalPercentageSent = 0;
		
		public PacketSender(boolean response, String serverAddress, int serverPort) 
		{
			this.response = response;
			this.serverAddress = serverAddress;
			this.serverPort = serverPort;
			log("Initialized with:" + 
					"\n\tresponse: " + this.response + 
					"\n\tserverAddress: " + this.serverAddress + 
					"\n\tserverPort: " + this.serverPort
				);
		}
		
		private void log(String message)
		{
		}
		
		public void cancel()
		{
			if (session != null)
				session.close();	// end session
		}
		
		public void run() 
		{		
			log("Running");
			try {
				// Cleared in finally together with fileToSend, so a later answer naming the same
				// file is declined.
				sendingFile = true;
				SocketConnector connector = new SocketConnector();
				SocketConnectorConfig cfg = new SocketConnectorConfig();
				cfg.setConnectTimeout(30);
				cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyCodecFactory(false)));
								
				ConnectFuture future = connector.connect(new InetSocketAddress(serverAddress, serverPort), this, cfg);
				future.join();				
				// As in the receiver: sessionOpened may not have run yet, and a failed connect throws.
				session = future.getSession();
				
				// Wait until the connection is closed
				session.getCloseFuture().join();
			} 
			catch(Exception e) 
			{			
				e.printStackTrace();
			}	
			finally 
			{
				sendingFile = false;		// no longer sending
				fileToSend = null;
			}
		}
		
		public void sessionOpened(IoSession session) throws Exception 
		{
			log("Session opened");
			// Stored so cancel() can close the session; before this point cancel() does nothing.
			this.session = session;
			
			short resp = response ? FilePacketMessage.RESPONSE_YES : FilePacketMessage.RESPONSE_NO;
			byte[] userNameBytes = (controller.getUserName()).getBytes("UTF-8");
			session.write(new FilePacketMessage(resp, userNameBytes));
			
			if (response == false)
				return;

			// Opened only after accepting, and closed in sessionClosed.
			fis = new FileInputStream(fileToSend);
			
			byte[] packetData = new byte[PACKET_SIZE];
			
			int read;
			while ((read = fis.read(packetData)) > -1)
			{
				// Waiting on each write keeps at most one packet queued before the next block is
				// read. Only the bytes read are sent, so the receiver gets the file's exact length.
				session.write(new FilePacketMessage(FilePacketMessage.DATA_PACKET, Arrays.copyOf(packetData, read))).join(); // wait until sent								
				packetData = new byte[PACKET_SIZE];
				// Counts the bytes read. 100 is set explicitly once the end packet is written.
				totalBytesSent += read;	// update total number of bytes sent
				updateGUI();
			}
			
			// The transfer-complete packet with an empty payload marks the end of the data for the receiver.
			session.write(new FilePacketMessage(FilePacketMessage.TRANSFER_COMPLETE, new byte[0])).join(); // wait until last packet sent
			// update GUI to reflect complete transfer (fix rounding errors)
			gui.setSendPercentage(100);
			gui.fileTransferComplete();
			session.close();
		}
		
		private void updateGUI()
		{
			long fileLength = fileToSend.length();
			int percentageSent = (int)(totalBytesSent/(float)fileLength * 100f);	// calculate percentage sent
			
			if (percentageSent > totalPercentageSent)	// update GUI if there is a change
			{
				totalPercentageSent = percentageSent;
				gui.setSendPercentage(totalPercentageSent);	// set progress bar to represent file upload completion
			}						
		}
		
		public void messageReceived(IoSession session, Object message) throws Exception 
		{		
			FilePacketMessage packet = (FilePacketMessage)message;
			
			// An acknowledgement is the only packet expected from the server here. Anything else
			// aborts, with that type as the error code.
			if (packet.getType() != FilePacketMessage.ACK_PACKET)	// we are receiving an error message
			{	
				log("Received an error message");
				gui.fileTransferFailed(packet.getType());
				session.close();
			}
		}
		
		public void sessionClosed(IoSession session) throws Exception
		{
			log("Session closed.");
			// Null when the transfer was declined, since the stream is opened only after
			// acceptance.
			if (fis != null)
				fis.close();
		}
		
		public void exceptionCaught(IoSession session, Throwable cause)
		{
			cause.printStackTrace();
			session.close();
		}					
	
	}
}
