/*
 * Round-trips every message type through the encoder and decoder from MyCodecFactory. The client
 * side encodes into one byte stream, and the server side decodes it whole and in 1 and 5 byte
 * pieces. It then re-encodes what it decoded for the client side to decode. Sessions are stubbed
 * with a proxy that holds only attributes, and results are compared field by field with
 * Samples.assertSameContent. A second test pins the exact bytes of one small frame.
 */
package ca.drarivia.bench.messages.codec;

import static ca.drarivia.bench.Samples.assertSameContent;
import static org.junit.Assert.assertEquals;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.Samples;
import ca.drarivia.bench.messages.AdMessage;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.ConnectionMessage;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.FilePacketMessage;
import ca.drarivia.bench.messages.InitialMessage;
import ca.drarivia.bench.messages.InitialResponse;
import ca.drarivia.bench.messages.PhoneMessage;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.whiteboard.backgrounds.Background;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.common.WriteFuture;
import org.junit.Test;

/**
 * Every message type goes through the real codecs of MyCodecFactory, client to server and back,
 * as one stream of back-to-back messages fed whole and in small chunks.
 */
public class MyCodecFactoryTest
{
	private static ClientStatus status(String name, int id)
	{
		// Every constructor argument is non-empty and the status is connected and on a call, so
		// these fields are exercised with set values.
		ClientStatus cs = new ClientStatus(name, name + "@example.com", "Screen " + name, "First", "Last", "City", "Country",
				"State", "1 Road", "555-0100", "comments", true, "A1B 2C3", id, 77L);
		cs.connect();
		cs.setOnACallWith("someone");
		return cs;
	}

	/** Messages that both ends send and receive. */
	private static List<Object> twoWay() throws Exception
	{
		// Includes edge cases: empty recipients and empty text, a file size of 1L << 33
		// (8589934592), which is beyond the int range, and an empty ack packet.
		List<Object> m = new ArrayList<Object>(Arrays.asList(
				new ChatMessage("ann", new String[] { "bob", "cy" }, "hello ünïcode"),
				new ChatMessage("ann", new String[0], ""),
				new ConnectionMessage(2, "ann", "1.30"),
				new UserListMessage(1, new ClientStatus[] { status("ann", 1), status("bob", 2) }),
				new UserListMessage(6, new int[] { 4, 5, 6 }),
				new PhoneMessage(1, "ann", "bob"),
				new PhoneMessage(4, 5000, 5001, "127.0.0.1"),
				new SearchMessage(0, new ClientStatus[] { status("ann", 1) }),
				new SearchMessage(1, new ClientStatus[] { status("ann", 1), status("bob", 2) }),
				new ProfileMessage(3, status("cy", 3)),
				Samples.letter(),
				new FileMessage(1, "ann", new String[] { "bob" }, "f.txt", 1L << 33, "127.0.0.1", 4321),
				new FilePacketMessage(FilePacketMessage.DATA_PACKET, new byte[] { 1, 2, 3, -4 }),
				new FilePacketMessage(FilePacketMessage.ACK_PACKET, new byte[0])));
		for (Background b : Samples.backgrounds())
			m.add(Samples.board(b));
		return m;
	}

