/*
 * Plays the board rules on the canvas that Phone.startInMainMenu returns, holding pieces as
 * ValueSearchGame objects. spawn clears gameActive, empties the board and lets a piece of the
 * chosen shape enter; the tests then move it with handleKey or advance and read the cells, score
 * and flags back. landRow instead sets up a bottom row and calls the private checkRows by
 * reflection. The canvas is shared static state, so every scenario starts from spawn, which resets
 * the board and the score.
 */
package app.widget;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The board's rules, played on the started MIDlet's own canvas while its loop leaves the board alone. */
public class GameRulesTest {
   private static GameCanvas canvas;

   @BeforeClass
   public static void startInMainMenu() {
      canvas = Phone.startInMainMenu();
   }

   /** Stops the game loop's play, empties the board and lets a piece of the shape spawn. */
   private static ValueSearchGame spawn(int shape) throws Exception {
      canvas.gameActive = false;
      // The pause comes after clearing gameActive, so the board is edited only after the loop has
      // had time to stop playing.
      Phone.sleep(50);
      GameCanvas.gameMode = 1;
      GameCanvas.difficulty = 0;
      canvas.setupLevel((byte) 0);
      canvas.score = 0;
      // Cells 0 to 55 are the 7 x 8 board, numbered row * 7 + column.
      for (int cell = 0; cell < 56; cell++) {
         canvas.cellFilled[cell] = false;
         canvas.cellTypes[cell] = -1;
         canvas.cellScores[cell] = 0;
      }
      ValueSearchGame piece = GameTest.piece(canvas);
      piece.started = false;
      piece.gameOver = false;
      // Setting nextShape before advance makes the spawned piece the chosen shape.
      piece.nextShape = shape;
      piece.advance();
      return piece;
   }

   @Test
   public void aPieceStopsAtTheWallAndAtOtherCoins() throws Exception {
      ValueSearchGame piece = spawn(1);
      // First cell 3, the top row's middle, plus shape 1's offsets -1 and 1.
      assertArrayEquals("a flat line", new int[] { 3, 2, 4 }, piece.cells);
      piece.handleKey(1);
      piece.handleKey(1);
      piece.handleKey(1);
      // Three left presses but only two moves: the third would put a cell in column -1.
      assertArrayEquals("the wall", new int[] { 1, 0, 2 }, piece.cells);
      canvas.cellFilled[4] = true;
      piece.handleKey(2);
      piece.handleKey(2);
      // With cell 4 filled, the second right press is refused.
      assertArrayEquals("another coin", new int[] { 2, 1, 3 }, piece.cells);

      piece = spawn(2);
      piece.handleKey(3);
      // Shape 2's offsets -7 and -14 from cell 3 put two cells above the board, at negative
      // numbers.
      assertArrayEquals("upright, above the board", new int[] { 3, -4, -11 }, piece.cells);
      for (int i = 0; i < 3; i++) piece.handleKey(1);
      assertEquals("into the left column", 0, piece.cells[0]);
   }

   @Test
   public void aTurnedPieceFallsWhole() throws Exception {
      ValueSearchGame piece = spawn(0);
      piece.advance();
      piece.handleKey(4);
      assertEquals(2, piece.orientation);
      int[] turned = piece.cells.clone();
      assertFalse("still falling", piece.advance());
      // Falling one row adds 7 to each cell of the turned piece.
      for (int i = 0; i < 3; i++) assertEquals(turned[i] + 7, piece.cells[i]);
      int filled = 0;
      for (int cell = 0; cell < 56; cell++) if (canvas.cellFilled[cell]) filled++;
      // A corner piece has three coins, so any other count means a coin was left behind or
      // doubled.
      assertEquals("no coin left behind", 3, filled);
   }

   @Test
   public void onMediumAPieceHittingACoinSometimesPlacesABlocker() throws Exception {
      ValueSearchGame piece = spawn(1);
      GameCanvas.difficulty = 1;
      canvas.blockerCount = 0;
      canvas.cellFilled[1] = true;
      // Each left press pushes the piece into the coin in cell 1. The blocker comes only
      // sometimes, so up to 60 tries are made.
      for (int i = 0; i < 60 && canvas.blockerCount == 0; i++) piece.handleKey(1);
      int blocker = canvas.blockerIndex;
      canvas.rowBlocked6 = false;
      assertEquals("a blocker", 1, canvas.blockerCount);
      assertTrue("on the board", blocker >= 0 && canvas.cellFilled[blocker]);
   }

