package ca.drarivia.bench;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.ImageIcon;

/**
 * Turns images into compressed JPEG bytes and back, for board backgrounds and ads.
 */
public class ImageKit
{
	/**
	 * Decodes compressed image data (any format ImageIO reads). Returns null, after printing the
	 * error, when the data cannot be read.
	 */
	public static BufferedImage read(byte[] data)
	{
		try {
			return ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the image as a JPEG at the given quality, 0 (smallest) to 1 (best). The stream is left
	 * open.
	 */
	public static void write(BufferedImage image, float quality, OutputStream out)
	throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally {
			// Closing this cache stream flushes it without closing the caller's stream.
			ios.close();
			writer.dispose();
		}
	}

	public static byte[] toByteArray(BufferedImage image, float quality)
	throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(image, quality, out);
		return out.toByteArray();
	}

	/**
	 * Copies any image into an RGB BufferedImage, first waiting until a Toolkit image has finished
	 * loading.
	 */
	public static BufferedImage convertToBuffered(Image image)
	{
		// ImageIcon waits for the image to load before it returns.
		image = new ImageIcon(image).getImage();
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bi;
	}
}
