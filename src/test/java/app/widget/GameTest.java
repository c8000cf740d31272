package app.widget;

import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class GameTest {
   static ValueSearchGame board(GameCanvas canvas) throws Exception {
      Field field = GameCanvas.class.getDeclaredField("board");
      field.setAccessible(true);
      return (ValueSearchGame) field.get(canvas);
   }

   @Test
   public void aPieceMovesTurnsDropsAndLandsInTheBottomRow() throws Exception {
      GameCanvas canvas = Phone.startGame();
      while (GameCanvas.levelIntro) Phone.press(Phone.FIRE);
      ValueSearchGame board = board(canvas);
      Phone.await("the first piece", () -> board.started);
      int column = board.values[0] % 7;
      Phone.press(Phone.LEFT);
      Phone.await("a step left", () -> board.values[0] % 7 == column - 1);
      Phone.press(Phone.RIGHT);
      Phone.await("a step right", () -> board.values[0] % 7 == column);
      Phone.press(Phone.FIRE);
      Phone.await("the turn", () -> board.selectedIndex == 2);
      Phone.press(Phone.DOWN);
      Phone.await("the landing", () -> !board.started && board.state == 1);
      int landed = 0;
      for (int cell = 49; cell < 56; cell++) {
         if (canvas.cellFilled[cell]) {
            landed++;
            assertTrue("valued coin", canvas.cellScores[cell] > 0);
         }
      }
      assertTrue("coins in the bottom row", landed > 0);
   }
}
