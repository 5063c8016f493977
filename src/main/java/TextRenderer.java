import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text in the font, and numbers from digit sheets: a digit sheet holds the digits 0 to 9 side by
 * side in each of its three rows, one row per colour.
 */
public class TextRenderer
{
	/**
	 * Writes one unwrapped, shadowed, left-aligned block clipped to the whole screen, starting at
	 * (x, y).
	 */
	public static void drawText(Graphics g, String text, Font font, int lineHeight, int x, int y, int color)
	{
		drawText(g, text.toCharArray(), font, lineHeight, 0, text.length(), x, y, 0, 0, 0, Screen.width, Screen.height,
				color, true, false, 0);
	}

	/**
	 * Draws up to length characters from offset inside the clip rectangle. With wrapWidth above 0,
	 * a line breaks before the word that would pass it; lines stand lineHeight + gap apart, centred
	 * on x when centred is set, with a black shadow when shadow is set. Returns the line count.
	 */
	public static int drawText(Graphics g, char[] text, Font font, int lineHeight, int offset, int length, int x, int y,
			int wrapWidth, int clipX, int clipY, int clipW, int clipH, int color, boolean shadow, boolean centred, int gap)
	{
		// Caps the end at the array so an offset + length past it draws only what is there.
		int end = Math.min(text.length, offset + length);
		g.setClip(clipX, clipY, clipW, clipH);
		g.setFont(font);
		int lines = 0;
		int start = offset;
		while (start < end)
		{
			int stop = start;
			int space = -1;
			while (stop < end)
			{
				if (text[stop] == ' ') space = stop;
				// The width check covers the characters up to and including stop. A break needs a
				// space after the line's first character, so a word wider than wrapWidth still
				// goes out whole on one line.
				if (wrapWidth > 0 && space > start && font.charsWidth(text, start, stop + 1 - start) > wrapWidth)
				{
					stop = space;
					break;
				}
				stop++;
			}
			int lineX = centred ? x - font.charsWidth(text, start, stop - start) / 2 : x;
			int lineY = y + lines * (lineHeight + gap);
			if (shadow)
			{
				g.setColor(0x000000);
				g.drawChars(text, start, stop - start, lineX + 1, lineY + 1, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(color);
			g.drawChars(text, start, stop - start, lineX, lineY, Graphics.TOP | Graphics.LEFT);
			lines++;
			// Skips the break character; on the last line stop is end and the loop ends.
			start = stop + 1;
		}
		return lines;
	}

	/**
	 * Draws "value/max" from a digit sheet, the slash in slashColor. Returns the x after it.
	 */
	public static int drawText(Graphics g, Sprite digits, int width, int value, int row, int max, int maxRow, int spacing,
			int x, int y, int align, int slashColor)
	{
		x = drawNumber(g, digits.getImage(), value, spacing, x, y, align, width, row, false, null, 0, null, null, null);
		g.setColor(slashColor);
		// The slash is one line from near the bottom of a digit row, height / 3 - 1 below y, up to
		// y at two pixels to the right. max then starts at x + 5.
		g.drawLine(x + 1, y + digits.getImage().getHeight() / 3 - 1, x + 3, y);
		return drawNumber(g, digits.getImage(), max, spacing, x + 5, y, align, width, maxRow, false, null, 0, null, null,
				null);
	}

	/**
	 * Draws a number from row row of a digit sheet: the prefix image and prefixGap, the plus or the
	 * minus image by the value's sign, the digits (zero-padded to width when pad is set) spacing
	 * apart, then the suffix image; null images are left out. align -1 puts the left edge on x, 0
	 * the centre and 1 the right edge. Returns the x after the number.
	 */
	public static int drawNumber(Graphics g, Image digits, int value, int spacing, int x, int y, int align, int width,
			int row, boolean pad, Image prefix, int prefixGap, Image plus, Image minus, Image suffix)
	{
		// The sign goes to the plus or minus image, so only the magnitude is drawn in digits.
		String number = String.valueOf(Math.abs(value));
		while (pad && number.length() < width)
			number = "0" + number;
		// A sheet is 10 digits wide and 3 colour rows high, so a 100 x 36 sheet gives 10 x 12
		// digits.
		int w = digits.getWidth() / 10;
		int h = digits.getHeight() / 3;
		Image sign = value < 0 ? minus : plus;
		int total = number.length() * (w + spacing) + (prefix == null ? 0 : prefix.getWidth() + prefixGap)
				+ (sign == null ? 0 : sign.getWidth()) + (suffix == null ? 0 : suffix.getWidth());
		// align -1 shifts by 0, align 0 by half and align 1 by all of total. For example, total 31
		// at align 0 moves x back 15.
		x -= total * (align + 1) / 2;
		if (prefix != null)
		{
			g.drawImage(prefix, x, y, Graphics.TOP | Graphics.LEFT);
			x += prefix.getWidth() + prefixGap;
		}
		if (sign != null)
		{
			g.drawImage(sign, x, y, Graphics.TOP | Graphics.LEFT);
			x += sign.getWidth();
		}
		for (int i = 0; i < number.length(); i++)
		{
			// The character minus '0' picks the digit's column on the sheet.
			g.drawRegion(digits, (number.charAt(i) - '0') * w, row * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += w + spacing;
		}
		if (suffix != null)
		{
			g.drawImage(suffix, x, y, Graphics.TOP | Graphics.LEFT);
			x += suffix.getWidth();
		}
		return x;
	}

	/**
	 * Moves current toward target by at most step.
	 */
	public static int approach(int current, int target, int step)
	{
		// Never passes target, so repeated calls settle exactly on it.
		if (current < target) return Math.min(current + step, target);
		return Math.max(current - step, target);
	}

	/**
	 * Adds add to value, kept between 0 and the largest number of the given digit count.
	 */
	public static int grow(int value, int add, int digits)
	{
		// For example, digits 3 gives max 1000, so the result stays within 0 to 999.
		int max = 1;
		for (int i = 0; i < digits; i++)
			max *= 10;
		return Math.max(0, Math.min(value + add, max - 1));
	}
}
