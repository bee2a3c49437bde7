package ca.drarivia.bench.standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.Constants;
import ca.drarivia.bench.messages.AdMessage;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.ConnectionMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.FilePacketMessage;
import ca.drarivia.bench.messages.InitialMessage;
import ca.drarivia.bench.messages.InitialResponse;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.PhoneMessage;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.jobs.Jobs;
import ca.drarivia.bench.messages.codec.MyCodecFactory;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the server stand-in the way the client's connection classes do: the client codec over
 * plain MINA sessions.
 */
public class StandInServerTest {
    private static final String HOST = Constants.CENTRAL_SERVER_ADDRESS;

    /** The one server stand-in of this JVM, which the job tests share. */
    @BeforeClass
    public static void startServer() throws Exception {
        Jobs.server();
    }

    /** A codec session that collects what it receives. */
    private static class Peer extends IoHandlerAdapter {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        final IoSession session;
        ClientStatus status;

        Peer(String host, int port) {
            SocketConnectorConfig cfg = new SocketConnectorConfig();
            cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyCodecFactory(false)));
            ConnectFuture future = new SocketConnector().connect(new InetSocketAddress(host, port), this, cfg);
            future.join();
            session = future.getSession();
        }

        public void messageReceived(IoSession session, Object message) {
            received.add(message);
        }

        Peer send(Object message) {
            session.write(message).join();
            return this;
        }

        /** The next message of this class, skipping others. */
        <T> T next(Class<T> type) throws InterruptedException {
            while (true) {
                Object message = received.poll(10, TimeUnit.SECONDS);
                assertNotNull("no " + type.getSimpleName(), message);
                if (type.isInstance(message))
                    return type.cast(message);
            }
        }
    }

    private static Peer port(int port) {
        return new Peer(HOST, port);
    }

    private static InitialResponse login(int type, String name, String password) throws Exception {
        Peer login = port(Constants.CONNECTION_SERVER_PORT).send(new InitialMessage(type, name, "1.30", password, name + "@example.org"));
        InitialResponse response = login.next(InitialResponse.class);
        login.session.close();
        return response;
    }

    /** Registers the user and joins the main server; the peer keeps its own status. */
    private static Peer online(String name) throws Exception {
        assertEquals(0, login(1, name, "pw").getResponse());
        Peer main = port(Constants.MAIN_SERVER_PORT).send(new ConnectionMessage(0, name, "1.30"));
        main.status = main.next(UserListMessage.class).getClientList()[0];
        assertEquals(name, main.status.getUserName());
        return main;
    }

    private static ClientStatus terms(String userName, String city) {
        return new ClientStatus(userName, "", "", "", "", city, "", "", "", "", "", false, "", 0, 0);
    }

    @Test(timeout = 30000)
    public void signInAndRegisterAreAnsweredFromTheAccounts() throws Exception {
        assertEquals(0, login(1, "Ann", "secret").getResponse());
        InitialResponse taken = login(1, "ann", "other");
        assertEquals(1, taken.getResponse());
        assertFalse(taken.getResponseMessage().equals(""));
        assertEquals(1, login(0, "ann", "wrong").getResponse());
        assertEquals(1, login(0, "nobody", "secret").getResponse());
        InitialResponse granted = login(0, "ANN", "secret");
        assertEquals(0, granted.getResponse());
        assertEquals("", granted.getResponseMessage());
    }

    @Test(timeout = 30000)
    public void contactsProfilesPresenceAndChat() throws Exception {
        Peer al = online("al");
        Peer bo = online("bo");
        assertNotNull(al.next(AdMessage.class).getImageBytes());

        al.send(new ProfileMessage(0, new ClientStatus("al", "al@example.org", "Big Al", "", "", "Tadoussac", "", "", "", "", "", false, "", 0, 0)));
        ClientStatus saved = al.next(ProfileMessage.class).getProfile();
        assertEquals("Tadoussac", saved.getCity());
        assertEquals(al.status.getID(), saved.getID());

        bo.send(new SearchMessage(0, new ClientStatus[] {terms("", "tadou")}));
        ClientStatus[] found = bo.next(SearchMessage.class).getClientStatus();
        assertEquals(1, found.length);
        assertEquals("al", found[0].getUserName());

        bo.send(new UserListMessage(6, new int[] {found[0].getID()}));
        UserListMessage request = al.next(UserListMessage.class);
        assertEquals(1, request.getType());
        assertEquals("bo", request.getClientList()[0].getUserName());
        al.send(new UserListMessage(8, new int[] {request.getClientList()[0].getID()}));
        UserListMessage accepted = bo.next(UserListMessage.class);
        assertEquals(3, accepted.getType());
        assertEquals("al", accepted.getClientList()[0].getUserName());
        UserListMessage added = al.next(UserListMessage.class);
        assertEquals(5, added.getType());
        assertTrue(added.getClientList()[0].isConnected());

        al.send(new ChatMessage("al", new String[] {"bo", "ghost"}, "hello"));
        assertEquals("hello", bo.next(ChatMessage.class).getMessage());
        assertEquals("hello", al.next(ChatMessage.class).getMessage());

        bo.session.close().join();
        ConnectionMessage left = al.next(ConnectionMessage.class);
        assertEquals(1, left.getType());
        assertEquals("bo", left.getClientName());
        Peer back = port(Constants.MAIN_SERVER_PORT).send(new ConnectionMessage(0, "bo", "1.30"));
        ClientStatus[] list = back.next(UserListMessage.class).getClientList();
        assertEquals(2, list.length);
        assertEquals("al", list[1].getUserName());
        assertTrue(list[1].isConnected());
        assertEquals(0, al.next(ConnectionMessage.class).getType());
    }

    @Test(timeout = 30000)
    public void aFileIsRelayedWholeAndTrimmedToItsSize() throws Exception {
        Peer cy = online("cy");
        Peer di = online("di");
        byte[] file = new byte[1500];
        for (int i = 0; i < file.length; i++)
            file[i] = (byte) (i * 7);
        cy.send(new FileMessage(0, "cy", new String[] {"di"}, "f.bin", file.length, "", 0));

        FileMessage offer = di.next(FileMessage.class);
        assertEquals(0, offer.getType());
        Peer receiver = new Peer(offer.getServerAddress(), offer.getPort());
        receiver.send(new FilePacketMessage((short) 2, "di".getBytes("UTF-8")));

        FileMessage go = cy.next(FileMessage.class);
        assertEquals(1, go.getType());
        assertEquals("f.bin", go.getFileName());
        Peer sender = new Peer(go.getServerAddress(), go.getPort());
        sender.send(new FilePacketMessage((short) 2, "cy".getBytes("UTF-8")));
        sender.send(new FilePacketMessage((short) 0, Arrays.copyOfRange(file, 0, 1024)));
        sender.send(new FilePacketMessage((short) 0, Arrays.copyOfRange(file, 1024, 2048)));
        sender.send(new FilePacketMessage((short) 4, new byte[0]));

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        FilePacketMessage packet;
        while ((packet = receiver.next(FilePacketMessage.class)).getType() == 0)
            got.write(packet.getData());
        assertEquals(4, packet.getType());
        assertArrayEquals(file, got.toByteArray());
    }

    @Test(timeout = 30000)
    public void aCallGetsARelayThatAnswersHandshakesAndForwards() throws Exception {
        Peer ed = online("ed");
        Peer flo = online("flo");
        ed.send(new PhoneMessage(0, "ed", "flo"));
        assertEquals(0, flo.next(PhoneMessage.class).getType());
        flo.send(new PhoneMessage(1, "flo", "ed"));
        PhoneMessage edPorts = ed.next(PhoneMessage.class);
        PhoneMessage floPorts = flo.next(PhoneMessage.class);
        assertEquals(4, edPorts.getType());
        assertEquals(4, floPorts.getType());
        assertEquals(1, ed.next(PhoneMessage.class).getType());
        assertEquals(1, flo.next(PhoneMessage.class).getType());

        DatagramSocket floReceives = new DatagramSocket();
        DatagramSocket edSends = new DatagramSocket();
        floReceives.setSoTimeout(5000);
        edSends.setSoTimeout(5000);
        floReceives.send(new DatagramPacket(new byte[4], 4, new InetSocketAddress(floPorts.getServerAddress(), floPorts.getServerDataPort())));
        floReceives.receive(new DatagramPacket(new byte[4], 4));
        edSends.send(new DatagramPacket(new byte[4], 4, new InetSocketAddress(edPorts.getServerAddress(), edPorts.getServerDataPort() + 2)));
        edSends.receive(new DatagramPacket(new byte[4], 4));
        byte[] rtp = new byte[12];
        rtp[11] = 42;
        edSends.send(new DatagramPacket(rtp, 12, new InetSocketAddress(edPorts.getServerAddress(), edPorts.getServerDataPort() + 2)));
        DatagramPacket relayed = new DatagramPacket(new byte[100], 100);
        floReceives.receive(relayed);
        assertEquals(12, relayed.getLength());
        assertEquals(42, relayed.getData()[11]);
        assertEquals(floPorts.getServerDataPort(), relayed.getPort());
        floReceives.close();
        edSends.close();

        ed.send(new PhoneMessage(3, "ed", "flo"));
        assertEquals(3, ed.next(PhoneMessage.class).getType());
        assertEquals(3, flo.next(PhoneMessage.class).getType());
    }

    @Test(timeout = 30000)
    public void aLetterIsKeptForAnOfflineUserAndDeliveredAtTheNextJoin() throws Exception {
        assertEquals(0, login(1, "gus", "pw").getResponse());
        assertEquals(0, login(1, "hal", "pw").getResponse());
        Peer gus = port(Constants.POST_OFFICE_PORT).send(new ConnectionMessage(0, "gus", "1.30"));
        LetterMessage letter = new LetterMessage("Hi", "gus", new String[] {"hal", "gus"}, new String[0],
                new Content[] {new Content("text/html", "", "hello".getBytes())}, new BoardMessage[0], new LetterMessage[0]);
        gus.send(letter);
        // gus is a recipient too: his copy shows the server has handled the letter
        assertFalse(gus.next(LetterMessage.class).offline());

        Peer hal = port(Constants.POST_OFFICE_PORT).send(new ConnectionMessage(0, "hal", "1.30"));
        LetterMessage kept = hal.next(LetterMessage.class);
        assertEquals("Hi", kept.getTitle());
        assertTrue(kept.offline());
        assertTrue(kept.getDate(), kept.getDate().matches("\\d\\d/\\d\\d/\\d{4} \\(\\d\\d:\\d\\d:\\d\\d\\)"));
    }
}