   /** Moves the piece by the key (0 falls a row) and checks that each coin on the board keeps its type. */
   private static void assertCoinsFollow(ValueSearchGame piece, int key) {
      int[] cells = piece.cells.clone();
      int[] types = new int[3];
      // Cells above the board hold no coin type; they are marked -1 and skipped below.
      for (int i = 0; i < 3; i++) types[i] = cells[i] < 0 ? -1 : canvas.cellTypes[cells[i]];
      if (key == 0) piece.advance();
      else piece.handleKey(key);
      for (int i = 0; i < 3; i++)
         if (cells[i] >= 0) assertEquals("coin " + i, types[i], canvas.cellTypes[piece.cells[i]]);
   }

   @Test
   public void coinsKeepTheirValuesAsAPieceTurnsAndFallsWithACellAboveTheBoard() throws Exception {
      ValueSearchGame piece = spawn(0);
      piece.handleKey(3);
      // Key 3 gives an orientation with a cell above the board, the case where the coins must
      // still follow the piece's cells.
      assertTrue("a cell above the board", piece.cells[1] < 0);
      assertCoinsFollow(piece, 3);
      assertTrue("turned, the cell still above", piece.cells[1] < 0);
      assertCoinsFollow(piece, 0);
   }

   private static void landRow(int[] types) throws Exception {
      ValueSearchGame piece = spawn(3);
      for (int cell = 0; cell < 56; cell++) canvas.cellFilled[cell] = false;
      for (int i = 0; i < 7; i++) {
         canvas.cellFilled[49 + i] = true;
         canvas.cellTypes[49 + i] = types[i];
      }
      // Cell 42 is directly above cell 49, so a coin there shows whether the column drops after a
      // clear.
      canvas.cellFilled[42] = true;
      canvas.cellTypes[42] = 0;
      piece.moved = false;
      piece.state = 1;
      ValueSearchGame.fell = false;
      Method checkRows = GameCanvas.class.getDeclaredMethod("checkRows");
      checkRows.setAccessible(true);
      checkRows.invoke(canvas);
   }

   @Test
   public void onlyAFullRowAddingUpToTheTargetClears() throws Exception {
      // Coin types 5, 3, 1, 0 and 2 are worth 10, 5, 2, 1 and 3: 25 is level 1's target.
      landRow(new int[] { 5, 3, 1, 1, 1, 0, 2 });
      // The row 10 + 5 + 2 + 2 + 2 + 1 + 3 = 25 clears. Since spawn reset the score, this is the
      // clear's points alone.
      assertEquals(300 / 3, canvas.score);
      assertTrue("the coin above fell", canvas.cellFilled[49] && !canvas.cellFilled[42]);
      for (int cell = 50; cell < 56; cell++) assertFalse(canvas.cellFilled[cell]);

      // Swapping the last 3 for a 2 makes 24, short of 25, so nothing clears and the score stays
      // 0.
      landRow(new int[] { 5, 3, 1, 1, 1, 0, 1 });
      assertEquals(0, canvas.score);
      for (int cell = 49; cell < 56; cell++) assertTrue(canvas.cellFilled[cell]);
      assertTrue(canvas.cellFilled[42]);
   }

   @Test
   public void onlyALandingInTheTopRowEndsTheGame() throws Exception {
      ValueSearchGame piece = spawn(1);
      for (int cell = 14; cell < 21; cell++) canvas.cellFilled[cell] = true;
      // With row 2 filled, the piece falls from the top row to row 1 and lands there on the next
      // advance, which does not end the game.
      piece.advance();
      assertTrue("landed", piece.advance());
      assertFalse(piece.gameOver);

      piece = spawn(1);
      for (int cell = 7; cell < 14; cell++) canvas.cellFilled[cell] = true;
      // With row 1 filled, the first advance lands the piece while it is still in row 0.
      assertTrue("landed", piece.advance());
      assertTrue(piece.gameOver);
   }
}
