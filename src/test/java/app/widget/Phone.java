package app.widget;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import z.playw.MoneyMatcher.Mid;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet in MicroEmulator's window-less phone, in the test's JVM, and presses its keys. */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

   /** Starts the MIDlet as the phone does and waits for its first menu (language or sound). */
   static GameCanvas start() {
      // Loads the MIDlet with the test's class loader, so the static fields the tests read belong
      // to the running game.
      Headless.main(new String[] { "--usesystemclassloader", Mid.class.getName() });
      return awaitMenu();
   }

   /** Starts the MIDlet again after it ended. */
   static GameCanvas restart() {
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      return awaitMenu();
   }

   /** Starts the MIDlet and walks from the language and sound screens into the main menu. */
   static GameCanvas startInMainMenu() {
      GameCanvas canvas = start();
      press(FIRE);
      await("the sound screen", () -> GameCanvas.menuScreen == 5);
      press(FIRE);
      await("the press-a-key notice", () -> GameCanvas.activeDialog != null);
      press(FIRE);
      await("the main menu", () -> GameCanvas.menuScreen == 0 && GameCanvas.activeDialog == null);
      return canvas;
   }

   /** Starts the MIDlet and walks from the main menu into the first mode's game. */
   static GameCanvas startGame() {
      GameCanvas canvas = startInMainMenu();
      press(FIRE);
      await("the mode screen", () -> GameCanvas.state == 2);
      press(FIRE);
      await("the game", () -> GameCanvas.state == 6 && !GameCanvas.loading);
      return canvas;
   }

   private static GameCanvas awaitMenu() {
      // Mid.instance is checked first because the next two conditions only mean something once the
      // MIDlet exists.
      await("the first menu", () -> Mid.instance != null && GameCanvas.state == 1 && GameCanvas.running);
      return (GameCanvas) Display.getDisplay(Mid.instance).getCurrent();
   }

   static boolean ended(MIDlet midlet) {
      // True once the bridge holds another MIDlet or none.
      return MIDletBridge.getCurrentMIDlet() != midlet;
   }

   /** Presses and releases a key, then gives the game loop time to handle it. */
   static void press(int keyCode) {
      // The code is passed straight to the display; both press and release are sent, so no key is
      // left held down.
      MIDletBridge.getMIDletAccess(Mid.instance).getDisplayAccess().keyPressed(keyCode);
      MIDletBridge.getMIDletAccess(Mid.instance).getDisplayAccess().keyReleased(keyCode);
      sleep(150);
   }

   static void await(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 20000;
      while (!condition.getAsBoolean() && System.currentTimeMillis() < end) sleep(20);
      // Checks again here, so a condition that turns true right at the deadline still passes.
      assertTrue("waited for " + what, condition.getAsBoolean());
   }

   static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         // Rethrown unchecked, so callers need not declare InterruptedException.
         throw new IllegalStateException(e);
      }
   }
}
