package app.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A proportional bitmap font: glyphs cut from one strip image /x/<name>.png (white on
 * transparent, one row of glyphs, lineHeight pixels high). The font file, big-endian:
 *   byte lineHeight, byte lineGap, short glyph count,
 *   then per glyph: short char code, short x of the glyph in the strip, byte width (its advance).
 */
public final class BitmapFont {
   /**
    * The palette index is the slot in images, so each entry here gets one recoloured strip.
    */
   private static final int[] PALETTES = {0xFFFFFF, 0xFFDF21};
   public int lineHeight, lineGap;
   private final char[] codes;
   private final int[] glyphX, glyphW;
   // Glyph index + 1 of the chars below 256, 0 when the font lacks the char.
   private final short[] latin = new short[256];
   private final int spaceWidth;
   private final Image[] images = new Image[PALETTES.length];
   private int palette;

   public BitmapFont(byte[] data, int offset, String name) {
      int p = offset;
      lineHeight = data[p++] & 0xFF;
      lineGap = data[p++] & 0xFF;
      int count = (data[p++] & 0xFF) << 8 | data[p++] & 0xFF;
      codes = new char[count];
      glyphX = new int[count];
      glyphW = new int[count];
      for (int i = 0; i < count; i++) {
         codes[i] = (char) ((data[p++] & 0xFF) << 8 | data[p++] & 0xFF);
         glyphX[i] = (data[p++] & 0xFF) << 8 | data[p++] & 0xFF;
         glyphW[i] = data[p++] & 0xFF;
         // Index + 1 is stored so that the zero of a fresh array means "no glyph". With duplicate
         // codes the last one wins, as in glyph().
         if (codes[i] < 256) latin[codes[i]] = (short) (i + 1);
      }
      int space = glyph(' ');
      // A font without a space glyph uses a third of the line height, e.g. 12 gives 4.
      spaceWidth = space < 0 ? lineHeight / 3 : glyphW[space];
      Image strip = ImageLoader.loadImage(name + ".png");
      // Without a strip the images stay null: drawLine then draws nothing, but wrap and the widths
      // still work.
      if (strip == null) return;
      // One recoloured copy of the strip per palette, keeping the strip's alpha.
      int w = strip.getWidth(), h = strip.getHeight();
      int[] src = new int[w * h], rgb = new int[w * h];
      strip.getRGB(src, 0, w, 0, 0, w, h);
      for (int k = 0; k < PALETTES.length; k++) {
         // Only the alpha of the strip is kept, and the palette colour replaces every pixel's RGB.
         for (int i = 0; i < src.length; i++) rgb[i] = src[i] & 0xFF000000 | PALETTES[k];
         images[k] = Image.createRGBImage(rgb, w, h, true);
      }
   }

   /** 0 white, 1 light yellow; other values are ignored. */
   public void setPalette(int index) {
      if (index >= 0 && index < PALETTES.length) palette = index;
   }

   public void drawString(Graphics g, String s, int x, int y, int anchor) {
      char[] text = s.toCharArray();
      int lines = 1;
      for (int i = 0; i < text.length; i++) if (text[i] == '\n') lines++;
      // The gap falls only between lines, e.g. 2 lines of height 12 with gap 2 give 2 * 14 - 2 =
      // 26.
      int height = lines * (lineHeight + lineGap) - lineGap;
      if ((anchor & Graphics.BOTTOM) != 0) y -= height;
      else if ((anchor & Graphics.VCENTER) != 0) y -= height >> 1;
      int start = 0;
      // The pass at i == length flushes the last line, so a trailing newline draws an empty last
      // line.
      for (int i = 0; i <= text.length; i++) {
         if (i < text.length && text[i] != '\n') continue;
         drawLine(g, text, start, i - start, x, 0, y, anchor);
         start = i + 1;
         y += lineHeight + lineGap;
      }
   }

