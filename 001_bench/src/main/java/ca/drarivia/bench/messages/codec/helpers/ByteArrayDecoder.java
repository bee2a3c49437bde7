/*
 * Reads byte arrays that may span several buffer arrivals, keeping the partial array and position
 * between calls. The length-based method grows its buffer as data arrives instead of allocating
 * the declared length up front. The array-filling method writes into the caller's array and tracks
 * its own offset.
 */
package ca.drarivia.bench.messages.codec.helpers;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;

public class ByteArrayDecoder
{
	private int byteIndex = 0;
	
	private byte[] buffer;
	private int bufferIndex = 0;
	
	public ByteArrayDecoder() {}
	
	public byte[] decodeBytes (ByteBuffer in, int length)
		throws Exception
	{
		if (length < 0)
			throw new ProtocolDecoderException ("Invalid byte array length: " + length);
		
		// The first allocation is capped by the bytes readable now; e.g. length 1000 with 100
		// readable starts at 100.
		if (this.buffer == null)
			this.buffer = new byte[Math.min (length, in.remaining())];
		
		while (this.bufferIndex < length)
		{
			int availableBytes = in.remaining();
			
			if (availableBytes == 0)
				return null;
			
			if (this.bufferIndex == this.buffer.length)
			{
				// Doubles, or grows enough to take all readable bytes if that is more, never past
				// length; e.g. 100 buffered, 300 readable and length 1000 gives 400.
				long wanted = Math.max ((long) this.buffer.length * 2,
						(long) this.bufferIndex + availableBytes);
				byte[] grown = new byte[(int) Math.min (length, wanted)];
				System.arraycopy (this.buffer, 0, grown, 0, this.bufferIndex);
				this.buffer = grown;
			}
			
			int count = Math.min (this.buffer.length - this.bufferIndex,
					availableBytes);
			in.get (this.buffer, this.bufferIndex, count);
			this.bufferIndex += count;
		}
		
		byte[] result = this.buffer;
		this.buffer = null;
		this.bufferIndex = 0;
		
		return result;
	}
	
	public boolean decodeBytes (ByteBuffer in, byte[] bytes)
		throws Exception
	{
		int availableBytes = in.remaining();
		int bytesNeeded = bytes.length - this.byteIndex;
		
		if (availableBytes < bytesNeeded)
		{
			in.get (bytes, this.byteIndex, availableBytes);
			this.byteIndex += availableBytes;
			
			return false;
		}
		
		in.get (bytes, this.byteIndex, bytesNeeded);
		this.byteIndex = 0;
		
		return true;
	}
}
