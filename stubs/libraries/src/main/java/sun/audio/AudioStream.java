/*
 * Stand-in for sun.audio.AudioStream (gone from the JDK after 8): a sound stream handed to
 * AudioPlayer. It wraps the stream it is given, which may be null.
 */
package sun.audio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends FilterInputStream
{
	public AudioStream(InputStream in) throws IOException
	{
		super(in);
	}

	InputStream source()
	{
		return in;
	}
}
