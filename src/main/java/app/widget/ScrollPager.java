package app.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll layout state is mostly static, so every instance shares one geometry; configuring one
 * pager changes the bounds and sizes seen by all others.
 */
public final class ScrollPager {
   public static int originX;
   private static int totalSize;
   public static int viewTop;
   public static int viewWidth;
   public static int viewHeight;
   private static int spacing;
   public static int[] itemSizes;
   public int mode;
   public boolean active;
   public int firstVisible;
   public int lastVisible;
   /**
    * Value -1 means no explicit top was given; applyLayout then derives the offset from
    * firstVisible.
    */
   public int scrollOffset = -1;
   public int scrollMode;
   /**
    * Value -1 means no move is held; 0 moves down or forward, 1 moves up or back.
    */
   public int pendingMove = -1;
   private long lastMoveTime;
   public int cursor;

   public final void configure(int mode, int[] bounds, int count, int itemSize,
                               int itemSpacing, boolean alignToContent, int scrollMode,
                               int initialCursor, int initialTop) {
      int[] sizes = new int[count];
      // Every item gets the same size, which lets alignToContent snap the view to whole items.
      for (int i = 0; i < sizes.length; i++) sizes[i] = itemSize;
      applyLayout(mode, bounds, sizes, itemSpacing,
            alignToContent, scrollMode, initialCursor, initialTop);
   }

   public final void configureWithSizes(int mode, int[] bounds, int[] sizes,
                                        int itemSpacing, boolean alignToContent, int scrollMode) {
      applyLayout(mode, bounds, sizes, itemSpacing,
            alignToContent, scrollMode, 0, -1);
   }

   private void applyLayout(int mode, int[] bounds, int[] itemSizes,
                            int itemSpacing, boolean alignToContent, int scrollMode,
                            int initialCursor, int initialTop) {
      this.mode = mode;
      originX = bounds[0];
      // The margin is taken off both top and bottom, so viewHeight shrinks by twice the margin.
      viewTop = bounds[1] + margin;
      viewWidth = bounds[2];
      viewHeight = bounds[3] - (margin << 1);
      ScrollPager.itemSizes = itemSizes;
      spacing = itemSpacing;
      this.scrollMode = scrollMode;
      active = true;
      if (this.scrollMode == 1) active = true;
      cursor = initialCursor;
      firstVisible = 0;
      scrollOffset = initialTop;
      // Total content height counts a spacing after every item except the last, since itemOffset
      // never adds spacing after the final index.
      totalSize = itemOffset(itemSizes.length - 1, true);
      boolean uniformSize = true;
      int size = itemSizes[0];
      for (int i = 1; i < itemSizes.length && uniformSize; i++)
         uniformSize = size == itemSizes[i];
      if (totalSize <= viewHeight) {
         // Content that fits is centred: with viewHeight 100 and totalSize 60 the first item
         // starts 20 below viewTop.
         scrollOffset = viewTop + (viewHeight - totalSize >> 1);
      } else {
         if (alignToContent && uniformSize) {
            // The view is trimmed to a whole number of items: with items of 20, spacing 4 and
            // viewHeight 100, four slots use 96, a fifth item does not fit, so height becomes 92
            // and viewTop moves down by 4.
            int visibleFullItems = viewHeight / (itemSizes[0] + itemSpacing);
            int usedHeight = visibleFullItems * (itemSizes[0] + itemSpacing);
            if (usedHeight + itemSizes[0] <= viewHeight) usedHeight += itemSizes[0];
            else usedHeight -= itemSpacing;
            viewTop += (viewHeight - usedHeight) >> 1;
            viewHeight = usedHeight;
         }
         if (scrollOffset == -1)
            scrollOffset = viewTop - itemOffset(firstVisible - 1, true);
      }
      recomputeVisible();
   }

   private void recomputeVisible() {
      firstVisible = -1;
      // If the loop never passes the bottom edge, the last item counts as visible.
      lastVisible = itemSizes.length - 1;
      int y = scrollOffset;
      for (int i = 0; i < itemSizes.length; i++) {
         if (firstVisible == -1 && y + itemSizes[i] > viewTop) firstVisible = i;
         // This check runs after firstVisible is set, so an item that starts exactly at the bottom
         // edge ends the scan and is excluded.
         if (y >= viewTop + viewHeight) { lastVisible = i - 1; return; }
         y += itemSizes[i] + spacing;
      }
   }

   /**
    * Sums item sizes for indices 0 through upToIndex; a negative index yields 0. The spacing after
    * upToIndex is added only when includeLastSpacing is set.
    */
   private static int itemOffset(int upToIndex, boolean includeLastSpacing) {
      int offset = 0;
      for (int i = 0; i <= upToIndex && i < itemSizes.length; i++) {
         offset += itemSizes[i];
         if (i < itemSizes.length - 1 && (i < upToIndex || includeLastSpacing))
            offset += spacing;
      }
      return offset;
   }

   public final void tick(long now) {
      if (pendingMove == -1) return;
      // Stepped mode repeats a held key only after 400 ms; smooth mode moves on every tick.
      if ((scrollMode == 0 && now - lastMoveTime > 400L) || scrollMode == 1)
         applyMove(now, pendingMove);
   }