	/** An IoSession with only the attributes, which is all the cumulative decoder uses. */
	private static IoSession session()
	{
		final Map<Object, Object> attributes = new HashMap<Object, Object>();
		// Any method other than the three attribute calls throws, so the test fails if a codec
		// uses more of the session.
		return (IoSession) Proxy.newProxyInstance(IoSession.class.getClassLoader(), new Class[] { IoSession.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getAttribute")) return attributes.get(args[0]);
					if (method.getName().equals("setAttribute")) return attributes.put(args[0], args[1]);
					if (method.getName().equals("removeAttribute")) return attributes.remove(args[0]);
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private static byte[] encode(boolean server, List<Object> messages) throws Exception
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ProtocolEncoderOutput out = new ProtocolEncoderOutput() {
			// Copies each buffer's remaining bytes out, concatenating every frame into a single
			// stream.
			public void write(ByteBuffer buf) { byte[] b = new byte[buf.remaining()]; buf.get(b); bytes.write(b, 0, b.length); }
			public void mergeAll() {}
			public WriteFuture flush() { return null; }
		};
		// The flag picks the side; cross pairs an encoder of one side with a decoder of the other.
		ProtocolEncoder encoder = new MyCodecFactory(server).getEncoder();
		IoSession session = session();
		for (Object m : messages)
			encoder.encode(session, m, out);
		return bytes.toByteArray();
	}

	/** Decodes the stream fed in pieces of the given size (0: whole). */
	private static List<Object> decode(boolean server, byte[] stream, int chunk) throws Exception
	{
		final List<Object> decoded = new ArrayList<Object>();
		ProtocolDecoderOutput out = new ProtocolDecoderOutput() {
			public void write(Object message) { decoded.add(message); }
			public void flush() {}
		};
		ProtocolDecoder decoder = new MyCodecFactory(server).getDecoder();
		// The same session is kept across pieces, because the decoder stores partial input in its
		// attributes between calls.
		IoSession session = session();
		// Example: a 15 byte stream with chunk 5 gives pieces at 0, 5 and 10; chunk 0 gives one
		// piece of 15.
		int step = chunk == 0 ? stream.length : chunk;
		for (int i = 0; i < stream.length; i += step)
			decoder.decode(session, ByteBuffer.wrap(stream, i, Math.min(step, stream.length - i)), out);
		return decoded;
	}

	/** Sends the messages from one side, checks what the other side gets, and returns it. */
	private static List<Object> cross(boolean fromServer, List<Object> sent, List<Object> expected) throws Exception
	{
		byte[] stream = encode(fromServer, sent);
		List<Object> whole = null;
		// Chunk 1 splits even the two-byte type header across calls.
		for (int chunk : new int[] { 0, 1, 5 }) {
			List<Object> received = decode(!fromServer, stream, chunk);
			assertSameContent("chunk " + chunk, expected.toArray(), received.toArray());
			if (chunk == 0)
				whole = received;
		}
		return whole;
	}

	@Test
	public void everyMessageCrossesBothWaysWholeAndInChunks() throws Exception
	{
		List<Object> both = twoWay();
		List<Object> toServer = new ArrayList<Object>(both);
		toServer.add(new InitialMessage(1, "ann", "1.30", "secret", "ann@example.com"));
		List<Object> atServer = cross(false, toServer, toServer);

		// The server sends back what it decoded, then the messages only it sends.
		List<Object> serverOnly = Arrays.<Object>asList(
				new InitialResponse("Welcome", "Signed in", "more", "http://example.com", InitialResponse.RETRY),
				new AdMessage("http://example.com/ad", Samples.image().getCompressedImageData(), 40, 30));
		// The server returns its decoded objects, not the originals, so re-encoding decoded
		// messages is tested; subList drops the trailing InitialMessage.
		List<Object> toClient = new ArrayList<Object>(atServer.subList(0, both.size()));
		toClient.addAll(serverOnly);
		List<Object> expected = new ArrayList<Object>(both);
		expected.addAll(serverOnly);
		// The client must get back the original messages, followed by the server-only ones.
		cross(true, toClient, expected);
	}

	@Test
	public void frameIsTwoByteTypeThenBody() throws Exception
	{
		byte[] b = encode(false, Arrays.<Object>asList(new ConnectionMessage(2, "a", "")));
		// Type 1 as a two-byte short, then the int 2, then the string "a" as length 1 and byte 97,
		// and last the empty string as length 0.
		assertEquals("[0, 1, 0, 0, 0, 2, 0, 0, 0, 1, 97, 0, 0, 0, 0]", Arrays.toString(b));
	}
}
