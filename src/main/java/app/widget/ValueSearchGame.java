package app.widget;

public final class ValueSearchGame implements StepTable {
   private GameCanvas game;
   public int orientation;
   public int shape, nextShape;
   public int[] cells;

   public int state;
   public boolean started = false;
   public boolean gameOver = false;

   public static boolean fell;
   public boolean moved;

   public ValueSearchGame(GameCanvas game) {
      this.game = game;
      cells = new int[3];
      // The first piece to spawn takes this shape, which selects its row of the step table.
      nextShape = this.game.nextShape();
   }

   private synchronized boolean spawn() {
      gameOver = false;
      // -1000 marks a cell as unset; shift leaves unset cells alone unless the shape is 3 or more.
      for (int i = 0; i < cells.length; i++) cells[i] = -1000;
      shape = nextShape;
      nextShape = game.nextShape();
      cells[0] = 3;
      orientation = 1;
      state = 0;
      // The result only feeds into started, which advance overwrites with true.
      return turnTo(orientation);
   }

   public final synchronized void handleKey(int key) {
      if (state == 0) {
         switch (key) {
            case 3: turn(-1); break;
            case 4: turn(1); break;
            case 5: state = 2; break;
            case 1: shift(-1); break;
            case 2: shift(1); break;
         }
      }
   }

   public final boolean isDropping() { return state == 2; }

   public final synchronized boolean advance() {
      if (game.paused) return false;
      if (started) {
         // Each advance moves the piece down a row, 7 cells; when it can't, the piece has landed
         // and state 1 marks it.
         fell = shift(7);
         if (!fell) {
            state = 1; started = false;
            // The landing ends the game only if any of the top row's seven cells is filled.
            if (game.cellFilled[0] || game.cellFilled[1] || game.cellFilled[2]
                  || game.cellFilled[3] || game.cellFilled[4] || game.cellFilled[5]
                  || game.cellFilled[6]) {
               GameCanvas.losePending = true; gameOver = true;
            }
            return true;
         }
      } else {
         started = spawn(); started = true;
      }
      return false;
   }

   private synchronized boolean turn(int dir) {
      int next = orientation + dir;
      // The orientation wraps around 0 to 3.
      if (next < 0) next = 3;
      else if (next > 3) next = 0;
      boolean ok;
      if (ok = turnTo(next)) orientation = next;
      return ok;
   }

   private synchronized boolean turnTo(int index) {
      int[] candidate = { 0, 0, 0 };
      candidate[0] = cells[0]; candidate[1] = cells[1]; candidate[2] = cells[2];
      // Each shape's row holds eight steps, two offsets for each of four orientations; shape 2
      // in orientation 3 reads steps 22 and 23.
      int shapeBase = shape * 8;
      candidate[1] = candidate[0] + steps[shapeBase + index * 2 + 0];
      candidate[2] = candidate[0] + steps[shapeBase + index * 2 + 1];
      return tryMove(candidate);
   }

   private synchronized boolean shift(int amount) {
      int[] next = { cells[0], cells[1], cells[2] };
      for (int i = 0; i < cells.length; i++)
         if (cells[i] != -1000 || shape >= 3) next[i] += amount;
      // Single-step sideways moves are refused when they would move the first cell into another
      // row.
      if ((amount == -1 || amount == 1)
            && GameCanvas.rowOf(cells[0]) != GameCanvas.rowOf(next[0]))
         return false;
      return tryMove(next);
   }

   private synchronized boolean tryMove(int[] candidate) {
      // The piece takes the candidate cells only when movePiece accepts them; otherwise its cells
      // stay as they were.
      boolean ok = game.movePiece(cells, candidate);
      moved = ok;
      if (ok) cells = candidate;
      return ok;
   }
}