   private void applyMove(long now, int direction) {
      lastMoveTime = now;
      pendingMove = direction;
      if (scrollMode == 0) {
         if (pendingMove == 0) {
            if (cursor < itemSizes.length - 1) cursor++;
            // The view only scrolls when content overflows and the cursor reaches the last visible
            // item; otherwise it scrolls just when the next-to-last item is clipped at the bottom.
            if (!(totalSize > viewHeight && cursor >= lastVisible)) {
               if (cursor < lastVisible - 1
                     || scrollOffset + itemOffset(lastVisible, false) <= viewTop + viewHeight)
                  return;
            } else {
               lastVisible = cursor + 1;
               if (lastVisible > itemSizes.length - 1) lastVisible = itemSizes.length - 1;
            }
            // Aligns the bottom of lastVisible with the view bottom, then clamps so the item
            // before the cursor stays in view and the top never leaves a gap above viewTop.
            scrollOffset = viewTop + viewHeight - itemOffset(lastVisible, false);
            int prev = itemOffset(cursor - 1, true);
            if (scrollOffset + prev < viewTop) scrollOffset = viewTop - prev;
            if (scrollOffset > viewTop) scrollOffset = viewTop;
         } else if (pendingMove == 1) {
            if (cursor > 0) cursor--;
            if (!(totalSize > viewHeight && cursor <= firstVisible)) {
               if (cursor != firstVisible + 1
                     || scrollOffset + itemOffset(firstVisible - 1, false) >= viewTop)
                  return;
            } else {
               firstVisible = cursor - 1;
               if (firstVisible < 0) firstVisible = 0;
            }
            // Mirrors the downward case: align firstVisible to the top, keep the cursor item above
            // the bottom edge, and snap back to viewTop if content would end short of the view.
            scrollOffset = viewTop - itemOffset(firstVisible - 1, true);
            int last = itemOffset(cursor, false);
            if (scrollOffset + last > viewTop + viewHeight)
               scrollOffset = viewTop + viewHeight - last;
            if (scrollOffset + totalSize < viewTop + viewHeight)
               scrollOffset = viewTop;
         }
      } else if (scrollMode == 1 && totalSize > viewHeight) {
         if (pendingMove == 0) {
            // Smooth mode scrolls 2 pixels per call, clamped so content never pulls past either
            // end.
            scrollOffset -= 2;
            if (scrollOffset + totalSize < viewTop + viewHeight)
               scrollOffset = viewTop + viewHeight - totalSize;
         } else if (pendingMove == 1) {
            scrollOffset += 2;
            if (scrollOffset > viewTop) scrollOffset = viewTop;
         }
      }
      recomputeVisible();
   }

   public final void onKey(char key, long now) {
      pendingMove = -1;
      // Accepts both the numeric keypad digits and the values 6 and 5.
      if (key == '8' || key == 6) applyMove(now, 0);
      else if (key == '2' || key == 5) applyMove(now, 1);
   }

   public final void reset() { pendingMove = -1; }

   public final int getVisibleOffset() {
      int offset = scrollOffset;
      for (int i = 0; i < firstVisible; i++) offset += itemSizes[i] + spacing;
      return offset;
   }

   public static int getItemSize(int index) { return itemSizes[index] + spacing; }

   public static int margin = 12;
   public int indent = 2,
         innerWidth = margin - (indent << 1);

   public final void paint(Graphics g) {
      // The clip is fixed to 128 by 160 regardless of the configured bounds.
      g.setClip(0, 0, 128, 160);
      if (firstVisible > 0) {
         if (GameCanvas.menuScreen == 0)
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop - 35 * indent + 40, innerWidth, true);
         else if (GameCanvas.menuScreen == 6 || GameCanvas.menuScreen == 4
               || GameCanvas.menuScreen == 3 || GameCanvas.menuScreen == 11)
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop - margin + indent - 30, innerWidth, true);
         else
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop - margin + indent, innerWidth, true);
      }
      if (lastVisible < itemSizes.length - 1) {
         if (GameCanvas.menuScreen == 0)
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop + viewHeight + 7 * indent + 4 + 5, innerWidth, false);
         else if (GameCanvas.menuScreen == 6)
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop + viewHeight + indent + 4 + 5, innerWidth, false);
         else if (GameCanvas.menuScreen == 4 || GameCanvas.menuScreen == 3 || GameCanvas.menuScreen == 11)
            drawArrow(g, originX + (viewWidth >> 1) + 10, viewTop + viewHeight + (5 * indent) + 4, innerWidth, false);
         else
            drawArrow(g, originX + (viewWidth >> 1), viewTop + viewHeight + indent + 4, innerWidth, false);
      }
      g.setColor(0xFF000000);
   }

   // Draws a filled triangular scroll arrow, one horizontal line per row.
   public static void drawArrow(Graphics g, int cx, int cy, int height, boolean flipped) {
      g.setColor(0xFF, 0xDF, 0x21);
      // Flipped arrows begin at width zero and widen downward into an up-pointing triangle;
      // unflipped ones begin wide and narrow.
      int x = flipped ? 0 : (height - 1);
      for (int i = 0; i < height; i++)
         g.drawLine(cx - (x - i), cy + i, cx + (x - i), cy + i);
   }
}
