package ca.drarivia.bench.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A border that paints an image stretched over the whole component, so the image serves as the
 * component's background. Swing paints a border before the children, so they stay on top.
 */
public class ImageBackgroundBorder implements Border {
    private Image image;

    /**
     * @param image The image to paint behind the component's children.
     */
    public ImageBackgroundBorder(Image image) {
        this.image = image;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The component is the observer, so an image still loading repaints it when it arrives.
        g.drawImage(image, x, y, width, height, c);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 0, 0);
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
