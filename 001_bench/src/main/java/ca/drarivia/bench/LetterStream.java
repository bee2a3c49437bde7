/*
 * Converts a LetterMessage to and from binary form on data streams, and decodeLetter reads fields
 * in exactly the order encodeLetter writes them. Attached boards are handed to BoardStream. The
 * history of earlier letters is written and read by recursive calls, so each nested letter is
 * embedded in full in the same stream. Every array is prefixed with an int count, and every
 * content part with its type, name and byte length.
 */
package ca.drarivia.bench;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LetterStream
{
	/**
	 * Any failure is printed and rethrown, and the bytes already written stay in the stream.
	 */
	public static void encodeLetter(LetterMessage letter, DataOutputStream dos)
	throws Exception
	{
		try {
			String title = letter.getTitle();
			String senderName = letter.getSenderName();
			String[] recipients = letter.getRecipientNames();
			String[] emailRecipients = letter.getEmailRecipients();
			Content[] content = letter.getContent();
			BoardMessage[] boards = letter.getAttachedBoards();
			LetterMessage[] history = letter.getHistory();
			String date = letter.getDate();
			boolean offline = letter.offline();
	
			// Write out a LetterMessage:
			
			dos.writeUTF(title);
			dos.writeUTF(senderName);
			dos.writeInt(recipients.length);
			for (int i = 0; i < recipients.length; i++) dos.writeUTF(recipients[i]);
			dos.writeInt(emailRecipients.length);
			for (int i = 0; i < emailRecipients.length; i++) dos.writeUTF(emailRecipients[i]);
			dos.writeInt(content.length);
			for (Content c : content) {
				dos.writeUTF(c.getContentType());
				dos.writeUTF(c.getContentName());
				// Raw content bytes follow their length, so the decoder can read exactly that many
				// before the next part.
				byte[] cCon = c.getContent();
				dos.writeInt(cCon.length);
				dos.write(cCon, 0, cCon.length);
			}
			dos.writeInt(boards.length);
			for (int i = 0; i < boards.length; i++) BoardStream.encodeBoard(boards[i], dos);
			dos.writeInt(history.length);
			// Recursion embeds each earlier letter together with its own history, and decodeLetter
			// mirrors this at the same point.
			for (int i = 0; i < history.length; i++) encodeLetter(history[i], dos);
			dos.writeUTF(date);
			dos.writeBoolean(offline);
		}
		catch (Exception e) { e.printStackTrace(); throw e; }
	}
	
	public static LetterMessage decodeLetter(DataInputStream dis)
	throws Exception
	{
		String title = dis.readUTF();
		String senderName = dis.readUTF();
		// Both name lists use the same count-then-strings layout, which readStrings handles.
		String[] recipientNames = readStrings(dis);
		String[] emailRecipients = readStrings(dis);
		int contentCount = readCount(dis);
		List<Content> contentList = new ArrayList<Content>();
		for (int i = 0; i < contentCount; i++) {
			String cType = dis.readUTF();
			String cName = dis.readUTF();
			byte[] cCon = readBytes(dis, readCount(dis));
			contentList.add(new Content(cType, cName, cCon));
		}
		Content[] content = contentList.toArray(new Content[contentList.size()]);
		int boardCount = readCount(dis);
		List<BoardMessage> boardList = new ArrayList<BoardMessage>();
		// BoardStream reads each board in place, so the stream must sit exactly at each board's
		// first byte.
		for (int i = 0; i < boardCount; i++) boardList.add(BoardStream.decodeBoard(dis));
		BoardMessage[] boards = boardList.toArray(new BoardMessage[boardList.size()]);
		int historyCount = readCount(dis);
		List<LetterMessage> historyList = new ArrayList<LetterMessage>();
		for (int i = 0; i < historyCount; i++) historyList.add(decodeLetter(dis));
		LetterMessage[] history = historyList.toArray(new LetterMessage[historyList.size()]);
		String date = dis.readUTF();
		boolean offline = dis.readBoolean();
		
		// Build the LetterMessage:
		
		LetterMessage lm = new LetterMessage(title, senderName, recipientNames, emailRecipients, content, boards, history);
		lm.setDate(date);
		lm.setOffline(offline);
		return lm;
	}

	/**
	 * Throws IOException on a negative count, so it never becomes a loop bound or a buffer size.
	 */
	private static int readCount(DataInputStream dis) throws Exception
	{
		int count = dis.readInt();
		if (count < 0) throw new IOException("Negative length in stream: " + count);
		return count;
	}

	/**
	 * Reads a checked count followed by that many UTF strings. A count of 0 yields an empty array.
	 */
	private static String[] readStrings(DataInputStream dis) throws Exception
	{
		int count = readCount(dis);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) list.add(dis.readUTF());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Loops because read may deliver fewer bytes than asked, and throws EOFException if the stream
	 * ends first. For example, a 10000-byte part is copied as 8192 bytes, then 1808, when each
	 * read fills its request.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
