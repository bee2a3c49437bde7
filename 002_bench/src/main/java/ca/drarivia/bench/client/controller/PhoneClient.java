/*
 * Dispatches each incoming PhoneMessage by type: answer, hangup and ignore update the call
 * partners in the model's ClientStatus objects or show dialogs, a call prompts the callee, and a
 * handshake opens the audio path. On a handshake it sends UDP handshake packets from its local
 * ports to the server's ports, then starts one RTP session that plays audio from the server and
 * one that captures microphone audio and sends it there. The handshake must run first, because it
 * sets the server address and ports that both start methods read. The RTP managers, processor and
 * player are shared between the start and stop methods and the receive-stream listener, and
 * hangupCall tears them down.
 */
package ca.drarivia.bench.client.controller;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientHelper;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.TimeoutOptionPane;
import ca.drarivia.bench.messages.PhoneMessage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SendStream;
import javax.media.rtp.SendStreamListener;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.SendStreamEvent;
import javax.swing.JOptionPane;

/**
 * Handles phone messages and streams call audio to and from the server over RTP.
 */
public class PhoneClient implements SendStreamListener
{
    /**
     * Each manager is null when its session is not running; the start methods assign it and the
     * stop methods dispose of it and set it back to null.
     */
    private RTPManager rtpSendManager, rtpReceiveManager;
    private Processor processor;
    private Player player;
    /**
     * Milliseconds each handshake receive waits for a reply; with the one retry, a single port can
     * take about 6000 ms before failing.
     */
    public static final int TIMEOUT = 3000;
    private Controller controller;
    private ClientModel model;
    /**
     * Local ports come from the constructor; each RTP session also uses its data port plus one for
     * control. The two server ports are set by a handshake: with a server data port of 5000, audio
     * is received from 5000/5001 and sent to 5002/5003.
     */
    private int receivingAudioPort, sendingAudioPort, serverReceiveAudioPort,
            serverSendAudioPort;
    /**
     * Null until the first handshake message sets it, so neither start method can reach the server
     * before then.
     */
    private String serverAddress;

    /**
     * Only stores the ports; no socket is opened until a handshake arrives.
     */
    public PhoneClient(Controller controller, ClientModel model,
    		int receiveAudioPort, int sendingAudioPort)
    {
        this.controller = controller;
        this.model = model;
        this.receivingAudioPort = receiveAudioPort;
        this.sendingAudioPort = sendingAudioPort;
    }

    /**
     * The body is empty, so every log call in this class produces no output.
     */
    private void log(String msg)
    {
    }

    /**
     * Given this PhoneMessage, perform the indicated action.
     * @param message the received phone message
     */
    public void receivePhoneMessage(PhoneMessage message)
    {
        // A type matching none of the branches is ignored, but the frame is still repainted below.
        if(message.getType() == PhoneMessage.HANGUP_CALL)
        {
            handleHangupMessage(message);
        }
        else if(message.getType() == PhoneMessage.ANSWER_CALL)
        {
            handleAnswerMessage(message);
        }
        else if(message.getType() == PhoneMessage.CALL)
        {
            handleCallMessage(message);
        }
        else if(message.getType() == PhoneMessage.IGNORE_CALL)
        {
            handleIgnoreMessage(message);
        }
        else if(message.getType() == PhoneMessage.HANDSHAKE)
        {
            handleHandshakeMessage(message);
        }

        controller.getFrame().repaint();
    }

    private void handleAnswerMessage(PhoneMessage message)
    {
        // Either name may be unknown to the model. Each known party records the other as its call
        // partner, whether or not this user is involved in the call.
        ClientStatus sender = model.getClientStatus(message.getSenderName());
        ClientStatus recipient = model.getClientStatus(message.getRecipientName());
        if(sender != null)
            sender.setOnACallWith(message.getRecipientName());
        if(recipient != null)
            recipient.setOnACallWith(message.getSenderName());
    }

    private void handleIgnoreMessage(PhoneMessage message)
    {
        ClientStatus recipient = model.getClientStatus(message.getRecipientName());
        // The callee sends IGNORE_CALL with itself as sender, so the recipient is the caller; only
        // the caller sees this dialog.
        if(recipient != null && recipient.equals(model.getUserStatus()))
        {
            ClientHelper.spawnInformationDialog(controller.getFrame(), "No Answer", message.getSenderName() +
                " did not answer your call.");
        }
    }

