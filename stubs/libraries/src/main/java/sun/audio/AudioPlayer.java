/*
 * Stand-in for sun.audio.AudioPlayer (gone from the JDK after 8; the client and JMF's jar call
 * it). start plays a stream through javax.sound.sampled on a thread of its own, so the caller is
 * not blocked; a null stream, an unreadable one or a machine without a mixer plays nothing.
 * stop ends the playing of that stream.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer extends Thread
{
	public static final AudioPlayer player = new AudioPlayer();

	private final Map<InputStream, SourceDataLine> lines = new HashMap<InputStream, SourceDataLine>();

	private AudioPlayer()
	{
		super("Audio Player");
		setDaemon(true);
	}

	public void start(final InputStream in)
	{
		if (in == null || (in instanceof AudioStream && ((AudioStream)in).source() == null))
			return;
		Thread playing = new Thread("Audio Player " + in)
		{
			public void run()
			{
				play(in);
			}
		};
		playing.setDaemon(true);
		playing.start();
	}

	public void stop(InputStream in)
	{
		SourceDataLine line;
		synchronized (lines)
		{
			line = lines.remove(in);
		}
		if (line != null)
			line.close();
	}

	private void play(InputStream in)
	{
		SourceDataLine line = null;
		try
		{
			AudioInputStream audio = AudioSystem.getAudioInputStream(in.markSupported() ? in : new BufferedInputStream(in));
			if (!AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, audio.getFormat())))
				audio = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, audio);
			line = AudioSystem.getSourceDataLine(audio.getFormat());
			line.open(audio.getFormat());
			synchronized (lines)
			{
				lines.put(in, line);
			}
			line.start();
			byte[] buffer = new byte[4096 - 4096 % Math.max(1, audio.getFormat().getFrameSize())];
			int read;
			while (line.isOpen() && (read = audio.read(buffer, 0, buffer.length)) > 0)
				line.write(buffer, 0, read);
			if (line.isOpen())
				line.drain();
		}
		catch (Exception | LinkageError e)
		{
			// No mixer, no device or a stream that is not sound: nothing plays.
		}
		finally
		{
			if (line != null)
			{
				synchronized (lines)
				{
					lines.remove(in, line);
				}
				line.close();
			}
		}
	}
}
