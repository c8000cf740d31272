/*
 * Plays the first piece of a game through the emulated phone. The test passes the level intro,
 * steps the piece left and right, turns it and drops it, then checks that coins with positive
 * scores sit in cells 49 to 55, which it treats as the bottom row of a board read seven cells
 * wide. Finally it calls paint directly with a counting Graphics, expecting one 160-pixel-high
 * image drawn on the calling thread and none on any other thread.
 */
package app.widget;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class GameTest {
   static ValueSearchGame piece(GameCanvas canvas) throws Exception {
      // The piece field is read by reflection, with setAccessible so that Java's access checks do
      // not block it.
      Field field = GameCanvas.class.getDeclaredField("piece");
      field.setAccessible(true);
      return (ValueSearchGame) field.get(canvas);
   }

   @Test
   public void aPieceMovesTurnsDropsAndLandsInTheBottomRow() throws Exception {
      GameCanvas canvas = Phone.startGame();
      while (GameCanvas.levelIntro) Phone.press(Phone.FIRE);
      ValueSearchGame piece = piece(canvas);
      Phone.await("the first piece", () -> piece.started);
      // The column is the cell index modulo 7, so cell 17 gives column 3 and a step left must then
      // show column 2.
      int column = piece.cells[0] % 7;
      Phone.press(Phone.LEFT);
      Phone.await("a step left", () -> piece.cells[0] % 7 == column - 1);
      Phone.press(Phone.RIGHT);
      Phone.await("a step right", () -> piece.cells[0] % 7 == column);
      Phone.press(Phone.FIRE);
      Phone.await("the turn", () -> piece.orientation == 2);
      Phone.press(Phone.DOWN);
      // A landed piece shows started as false and state as 1.
      Phone.await("the landing", () -> !piece.started && piece.state == 1);
      int landed = 0;
      for (int cell = 49; cell < 56; cell++) {
         if (canvas.cellFilled[cell]) {
            landed++;
            assertTrue("valued coin", canvas.cellScores[cell] > 0);
         }
      }
      assertTrue("coins in the bottom row", landed > 0);

      // paint draws the whole frame itself, on its own thread, before it returns.
      Phone.await("no frame in the making", () -> canvas.renderIdle);
      Thread painter = Thread.currentThread();
      int[] frames = { 0, 0 };
      canvas.paint(new Graphics() {
         public void drawImage(Image image, int x, int y, int anchor) {
            // Only images 160 pixels high count as frames, in slot 0 on the test's own thread and
            // in slot 1 on any other.
            if (image.getHeight() == 160) frames[Thread.currentThread() == painter ? 0 : 1]++;
         }
      });
      // The pause lets any other thread draw, which would show up in frames[1].
      Phone.sleep(200);
      assertArrayEquals("frames drawn by paint, and by other threads", new int[] { 1, 0 }, frames);
   }
}