   public void drawBoxed(Graphics g, String s, int x, int y, int width, int height, int anchor) {
      char[] text = s.toCharArray();
      // Line k (from 0) fits when k * (lineHeight + lineGap) + lineHeight <= height.
      drawLines(g, text, wrap(text, width), x, y, width, anchor, 0,
            (height + lineGap) / (lineHeight + lineGap));
   }

   public void drawLines(Graphics g, char[] text, short[][] lines, int x, int y, int width,
                         int align, int firstLine, int count) {
      // A negative firstLine is allowed: lines before 0 are skipped but still move y down.
      int end = Math.min(lines.length, firstLine + count);
      for (int i = firstLine; i < end; i++, y += lineHeight + lineGap)
         if (i >= 0) drawLine(g, text, lines[i][0], lines[i][1], x, width, y, align);
   }

   public short[][] wrap(char[] text, int width) {
      Vector lines = new Vector();
      int n = text.length, pos = 0;
      while (pos < n) {
         int end = pos, w = 0, brk = -1;
         while (end < n && text[end] != '\n') {
            if (text[end] == ' ') brk = end;
            int cw = advance(text[end]);
            // A char that would pass the width ends the line before it.
            if (w + cw > width) break;
            w += cw;
            end++;
         }
         int next = end + 1;
         if (end < n && text[end] != '\n') {
            // Too wide: break at the last space, else cut the word (at least one char a line).
            if (brk > pos) {
               end = brk;
               next = brk + 1;
            } else {
               // When even the first char is too wide, it still takes one char, so pos always
               // advances.
               end = Math.max(end, pos + 1);
               next = end;
            }
            while (next < n && text[next] == ' ') next++;
            // A newline right after a wrap break is consumed, so it adds no blank line.
            if (next < n && text[next] == '\n') next++;
         }
         int length = end - pos;
         while (length > 0 && text[pos + length - 1] == ' ') length--;
         // Positions are stored as shorts, so this holds only for texts of up to 32767 chars.
         lines.addElement(new short[] {(short) pos, (short) length});
         pos = next;
      }
      short[][] result = new short[lines.size()][];
      lines.copyInto(result);
      return result;
   }

   // Draws text[start, start + length) in [x, x + width] placed by the anchor's horizontal bits.
   private void drawLine(Graphics g, char[] text, int start, int length, int x, int width, int y,
                         int anchor) {
      Image image = images[palette];
      // Lines entirely above or below the clip are skipped before any measuring.
      if (image == null || y >= g.getClipY() + g.getClipHeight() || y + lineHeight <= g.getClipY())
         return;
      if ((anchor & (Graphics.RIGHT | Graphics.HCENTER)) != 0) {
         int w = 0;
         for (int i = start; i < start + length; i++) w += advance(text[i]);
         // This parses as (width - w) >> 1. With width 0, as drawString passes, RIGHT puts the
         // right edge at x.
         x += (anchor & Graphics.RIGHT) != 0 ? width - w : width - w >> 1;
      }
      for (int i = start; i < start + length; i++) {
         int k = glyph(text[i]);
         // A char the font lacks advances like a space and draws nothing.
         if (k < 0) {
            x += spaceWidth;
            continue;
         }
         // Transform 0 is Sprite.TRANS_NONE.
         if (text[i] != ' ' && glyphW[k] > 0)
            g.drawRegion(image, glyphX[k], 0, glyphW[k], image.getHeight(), 0, x, y,
                  Graphics.TOP | Graphics.LEFT);
         x += glyphW[k];
      }
   }

   private int advance(char c) {
      int k = glyph(c);
      return k < 0 ? spaceWidth : glyphW[k];
   }

   private int glyph(char c) {
      if (c < 256) return latin[c] - 1;
      // Searching from the end makes the last duplicate win, matching the latin table.
      for (int i = codes.length - 1; i >= 0; i--) if (codes[i] == c) return i;
      return -1;
   }
}
