package app.widget;

public final class ValueSearchGame implements StepTable {
   private GameCanvas game;
   public int selectedIndex;
   public int lastScore, score;
   public int[] values;

   public int state;
   public boolean started = false;
   public boolean gameOver = false;

   public static boolean checkPassed;
   public boolean lastMatch;

   public ValueSearchGame(GameCanvas game) {
      this.game = game;
      values = new int[3];
      // The constructor's score becomes lastScore when the first round starts and selects the step
      // table row.
      score = this.game.nextShape();
   }

   private synchronized boolean startRound() {
      gameOver = false;
      // -1000 marks a value as unset; shiftValues leaves unset entries alone unless lastScore is 3
      // or more.
      for (int i = 0; i < values.length; i++) values[i] = -1000;
      lastScore = score;
      score = game.nextShape();
      values[0] = 3;
      selectedIndex = 1;
      state = 0;
      // The result only feeds into started, which advance overwrites with true.
      return checkSelection(selectedIndex);
   }

   public final synchronized void handleKey(int key) {
      if (state == 0) {
         switch (key) {
            case 3: moveSelection(-1); break;
            case 4: moveSelection(1); break;
            case 5: state = 2; break;
            case 1: shiftValues(-1); break;
            case 2: shiftValues(1); break;
         }
      }
   }

   public final boolean isDone() { return state == 2; }

   public final synchronized boolean advance() {
      if (game.paused) return false;
      if (started) {
         // Each advance shifts the values by 7; a rejected shift ends the round and state 1 marks
         // it stopped.
         checkPassed = shiftValues(7);
         if (!checkPassed) {
            state = 1; started = false;
            // The round counts as lost only if any of the first seven cells is already filled.
            if (game.cellFilled[0] || game.cellFilled[1] || game.cellFilled[2]
                  || game.cellFilled[3] || game.cellFilled[4] || game.cellFilled[5]
                  || game.cellFilled[6]) {
               GameCanvas.losePending = true; gameOver = true;
            }
            return true;
         }
      } else {
         started = startRound(); started = true;
      }
      return false;
   }

   private synchronized boolean moveSelection(int dir) {
      int next = selectedIndex + dir;
      // Selection wraps around the four step options 0 to 3.
      if (next < 0) next = 3;
      else if (next > 3) next = 0;
      boolean ok;
      if (ok = checkSelection(next)) selectedIndex = next;
      return ok;
   }

   private synchronized boolean checkSelection(int index) {
      int[] candidate = { 0, 0, 0 };
      candidate[0] = values[0]; candidate[1] = values[1]; candidate[2] = values[2];
      // Each score row holds eight steps, two offsets for each of four selections; lastScore 2
      // with selection 3 reads steps 22 and 23.
      int scoreBase = lastScore * 8;
      candidate[1] = candidate[0] + steps[scoreBase + index * 2 + 0];
      candidate[2] = candidate[0] + steps[scoreBase + index * 2 + 1];
      return commitValues(candidate);
   }

   private synchronized boolean shiftValues(int amount) {
      int[] next = { values[0], values[1], values[2] };
      for (int i = 0; i < values.length; i++)
         if (values[i] != -1000 || lastScore >= 3) next[i] += amount;
      // Single-step sideways moves are refused when they would move value 0 into another row.
      if ((amount == -1 || amount == 1)
            && GameCanvas.rowOf(values[0]) != GameCanvas.rowOf(next[0]))
         return false;
      return commitValues(next);
   }

   private synchronized boolean commitValues(int[] candidate) {
      // Candidates are adopted only when checkMatch accepts them; otherwise values stay as they
      // were.
      boolean ok = game.movePiece(values, candidate);
      lastMatch = ok;
      if (ok) values = candidate;
      return ok;
   }
}
