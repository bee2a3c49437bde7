/*
 * Background that keeps compressed image bytes and decodes them with ImageKit.read, once in the
 * constructor and again in readObject. Only the bytes and the two int sizes are serialized,
 * because the decoded image field is transient. draw scales the decoded image into the rectangle
 * it is given.
 */
package ca.drarivia.bench.whiteboard.backgrounds;

import ca.drarivia.bench.ImageKit;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ImageBackground extends Background implements Serializable
/**
 * A background image
 */
{

	private int width;
	private int height;
	private transient BufferedImage bimage;
	private byte[] compressedData;

	public ImageBackground(byte[] compressedData, int width, int height)
	{
		this.compressedData = compressedData;
		this.width = width;
		this.height = height;
		bimage = ImageKit.read(compressedData);
	}

	/**
	 * The decoded image is not serializable, so it is decoded again from the compressed bytes.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		bimage = ImageKit.read(compressedData);
	}

	public byte[] getCompressedImageData()
	{
		return compressedData;
	}

	/**
	 * Reports the decoded image's width, not the width passed to the constructor.
	 */
	public int getWidth()
	{
		return bimage.getWidth(null);
	}

	public int getHeight()
	{
		return bimage.getHeight(null);
	}

	public boolean isAnImage()
	{
		return true;
	}

	public void draw(Graphics2D g2d, int drawXLoc, int drawYLoc, int w, int h)
	{
		// Scales the image to w by h with its top-left corner at the given location, using no
		// image observer.
		g2d.drawImage(bimage, drawXLoc, drawYLoc, w, h, null);
	}
}
