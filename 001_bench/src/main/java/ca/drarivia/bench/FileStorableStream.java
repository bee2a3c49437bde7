/*
 * Converts a FileStorable to and from binary form on data streams. encodeFile writes the counted
 * recipient names, sender, date, file name, length-prefixed file bytes and offline flag.
 * decodeFile reads them back in that same order, then applies the date and offline flag through
 * setters. Negative counts are rejected, and the file bytes are copied in chunks of up to 8192.
 */
package ca.drarivia.bench;

import ca.drarivia.bench.messages.FileStorable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileStorableStream
{
	public static void encodeFile(FileStorable file, DataOutputStream dos)
	throws Exception
	{
		String[] recipientNames = file.getRecipientNames();
		String senderName = file.getSenderName();
		String date = file.getDate();
		String fileName = file.getFileName();
		byte[] fileData = file.getFileData();
		boolean offline = file.offline();
		
		dos.writeInt(recipientNames.length);
		for (String recipient : recipientNames) dos.writeUTF(recipient);
		dos.writeUTF(senderName);
		dos.writeUTF(date);
		dos.writeUTF(fileName);
		// The length prefix tells decodeFile exactly how many raw bytes follow before the offline
		// flag.
		dos.writeInt(fileData.length);
		dos.write(fileData);
		dos.writeBoolean(offline);
	}
	
	public static FileStorable decodeFile(DataInputStream dis)
	throws Exception
	{
		int recipientCount = readCount(dis);
		List<String> recipientList = new ArrayList<String>();
		for (int i = 0; i < recipientCount; i++) recipientList.add(dis.readUTF());
		String[] recipientNames = recipientList.toArray(new String[recipientList.size()]);
		String senderName = dis.readUTF();
		String date = dis.readUTF();
		String fileName = dis.readUTF();
		byte[] fileData = readBytes(dis, readCount(dis));
		boolean offline = dis.readBoolean();
		
		FileStorable fs = new FileStorable(recipientNames, senderName, fileName, fileData);
		fs.setDate(date);
		fs.setOffline(offline);
		return fs;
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
	 * Loops because read may return fewer bytes than asked. A stream that ends first raises
	 * EOFException, and a length of 0 returns an empty array.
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
