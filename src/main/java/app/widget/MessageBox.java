package app.widget;

import javax.microedition.lcdui.Graphics;

/**
 * A modal dialog over the whole screen. Type 0 informs and closes with OK or fire, type 1 asks and
 * answers 1 for OK or fire and 0 for Back, type 6 is a notice that any key closes. The style holds
 * the Graphics anchor bits HCENTER (1) and VCENTER (2) that place the text.
 */
public final class MessageBox {
   public static int lastKey = -1;
   private static final int TEXT_X = 6, TEXT_WIDTH = 116, BOTTOM = 140;
   private final int type;
   private final int style;
   private final char[] text;
   private final char[] title;
   private final BitmapFont font;
   private final int softKeys;
   private final short[][] lines;
   private final int top;
   private final int visibleLines;
   private int firstLine = 0;

   private MessageBox(int type, int style, char[] text, char[] title, BitmapFont font, int softKeys) {
      this.type = type;
      this.style = style;
      this.text = text;
      this.title = title;
      this.font = font;
      this.softKeys = softKeys;
      lines = font.wrap(text, TEXT_WIDTH);
      top = title == null ? 8 : 10 + font.lineHeight + font.lineGap;
      visibleLines = (BOTTOM - top) / (font.lineHeight + font.lineGap);
   }

   // Runs on the game loop's thread and returns once the dialog is answered.
   public static int show(int type, int style, char[] text, char[] title, BitmapFont font,
                          GameCanvas canvas, int softKeys) {
      MessageBox box = new MessageBox(type, style, text, title, font, softKeys);
      GameCanvas.activeDialog = box;
      int result = -1;
      while (result == -1 && GameCanvas.running) {
         // The key that opened the dialog is still being handled: its event is not a new one.
         GameCanvas.keypad.event = -100;
         char key = GameCanvas.keypad.nextKey();
         if (GameCanvas.keypad.event == 0) lastKey = key;
         if (lastKey != -1) {
            result = box.answer((char) lastKey);
            lastKey = -1;
         }
         canvas.repaint();
         canvas.serviceRepaints();
         try {
            Thread.sleep(20L);
         } catch (InterruptedException e) {
         }
      }
      GameCanvas.activeDialog = null;
      canvas.repaint();
      return result;
   }

   private int answer(char key) {
      if (type == 6) return 1;
      if (key == '\0' || key == '\u0002') return 1;
      if (key == '\u0001' && type == 1) return 0;
      if (key == '\u0005' && firstLine > 0) firstLine--;
      else if (key == '\u0006' && firstLine + visibleLines < lines.length) firstLine++;
      return -1;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 128, 160);
      GameCanvas.clearScreen(g);
      g.setColor(0xFFDF21);
      g.drawRect(2, 2, 123, BOTTOM + 1);
      font.setPalette(0);
      if (title != null) font.drawString(g, new String(title), 64, 6, Graphics.HCENTER | Graphics.TOP);
      int y = top;
      int step = font.lineHeight + font.lineGap;
      if ((style & Graphics.VCENTER) != 0 && lines.length < visibleLines)
         y += (BOTTOM - top - lines.length * step) >> 1;
      font.drawLines(g, text, lines, TEXT_X, y, TEXT_WIDTH,
            (style & Graphics.HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT, firstLine, visibleLines);
      if (firstLine > 0) ScrollPager.drawArrow(g, 64, top - 5, 4, true);
      if (firstLine + visibleLines < lines.length) ScrollPager.drawArrow(g, 64, BOTTOM - 3, 4, false);
      GameCanvas.drawSoftKeys(g, softKeys);
   }
}
