package app.widget;

/**
 * The falling shapes. A cell is row * 7 + column on the 7 x 8 board; a piece's second and third
 * cells are its first cell plus the two offsets of its shape and orientation. Each shape has four
 * orientations of two offsets each, turning clockwise about the first cell; a cell that sticks
 * out above comes second, or third in orientation 2, where GameCanvas looks for it.
 */
public interface StepTable {
   /**
    * A piece's offsets sit at shape * 8 + orientation * 2. For example, shape 1 in orientation 1
    * gives -1 and 1, a flat line around the first cell.
    */
   int[] steps = {
      // 0: corner, previewed by NextShape2.
      -7, 1, 1, 7, 7, -1, -7, -1,
      // 1: three in a line around the first cell, previewed by NextShape3.
      -7, 7, -1, 1, 7, -7, 1, -1,
      // 2: three in a line from the first cell, previewed by NextShape1.
      -7, -14, 1, 2, 7, 14, -1, -2,
      // 3 to 5: single coins, previewed by NextShape0: their second and third cells lie far off the
      // board, below -500.
      -1001, -1001, -1001, -1001, -1001, -1001, -1001, -1001,
      -1001, -1001, -1001, -1001, -1001, -1001, -1001, -1001,
      -1001, -1001, -1001, -1001, -1001, -1001, -1001, -1001
   };
}
