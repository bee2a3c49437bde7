/*
 * Builds the demultiplexing codec by registering an encoder and a decoder class for each message
 * kind that both ends exchange. For the initial message, initial response and ad messages, the
 * server flag picks only the direction each side needs. The server decodes initial messages and
 * encodes responses and ads, while the client does the reverse.
 */
package ca.drarivia.bench.messages.codec;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class MyCodecFactory extends DemuxingProtocolCodecFactory {

    public MyCodecFactory(boolean server) {
        super.register(ChatMessageEncoder.class);
        super.register(ChatMessageDecoder.class);
        super.register(ConnectionMessageEncoder.class);
        super.register(ConnectionMessageDecoder.class);
        super.register(UserListMessageEncoder.class);
        super.register(UserListMessageDecoder.class);
        super.register(BoardMessageEncoder.class);
        super.register(BoardMessageDecoder.class);
        super.register(PhoneMessageEncoder.class);
        super.register(PhoneMessageDecoder.class);
        super.register(SearchMessageEncoder.class);
        super.register(SearchMessageDecoder.class);
        super.register(ProfileMessageEncoder.class);
        super.register(ProfileMessageDecoder.class);
        super.register(LetterMessageEncoder.class);
        super.register(LetterMessageDecoder.class);
        super.register(FileMessageEncoder.class);
        super.register(FileMessageDecoder.class);
        super.register(FilePacketMessageEncoder.class);
        super.register(FilePacketMessageDecoder.class);
        // Because only one direction is registered here, a client has no decoder for initial
        // messages, and a server has none for initial responses.
        if (server) {
            super.register(InitialMessageDecoder.class);
            super.register(InitialResponseEncoder.class);
            super.register(AdMessageEncoder.class);
        } else {
            super.register(InitialMessageEncoder.class);
            super.register(InitialResponseDecoder.class);
            super.register(AdMessageDecoder.class);
        }
    }
}
