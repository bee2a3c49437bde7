/*
 * Decodes a user-list message body: an int list type, then one of two arrays, each preceded by its
 * element count. Types from UserListMessage.CLIENT_ADD_REQUEST up carry an array of int client
 * IDs, and lower types carry an array of client statuses. The type, the per-branch count flags and
 * a shared array index live in fields, so a short buffer returns null and a later call resumes.
 * All of them are cleared after the UserListMessage is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * <pre>
 * Format:
 * 
 *  -----------------------------------------------------------------
 * |  short message type
 * |  body ---------------------------------------------------------
 * |      int list type
 * | 	if < 6
 * | 		int size of clientList, then profiles
 * |----------------------------------------------------------------
 * | 	if >=6, a removeList
 * | 		int size of array, then int client IDs
 * ------------------------------------------------------------------
 * </pre>
 */
public class UserListMessageDecoder extends AbstractMessageDecoder {

    private int type;

    private ClientStatus[] clientList;

    private int[] clientIDS;

    private boolean readType = false;
    private boolean readStatusLength = false;
    /**
     * This index is shared by both branches. That works because the type fixes the branch, so one
     * message only ever fills one of the two arrays, and the index is reset after each message.
     */
    private int arrayIndex = 0;
    private boolean readIDLength = false;

    private UserListMessage userListMessage;

    private ClientStatusDecoder decoder = new ClientStatusDecoder();

    public UserListMessageDecoder() {
        super(Constants.USER_LIST_MESSAGE_TYPE);
    }

    /**
     * Reads an element count once the buffer holds at least the minimum encoded size of that many elements.
     * Returns -1 if more data is needed.
     */
    private static int readCount(ByteBuffer in, int minElementSize) throws ProtocolDecoderException {
        if (in.remaining() < 4)
            return -1;
        int count = in.getInt(in.position());
        if (count < 0)
            throw new ProtocolDecoderException("Negative element count: " + count);
        // An ID count is checked against 4 bytes per element. For example, 2 IDs need 8 bytes
        // after the count: with 10 remaining (6 after it) this returns -1, and with 12 it consumes
        // the count and returns 2. The long cast stops count times size from overflowing int.
        if ((long) count * minElementSize > in.remaining() - 4)
            return -1;
        in.getInt();
        return count;
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4)
                return null;
            this.type = in.getInt();
            readType = true;
        }

        // The client's types, from CLIENT_ADD_REQUEST up, carry an array of int client IDs; lower
        // types carry full statuses.
        if (type >= UserListMessage.CLIENT_ADD_REQUEST) {
            if (!readIDLength) {
                if (in.remaining() < 4)
                    return null;
                int count = readCount(in, 4);
                if (count < 0)
                    return null;
                clientIDS = new int[count];
                readIDLength = true;
            }
            while (arrayIndex < clientIDS.length) {
                // Each ID is read only when all four of its bytes are present; the IDs already
                // read stay in the array, and arrayIndex marks where to continue.
                if (in.remaining() < 4)
                    return null;
                clientIDS[arrayIndex] = in.getInt();
                arrayIndex++;
            }
            userListMessage = new UserListMessage(type, clientIDS);

        } else {
            if (!readStatusLength) {
                if (in.remaining() < 4)
                    return null;
                // Statuses are only assumed to take at least one byte each, a looser bound than
                // the 4 bytes per ID used in the other branch.
                int count = readCount(in, 1);
                if (count < 0)
                    return null;
                clientList = new ClientStatus[count];
                readStatusLength = true;
            }
            while (arrayIndex < clientList.length) {
                ClientStatus cs = decoder.decodeClientStatus(in);
                if (cs == null)
                    return null;
                clientList[arrayIndex] = cs;
                arrayIndex++;
            }
            userListMessage = new UserListMessage(type, clientList);
        }

        readType = false;
        readStatusLength = false;
        arrayIndex = 0;
        readIDLength = false;

        return userListMessage;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

}
