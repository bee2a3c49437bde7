/*
 * Exercises ImageKit: JPEG quality sets the output size, encoded bytes decode back to the same
 * size and colour, an ImageBackground serializes with its compressed bytes intact, and a saved
 * JPEG loads through the AWT Toolkit.
 */
package ca.drarivia.bench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageKitTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static BufferedImage noisyImage()
	{
		BufferedImage bi = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		// Seed 1 makes every call paint the identical image, so the two encodings below differ
		// only in quality.
		Random random = new Random(1);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				bi.setRGB(x, y, x < 32 ? 0xff0000 : random.nextInt(0xffffff));
		return bi;
	}

	private static void assertReddish(BufferedImage bi)
	{
		// Pixel 10,10 lies in the red half; JPEG is lossy, so the check uses thresholds instead of
		// an exact value.
		Color c = new Color(bi.getRGB(10, 10));
		assertTrue(c.toString(), c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);
	}

	@Test
	public void jpegQualitySetsSizeAndImageReadsBack() throws Exception
	{
		byte[] low = ImageKit.toByteArray(noisyImage(), 0.1f);
		byte[] high = ImageKit.toByteArray(noisyImage(), 1f);
		assertTrue(low.length + " < " + high.length, low.length < high.length);
		BufferedImage back = ImageKit.read(low);
		assertEquals("64x48", back.getWidth() + "x" + back.getHeight());
		assertReddish(back);
	}

	@Test
	public void imageBackgroundSerializes() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(Samples.image());
		out.close();
		ImageBackground back = (ImageBackground) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("40x30", back.getWidth() + "x" + back.getHeight());
		// Samples.image() encodes afresh here, so this also needs the same image to give the same
		// JPEG bytes each time.
		assertArrayEquals(Samples.image().getCompressedImageData(), back.getCompressedImageData());
	}

	@Test
	public void savedJpgLoadsThroughToolkit() throws Exception
	{
		File file = folder.newFile("board.jpg");
		FileOutputStream out = new FileOutputStream(file);
		ImageKit.write(noisyImage(), 1, out);
		out.close();
		// Toolkit images load in the background, so convertToBuffered must wait for loading before
		// the width and height are known.
		BufferedImage loaded = ImageKit.convertToBuffered(Toolkit.getDefaultToolkit().getImage(file.getPath()));
		assertEquals("64x48", loaded.getWidth() + "x" + loaded.getHeight());
		assertReddish(loaded);
	}
}
