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
      Phone.sleep(50);
      GameCanvas.gameMode = 1;
      GameCanvas.difficulty = 0;
      canvas.setupLevel((byte) 0);
      canvas.score = 0;
      for (int cell = 0; cell < 56; cell++) {
         canvas.cellFilled[cell] = false;
         canvas.cellTypes[cell] = -1;
         canvas.cellScores[cell] = 0;
      }
      ValueSearchGame board = GameTest.board(canvas);
      board.started = false;
      board.gameOver = false;
      board.score = shape;
      board.advance();
      return board;
   }

   @Test
   public void aPieceStopsAtTheWallAndAtOtherCoins() throws Exception {
      ValueSearchGame board = spawn(1);
      assertArrayEquals("a flat line", new int[] { 3, 2, 4 }, board.values);
      board.handleKey(1);
      board.handleKey(1);
      board.handleKey(1);
      assertArrayEquals("the wall", new int[] { 1, 0, 2 }, board.values);
      canvas.cellFilled[4] = true;
      board.handleKey(2);
      board.handleKey(2);
      assertArrayEquals("another coin", new int[] { 2, 1, 3 }, board.values);

      board = spawn(2);
      board.handleKey(3);
      assertArrayEquals("upright, above the board", new int[] { 3, -4, -11 }, board.values);
      for (int i = 0; i < 3; i++) board.handleKey(1);
      assertEquals("into the left column", 0, board.values[0]);
   }

   @Test
   public void aTurnedPieceFallsWhole() throws Exception {
      ValueSearchGame board = spawn(0);
      board.advance();
      board.handleKey(4);
      assertEquals(2, board.selectedIndex);
      int[] turned = board.values.clone();
      assertFalse("still falling", board.advance());
      for (int i = 0; i < 3; i++) assertEquals(turned[i] + 7, board.values[i]);
      int filled = 0;
      for (int cell = 0; cell < 56; cell++) if (canvas.cellFilled[cell]) filled++;
      assertEquals("no coin left behind", 3, filled);
   }

   @Test
   public void onMediumAPieceHittingACoinSometimesPlacesABlocker() throws Exception {
      ValueSearchGame board = spawn(1);
      GameCanvas.difficulty = 1;
      canvas.blockerCount = 0;
      canvas.cellFilled[1] = true;
      for (int i = 0; i < 60 && canvas.blockerCount == 0; i++) board.handleKey(1);
      int blocker = canvas.blockerIndex;
      canvas.rowBlocked6 = false;
      assertEquals("a blocker", 1, canvas.blockerCount);
      assertTrue("on the board", blocker >= 0 && canvas.cellFilled[blocker]);
   }

   /** Moves the piece by the key (0 falls a row) and checks that each coin on the board keeps its type. */
   private static void assertCoinsFollow(ValueSearchGame board, int key) {
      int[] cells = board.values.clone();
      int[] types = new int[3];
      for (int i = 0; i < 3; i++) types[i] = cells[i] < 0 ? -1 : canvas.cellTypes[cells[i]];
      if (key == 0) board.advance();
      else board.handleKey(key);
      for (int i = 0; i < 3; i++)
         if (cells[i] >= 0) assertEquals("coin " + i, types[i], canvas.cellTypes[board.values[i]]);
   }

   @Test
   public void coinsKeepTheirValuesAsAPieceTurnsAndFallsWithACellAboveTheBoard() throws Exception {
      ValueSearchGame board = spawn(0);
      board.handleKey(3);
      assertTrue("a cell above the board", board.values[1] < 0);
      assertCoinsFollow(board, 3);
      assertTrue("turned, the cell still above", board.values[1] < 0);
      assertCoinsFollow(board, 0);
   }

   private static void landRow(int[] types) throws Exception {
      ValueSearchGame board = spawn(3);
      for (int cell = 0; cell < 56; cell++) canvas.cellFilled[cell] = false;
      for (int i = 0; i < 7; i++) {
         canvas.cellFilled[49 + i] = true;
         canvas.cellTypes[49 + i] = types[i];
      }
      canvas.cellFilled[42] = true;
      canvas.cellTypes[42] = 0;
      board.lastMatch = false;
      board.state = 1;
      ValueSearchGame.checkPassed = false;
      Method checkRows = GameCanvas.class.getDeclaredMethod("checkRows");
      checkRows.setAccessible(true);
      checkRows.invoke(canvas);
   }

   @Test
   public void onlyAFullRowAddingUpToTheTargetClears() throws Exception {
      // Coin types 5, 3, 1, 0 and 2 are worth 10, 5, 2, 1 and 3: 25 is level 1's target.
      landRow(new int[] { 5, 3, 1, 1, 1, 0, 2 });
      assertEquals(300 / 3, canvas.score);
      assertTrue("the coin above fell", canvas.cellFilled[49] && !canvas.cellFilled[42]);
      for (int cell = 50; cell < 56; cell++) assertFalse(canvas.cellFilled[cell]);

      landRow(new int[] { 5, 3, 1, 1, 1, 0, 1 });
      assertEquals(0, canvas.score);
      for (int cell = 49; cell < 56; cell++) assertTrue(canvas.cellFilled[cell]);
      assertTrue(canvas.cellFilled[42]);
   }

   @Test
   public void onlyALandingInTheTopRowEndsTheGame() throws Exception {
      ValueSearchGame board = spawn(1);
      for (int cell = 14; cell < 21; cell++) canvas.cellFilled[cell] = true;
      board.advance();
      assertTrue("landed", board.advance());
      assertFalse(board.gameOver);

      board = spawn(1);
      for (int cell = 7; cell < 14; cell++) canvas.cellFilled[cell] = true;
      assertTrue("landed", board.advance());
      assertTrue(board.gameOver);
   }
}