    private void handleHangupMessage(PhoneMessage message)
    {
        ClientStatus sender = model.getClientStatus(message.getSenderName());
        ClientStatus recipient = model.getClientStatus(message.getRecipientName());
        // Local audio is stopped only when this user is a party, but both parties' call state is
        // cleared for every hangup seen.
        if(message.getSenderName().equals(model.getUserName())
            || message.getRecipientName().equals(model.getUserName()))
            hangupCall();
        if(sender != null)
            sender.setOnACallWith("");
        if(recipient != null)
            recipient.setOnACallWith("");
    }

    private void handleHandshakeMessage(PhoneMessage message)
    {
        // A handshake is dropped while this user is marked as on a call, so an existing audio
        // session is not replaced.
        if(!model.getUserStatus().onACall())
           handshakePhoneMessage(message);
    }

    private void handleCallMessage(PhoneMessage message)
    {
        ClientStatus sender = model.getClientStatus(message.getSenderName());
        ClientStatus recipient = model.getClientStatus(message.getRecipientName());

        // Only the client whose own status matches the recipient is prompted; every other client
        // only repaints.
        if(model.getUserStatus().equals(recipient))
        {
            JOptionPane optionPane = new JOptionPane
                    ("Incoming phone call from " + message.getSenderName() + ". Do you wish to answer?", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            int delay = 6000;
            // A result whose string form is "0" (the yes option) answers; anything else sends an
            // ignore. Both replies name this user as sender and the caller as recipient.
            Object res = TimeoutOptionPane.showTimeoutPane(
                    optionPane, controller.getFrame(), "Incoming Call", delay);
            
            // answer on "yes", otherwise ignore
            if(res.toString().equals("0"))
                controller.sendMessage(new PhoneMessage(PhoneMessage.ANSWER_CALL,
                    model.getUserName(), message.getSenderName()));
            else
            	controller.sendMessage(new PhoneMessage(PhoneMessage.IGNORE_CALL,
                    model.getUserName(), message.getSenderName()));
        }
    }

    /**
     * Synchronized so that two handshakes cannot interleave their port setup and stream start.
     */
    public synchronized void handshakePhoneMessage(PhoneMessage message)
    {
        int serverDataPort = message.getServerDataPort();
        int controlPort = message.getServerControlPort();
        serverSendAudioPort = serverDataPort;
        // The server sends from its data port and receives two ports above it; for example, a data
        // port of 7000 gives 7000 for sending to us and 7002 for receiving from us.
        serverReceiveAudioPort = serverDataPort + 2;
        serverAddress = message.getServerAddress();
        try
        {
            // Handshake with all three ports - the data and control ports on which
            // this client will receive, and the port from which this client will send.
            handshakePacket(receivingAudioPort, serverAddress, serverDataPort);
            // The control port handshake goes out from the receive data port plus one, the port
            // the receive session uses for control.
            handshakePacket(receivingAudioPort + 1, serverAddress, controlPort);
            handshakePacket(sendingAudioPort, serverAddress, serverDataPort + 2);
        } catch(InterruptedIOException iioe)
        {
            // A second timeout on any port skips the handshakes after it; the exception is only
            // logged.
            log("Timeout while handshaking for teacher audio: audio will not be received.");
        } catch(IOException ioe)
        {
            log("IOException while handshaking for teacher audio: audio will not be received.");
        }
        // Both streams start whatever the handshake result, so a failed handshake still leaves
        // sessions running.
        startReceivingAudio();
        startSendingAudio();
    }

    /**
     * Sends a 4-byte packet from a fixed local port and waits for any reply, retrying once after
     * the first timeout. A second timeout is rethrown to the caller; a SocketException such as a
     * port already in use is logged and swallowed, so the caller continues.
     */
    private void handshakePacket(int from, String to, int port) throws InterruptedIOException, IOException
    {
        log("Handshaking a packet...");
        DatagramSocket socket = null;
        try
        {
            // Binds the same local port that an RTP session will use later, so the socket must be
            // closed in the finally block before that session binds it.
            socket = new DatagramSocket(from);
            socket.setSoTimeout(TIMEOUT);
            // The payload is four unset bytes and the reply's contents are never read; only the
            // exchange itself matters.
            DatagramPacket outPacket = new DatagramPacket(new byte[4], 4, InetAddress.getByName(to), port);
            DatagramPacket inPacket = new DatagramPacket(new byte[4], 4);
            boolean timedOut = false;
            // retries once after the first timeout
            do
            {
                try
                {
                    // Each attempt sends the packet twice, so up to four packets leave before
                    // giving up.
                    socket.send(outPacket);
                    socket.send(outPacket);
                    log("Sent two handshake to " + to + ": " + socket.getLocalPort() + "...");
                    socket.receive(inPacket);
                    log("...ack received from " + inPacket.getAddress() + ":" + inPacket.getPort());
                    break;
                } catch(InterruptedIOException iioe)
                {
                    // The first timeout sets the flag and loops to resend; the second one escapes.
                    if(timedOut)
                        throw iioe;
                    timedOut = true;
                }
            } while(true);
        } catch(SocketException se)
        {
            log("Error opening ports for handshaking - ports are likely bound: " + se.getMessage());
        } finally
        {
            if(socket != null)
                socket.close();
            log("...finished handshaking a packet");
        }
    }

    /**
     * Calling this with no session running does nothing, since both stop methods check for null.
     */
    public void hangupCall()
    {
        stopReceivingAudio();
        stopSendingAudio();
    }

    public synchronized void stopReceivingAudio()
    {
        // Each call has its own catch, so one failing step does not stop the rest of the teardown;
        // nulling the field makes a repeated stop do nothing.
        if(rtpReceiveManager != null)
        {
            try { rtpReceiveManager.removeTargets("Done"); } catch(Exception ignore) {}
            try { rtpReceiveManager.dispose(); } catch(Exception ignore) {}
            rtpReceiveManager = null;
        }

        // Stopped under the same lock the listener holds when it replaces the player.
        if(player != null)
        {
            try { player.stop(); } catch(Exception ignore) {}
            try { player.close(); } catch(Exception ignore) {}
            player = null;
        }
        log("Audio reception stopped.");
    }

    public synchronized void stopSendingAudio()
    {
        // The processor that feeds the send stream is stopped and closed before the send manager
        // is disposed.
        if(processor != null)
        {
            try { processor.stop(); } catch(Exception ignore) {}
            try { processor.close(); } catch(Exception ignore) {}
            processor = null;
        }
        if(rtpSendManager != null)
        {
            try { rtpSendManager.removeTargets("Done"); } catch(Exception ignore) {}
            try { rtpSendManager.dispose(); } catch(Exception ignore) {}
            rtpSendManager = null;
        }
        log("Audio transmission stopped.");
    }

    /**
     * Starts streaming audio FROM the server using proper RTP Ports
     */
    public void startReceivingAudio()
    {
        log("Starting audio reception.");
        // Not synchronized, and it replaces the field without disposing of any earlier manager.
        rtpReceiveManager = RTPManager.newInstance();
        rtpReceiveManager.addReceiveStreamListener(new Listener());

        try
        {
            InetAddress ipAddr = InetAddress.getLocalHost();
            // Builds an address from the resolved host string and raw bytes of the server address,
            // resolving the name twice.
            InetAddress addressToReceiveFrom = InetAddress.getByAddress(
                    InetAddress.getByName(serverAddress).getHostAddress(),
                    InetAddress.getByName(serverAddress).getAddress());
            int dataPort = serverSendAudioPort;
            int controlPort = serverSendAudioPort + 1;

            // The local session binds the receive ports that were handshaked, data on
            // receivingAudioPort and control one above it.
            SessionAddress localAddr = new SessionAddress(ipAddr, receivingAudioPort, ipAddr,
                    receivingAudioPort + 1);
            rtpReceiveManager.initialize(localAddr);
            // The server's sending pair is the target: serverSendAudioPort for data and one above
            // it for control.
            SessionAddress destAddr = new SessionAddress(addressToReceiveFrom, dataPort, addressToReceiveFrom, controlPort);

            rtpReceiveManager.addTarget(destAddr);
            log("Waiting for streaming audio from:" + addressToReceiveFrom + ":" + dataPort + " on " + receivingAudioPort);
        } catch(Exception e)
        {
            // A failure is only printed; the manager stays assigned, so a later stop still
            // disposes of it.
            e.printStackTrace();
        }
    }

    /**
     * Begin broadcasting SEND audio to the server using proper RTP Ports
     */
    public void startSendingAudio()
    {
        log("Starting audio tranmsission");
        rtpSendManager = RTPManager.newInstance();
        rtpSendManager.addSendStreamListener(this);
        DataSource dataOutput = null;
        try
        {
            InetAddress ipAddr = InetAddress.getLocalHost();
            InetAddress addressToSendTo = InetAddress.getByName(serverAddress);
            addressToSendTo = InetAddress.getByAddress(
                    InetAddress.getByName(serverAddress).getHostAddress(),
                    InetAddress.getByName(serverAddress).getAddress());
            int dataPort = serverReceiveAudioPort;
            int controlPort = serverReceiveAudioPort + 1;
            // The local send session uses sendingAudioPort and the port above it, the first of
            // which was handshaked.
            rtpSendManager.initialize(new SessionAddress(ipAddr, sendingAudioPort, ipAddr, sendingAudioPort + 1));
            rtpSendManager.addTarget(new SessionAddress(addressToSendTo, dataPort, addressToSendTo, controlPort));
            CaptureDeviceInfo di = null;
            Vector audioDevices = CaptureDeviceManager.getDeviceList(
                    new AudioFormat("linear"));
            // If no capture device supports linear audio, firstElement throws
            // NoSuchElementException, which the catch below prints.
            di = (CaptureDeviceInfo) audioDevices.firstElement();
            log("\tRetrieved capture device.");
            
            // Create a processor for this capture source.
            processor = Manager.createProcessor(di.getLocator());
            log("\tCreated the processor, configuring...");
            // waitForState returns false if the processor closes or the wait is interrupted; the
            // early return leaves the manager and processor assigned until stopSendingAudio.
            boolean err = !(new Realizer()).waitForState(processor, Processor.Configured);

            if(err)
            {
                log("\tError - Could not configure processor.");
                return;
            }
            log("\t...finished configuring the processor.");
            // Set the output content descriptor to raw RTP
            // This will limit the supported formats to only
            // raw video and raw audio.
            processor.setContentDescriptor(new ContentDescriptor(ContentDescriptor.RAW_RTP));
            // Get the track control and set the format.
            TrackControl[] tracks = processor.getTrackControls();
                                		
            // Only the first track is configured, on the assumption that a linear audio capture
            // device yields its audio there.
            TrackControl track = tracks[0];
            
            // Sent as 8 kHz mono u-law over RTP, a format named here rather than a place in the
            // device's list of supported formats, which differs from device to device.
            track.setFormat(new AudioFormat(AudioFormat.ULAW_RTP, 8000, 8, 1));
            
            log("\tTrack is set to transmit as:");
            log("\t  " + track.getFormat());

            log("\tRealizing the processor...");
            err = !(new Realizer()).waitForState(processor,
                                                 Processor.Realized);
            if(err)
            {
                log("\tError - Could not realize processor.");
                return;
            }

            log("\t...processor realization complete.");
            dataOutput = processor.getDataOutput();

            PushBufferDataSource pbds = (PushBufferDataSource) dataOutput;
            // Stream index 0 of the processor's output is sent; the send stream starts before the
            // processor begins producing data.
            SendStream sendStream = rtpSendManager.createSendStream(dataOutput, 0);
            sendStream.start();
            log("\tStarted sending PushBufferDataSource stream.");
            processor.start();
            log("\tStarted the processor.");
            log("...audio initialization completed sucessfully");
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Send-stream events are received but not acted on.
     */
    public void update(SendStreamEvent messageEvent)
    {
    }

    /**
     * This class listens to notifications about receive streams.
     * A player is created and realized for each new receive stream,
     * started once realized and closed on a controller error.
     */
    class Listener implements ReceiveStreamListener, ControllerListener
    {
        public void update(ReceiveStreamEvent event)
        {
            try
            {
                // Events other than a new receive stream are ignored.
                if(!(event instanceof NewReceiveStreamEvent))
                    return;
                DataSource ds = event.getReceiveStream().getDataSource();
                // Each new stream replaces the player, closing the one before. This holds the
                // same lock as stopReceivingAudio, and a stream arriving after a hangup gets no
                // player.
                synchronized(PhoneClient.this)
                {
                    // A null manager means stopReceivingAudio already ran, so the new stream is
                    // left without a player.
                    if(rtpReceiveManager == null)
                        return;
                    if(player != null)
                        player.close();
                    player = Manager.createPlayer(ds);
                    player.addControllerListener(this);
                    player.realize();
                }
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Controller listener which listens for controller events:
         * If a realize event has completed the player must begin. If an error
         * occurred while realizing the player then the player must be closed
         * @param ce the controller event fired to his listener
         */
        public void controllerUpdate(ControllerEvent ce)
        {
            // realize() in update returns at once, so the player starts only when this completion
            // event arrives. The event's own player is the one started or closed, not the field,
            // which a hangup or a newer stream may have changed.
            Player source = (Player) ce.getSourceController();
            // A realize-complete event and an error event can each come for a player; on error the
            // listener is removed before closing so no further events reach it.
            if(ce instanceof RealizeCompleteEvent)
                source.start();
            if(ce instanceof ControllerErrorEvent)
            {
                source.removeControllerListener(this);
                source.close();
            }
        }
    }
}
