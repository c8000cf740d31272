/*
 * Moves through the main menu with emulated keys. DOWN then FIRE opens Options (menu screen 3),
 * and the left soft key returns to screen 0. Exit then raises a dialog. The left soft key closes
 * it and leaves the MIDlet running, while the right soft key on a second Exit ends it.
 */
package app.widget;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class KeysAndDialogsTest {
   @Test
   public void menusFollowTheKeysAndExitAsksFirst() {
      Phone.startInMainMenu();
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.await("Options", () -> GameCanvas.menuScreen == 3);
      Phone.press(Phone.LEFT_SOFT);
      Phone.await("the main menu again", () -> GameCanvas.menuScreen == 0);

      // Back keeps the cursor on Options; Exit is the sixth item.
      for (int i = 0; i < 4; i++) Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.await("the Exit question", () -> GameCanvas.activeDialog != null);
      Phone.press(Phone.LEFT_SOFT);
      Phone.await("the question to close", () -> GameCanvas.activeDialog == null);
      assertEquals(0, GameCanvas.menuScreen);
      assertFalse(Phone.ended(Mid.instance));

      // The answered question leaves the cursor on the first item.
      for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.await("the Exit question", () -> GameCanvas.activeDialog != null);
      // The instance is kept before the key press, because ended compares the current MIDlet with
      // this one.
      Mid mid = Mid.instance;
      Phone.press(Phone.RIGHT_SOFT);
      Phone.await("the MIDlet to end", () -> Phone.ended(mid));
   }
}
