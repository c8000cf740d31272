/*
 * Loads a real font file and its strip image, then checks where wrap breaks text and what
 * drawBoxed and drawString paint into a 128 x 160 image, read back pixel by pixel. loadFont parses
 * the font file's glyph records a second time into the widths table, so expected widths come from
 * the file and not from BitmapFont's own measuring. All tests share the one static font instance,
 * and each drawing test sets its palette before it draws.
 */
package app.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public final class BitmapFontTest {
   private static final String NAME = "DDerby_mediumfont240";
   private static final String TEXT = "\u00bfPuedes juntar monedas del mismo valor?\n"
         + "Haz filas que sumen el n\u00famero pedido antes de que la pila llegue arriba. "
         + "\u00a1Supercalifragilisticoespialidoso!\n\nFIN";
   private static final int BACKGROUND = 0xFF0D3074;
   private static BitmapFont font;
   // Advance of every char as the font file gives it; chars the font lacks advance like a space.
   private static final int[] widths = new int[65536];

   @BeforeClass
   public static void loadFont() {
      // The started MIDlet sets up the phone that images need; the test's own font keeps its palette.
      Phone.start();
      byte[] data = ImageLoader.getInstance().readResource(NAME + ".ajo");
      font = new BitmapFont(data, 0, NAME);
      // The glyph count is the big-endian short at bytes 2 and 3. The records start at byte 4 and
      // take five bytes each: char code, strip x, then the width at record offset 4.
      int count = (data[2] & 0xFF) << 8 | data[3] & 0xFF, space = 0;
      for (int i = 0, p = 4; i < count; i++, p += 5)
         if (data[p] == 0 && data[p + 1] == ' ') space = data[p + 4] & 0xFF;
      // Missing chars get the space's advance, which matches BitmapFont's advance whenever the
      // font has a space glyph.
      Arrays.fill(widths, space);
      for (int i = 0, p = 4; i < count; i++, p += 5)
         widths[(data[p] & 0xFF) << 8 | data[p + 1] & 0xFF] = data[p + 4] & 0xFF;
   }

   // The timeout catches a wrap that stops advancing.
   @Test(timeout = 5000)
   public void wrapBreaksAtSpacesAndNewlinesWithinTheWidth() {
      // At exactly the width of "uno dos", the space after it no longer fits. Since it is the last
      // space seen, it becomes the break.
      assertLines("uno dos tres", width("uno dos"), new String[] {"uno dos", "tres"});
      // One pixel less and the "s" of "dos" overflows, so the break falls back to the space after
      // "uno".
      assertLines("uno dos tres", width("uno dos") - 1, new String[] {"uno", "dos", "tres"});
      assertLines("uno dos tres", width("uno dos tres"), new String[] {"uno dos tres"});
      assertLines("uno\ndos", 128, new String[] {"uno", "dos"});
      // The doubled newline yields an empty line. The trailing newline adds none, because wrap
      // stops once its position reaches the end.
      assertLines("uno\n\ndos\n", 128, new String[] {"uno", "", "dos"});
      // A break at the width does not add a blank line for the newline right after it.
      assertLines("uno dos \ntres", width("uno dos"), new String[] {"uno dos", "tres"});
      // Words longer than the width are cut by characters, at least one char a line.
      assertLines("ab cd", 1, new String[] {"a", "b", "c", "d"});
      // With no space, the cut falls right where the width runs out, so the second line starts at
      // "d".
      assertLines("abcdef", width("abc"), new String[] {"abc", "def"});

      // Wrap drops the spaces at breaks and at line ends, so only the text without spaces and
      // newlines can be compared with the joined lines.
      String visible = TEXT.replace(" ", "").replace("\n", "");
      int[] sizes = {20, 30, 50, 88, 108, 124};
      for (int k = 0; k < sizes.length; k++) {
         char[] text = TEXT.toCharArray();
         short[][] lines = font.wrap(text, sizes[k]);
         StringBuffer joined = new StringBuffer();
         for (int i = 0; i < lines.length; i++) {
            String line = new String(text, lines[i][0], lines[i][1]);
            assertTrue(line + " wider than " + sizes[k], width(line) <= sizes[k]);
            assertFalse(line.startsWith(" ") || line.endsWith(" ") || line.indexOf('\n') >= 0);
            joined.append(line.replace(" ", ""));
         }
         assertEquals("nothing lost at width " + sizes[k], visible, joined.toString());
      }
   }

   @Test
   public void drawBoxedDrawsOnlyTheLinesThatFitTheBox() {
      int step = font.lineHeight + font.lineGap;
      // The text needs more than three lines at this width, so the box really cuts text off.
      assertTrue(font.wrap(TEXT.toCharArray(), 120).length > 3);
      // Three lines fit; the fourth would end one pixel below the box, so it is not drawn at all.
      int top = 10, height = 4 * step - font.lineGap - 1;
      // drawBoxed fits (height + lineGap) / step = (4 * step - 1) / step = 3 lines, and the box
      // spans x 4 to 124.
      int[] pixels = draw(TEXT, 4, top, 120, height, 0);
      for (int y = 0; y < 160; y++) {
         for (int x = 0; x < 128; x++) {
            boolean set = pixels[y * 128 + x] != BACKGROUND;
            // Palette 0 recolours the strip to white, so every changed pixel must be opaque white.
            if (set) assertEquals(0xFFFFFFFF, pixels[y * 128 + x]);
            assertFalse("pixel outside the box at " + x + "," + y,
                  set && (y < top || y >= top + height || x < 4 || x >= 124));
         }
      }
      for (int line = 0; line < 3; line++) assertTrue(anySet(pixels, top + line * step, font.lineHeight));
      assertFalse(anySet(pixels, top + 3 * step, 160 - top - 3 * step));

      // A box lower than a line draws nothing; palette 1 draws in light yellow.
      assertFalse(anySet(draw(TEXT, 4, top, 120, font.lineHeight - 1, 0), 0, 160));
      // A height of exactly lineHeight gives (lineHeight + lineGap) / step = 1 line.
      pixels = draw(TEXT, 4, top, 120, font.lineHeight, 1);
      assertTrue(anySet(pixels, top, font.lineHeight));
      for (int i = 0; i < pixels.length; i++)
         assertTrue(pixels[i] == BACKGROUND || pixels[i] == 0xFFFFDF21);
   }

   @Test
   public void drawStringPlacesTheTextByTheAnchor() {
      Image image = Image.createImage(128, 160);
      Graphics g = image.getGraphics();
      g.setColor(BACKGROUND);
      g.fillRect(0, 0, 128, 160);
      font.setPalette(0);
      // The soft-key label: right edge at x 128, centred on y 151.
      font.drawString(g, "Men\u00fa", 128, 151, Graphics.RIGHT | Graphics.VCENTER);
      int[] pixels = new int[128 * 160];
      image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
      int minX = 128, maxX = -1, minY = 160, maxY = -1;
      for (int i = 0; i < pixels.length; i++) {
         if (pixels[i] == BACKGROUND) continue;
         minX = Math.min(minX, i % 128);
         maxX = Math.max(maxX, i % 128);
         minY = Math.min(minY, i / 128);
         maxY = Math.max(maxY, i / 128);
      }
      // Right anchoring with drawString's zero width moves x back by the line's advance, so the
      // glyphs lie between 128 - width("Menú") and 127.
      assertTrue(maxX >= 128 - widths['a'] && minX >= 128 - width("Men\u00fa"));
      // One line is lineHeight tall, and VCENTER moves y up by half of it.
      int lineTop = 151 - (font.lineHeight >> 1);
      assertTrue(minY >= lineTop && maxY < lineTop + font.lineHeight);
   }

   private static void assertLines(String s, int width, String[] expected) {
      char[] text = s.toCharArray();
      short[][] lines = font.wrap(text, width);
      String[] got = new String[lines.length];
      for (int i = 0; i < lines.length; i++) got[i] = new String(text, lines[i][0], lines[i][1]);
      assertArrayEquals(s + " at " + width, expected, got);
   }

   /**
    * Sums the file's advances, independent of BitmapFont's own measuring.
    */
   private static int width(String s) {
      int w = 0;
      for (int i = 0; i < s.length(); i++) w += widths[s.charAt(i)];
      return w;
   }

   /**
    * Renders one drawBoxed call, centred horizontally in the box, over a blank background, and
    * returns the image's pixels row by row.
    */
   private static int[] draw(String s, int x, int y, int width, int height, int palette) {
      Image image = Image.createImage(128, 160);
      Graphics g = image.getGraphics();
      g.setColor(BACKGROUND);
      g.fillRect(0, 0, 128, 160);
      font.setPalette(palette);
      font.drawBoxed(g, s, x, y, width, height, Graphics.TOP | Graphics.HCENTER);
      int[] pixels = new int[128 * 160];
      image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
      return pixels;
   }

   private static boolean anySet(int[] pixels, int top, int rows) {
      // Rows are clamped to the image, so a range running past its bottom stops at row 160.
      for (int i = Math.max(0, top) * 128; i < Math.min(160, top + rows) * 128; i++)
         if (pixels[i] != BACKGROUND) return true;
      return false;
   }
}
