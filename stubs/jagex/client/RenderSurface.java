/*
 * Stand-in for the game's 2D renderer, which is not part of this library: only the members that
 * WidgetManager calls, drawn with the JDK's java.awt imaging into a BufferedImage. There is no
 * sprite art, so a sprite is drawn as a blank grey box of the size written in the sprite tables.
 */
package jagex.client;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class RenderSurface {

	public BufferedImage image;
	public int spriteWidth[];
	public int spriteHeight[];
	Graphics2D graphics;

	public RenderSurface(int width, int height, int spriteCount) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		graphics = image.createGraphics();
		spriteWidth = new int[spriteCount];
		spriteHeight = new int[spriteCount];
	}

	public static int rgb(int r, int g, int b) {
		return (r << 16) | (g << 8) | b;
	}

	Font font(int font) {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 10 + font * 2);
	}

	public int textWidth(String s, int font) {
		return graphics.getFontMetrics(font(font)).stringWidth(s);
	}

	public int textHeight(int font) {
		return graphics.getFontMetrics(font(font)).getHeight();
	}

	public void drawString(String s, int x, int y, int font, int colour) {
		graphics.setFont(font(font));
		graphics.setColor(new Color(colour));
		graphics.drawString(s, x, y);
	}

	public void fillRect(int x, int y, int width, int height, int colour) {
		graphics.setColor(new Color(colour));
		graphics.fillRect(x, y, width, height);
	}

	public void drawHorizontalLine(int x, int y, int width, int colour) {
		fillRect(x, y, width, 1, colour);
	}

	public void drawVerticalLine(int x, int y, int height, int colour) {
		fillRect(x, y, 1, height, colour);
	}

	public void drawBoxEdge(int x, int y, int width, int height, int colour) {
		graphics.setColor(new Color(colour));
		graphics.drawRect(x, y, width - 1, height - 1);
	}

	public void drawGradient(int x, int y, int width, int height, int topColour, int bottomColour) {
		graphics.setPaint(new GradientPaint(x, y, new Color(topColour), x, y + height - 1, new Color(bottomColour)));
		graphics.fillRect(x, y, width, height);
	}

	public void setClip(int x1, int y1, int x2, int y2) {
		graphics.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	public void resetClip() {
		graphics.setClip(null);
	}

	public void drawSprite(int x, int y, int id) {
		drawSpriteAlpha(x, y, id, 256);
	}

	/**
	 * Alpha is out of 256, so 128 draws the placeholder at half strength.
	 */
	public void drawSpriteAlpha(int x, int y, int id, int alpha) {
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 256f));
		fillRect(x, y, spriteWidth[id], spriteHeight[id], 0x808080);
		graphics.setComposite(AlphaComposite.SrcOver);
	}

}
