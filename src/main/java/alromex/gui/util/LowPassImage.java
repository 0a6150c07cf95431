package alromex.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An antialiased raster picture: drawn at a multiple of its size, then filtered down by
 * averaging each block of mult x mult pixels.
 */
public class LowPassImage {

	private int width;

	private int height;

	private int mult;

	private BufferedImage image;

	/**
	 * Creates a picture to draw on.
	 * @param width width of the result
	 * @param height height of the result
	 * @param imageType type of the image, e.g. BufferedImage.TYPE_INT_ARGB
	 * @param mult oversampling factor
	 */
	public LowPassImage(int width, int height, int imageType, int mult) {
		this.width = width;
		this.height = height;
		this.mult = mult;
		image = new BufferedImage(width * mult, height * mult, imageType);
	}

	private LowPassImage(int width, int height, int mult, BufferedImage image) {
		this.width = width;
		this.height = height;
		this.mult = mult;
		this.image = image;
	}

	/** @return the oversampled width, mult times the result width */
	public int getWidth() {
		return width * mult;
	}

	/** @return the oversampled height, mult times the result height */
	public int getHeight() {
		return height * mult;
	}

	/**
	 * Get a graphics to draw on; it takes the coordinates of the result size.
	 * @return the graphics of the oversampled image
	 */
	public Graphics getGraphics() {
		Graphics2D g = image.createGraphics();
		g.scale(mult, mult);
		return g;
	}

	/**
	 * Filter the drawing down to the result size.
	 * @return a picture holding the filtered image
	 */
	public LowPassImage getLowPassImage() {
		BufferedImage low = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int n = mult * mult;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// sums of premultiplied colour and of alpha over the block
				long a = 0, r = 0, g = 0, b = 0;
				for (int sy = y * mult; sy < (y + 1) * mult; sy++) {
					for (int sx = x * mult; sx < (x + 1) * mult; sx++) {
						int p = image.getRGB(sx, sy);
						int pa = p >>> 24;
						a += pa;
						r += ((p >> 16) & 255) * pa;
						g += ((p >> 8) & 255) * pa;
						b += (p & 255) * pa;
					}
				}
				int rgb = 0;
				if (a > 0) {
					rgb = (int) (a / n) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
				}
				low.setRGB(x, y, rgb);
			}
		}
		return new LowPassImage(width, height, mult, low);
	}

	/**
	 * Draw the picture at (0,0) in the result size.
	 * @param g target graphics
	 */
	public void drawImage(Graphics2D g) {
		g.drawImage(image, 0, 0, width, height, null);
	}
}
