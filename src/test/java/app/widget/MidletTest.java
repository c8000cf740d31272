/*
 * Checks that the language choice and the best score survive a restart. A first start shows the
 * language screen (4), where DOWN and FIRE pick language 1. The test then saves, ends the MIDlet
 * and clears those statics by hand, so after the restart only the stored settings can bring them
 * back.
 */
package app.widget;

import org.junit.Test;

import z.playw.MoneyMatcher.Mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MidletTest {
   @Test
   public void languageAndSettingsSurviveARestart() {
      Phone.start();
      assertEquals("a first start asks for the language", 4, GameCanvas.menuScreen);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.await("the sound screen", () -> GameCanvas.menuScreen == 5);
      assertEquals(1, Mid.language);
      assertEquals("Monedas que caen", GameCanvas.texts[0]);
      GameCanvas.bestScore = 1234;
      GameCanvas.saveSettings();

      Mid first = Mid.instance;
      // Clearing running ends the MIDlet, and the await confirms that the emulator no longer holds
      // it as current.
      GameCanvas.running = false;
      Phone.await("the MIDlet to end", () -> Phone.ended(first));
      // The statics live on in the same JVM, so without this reset the checks after the restart
      // would pass from stale values.
      Mid.language = 0;
      GameCanvas.languageChosen = 0;
      GameCanvas.bestScore = 0;
      GameCanvas.texts = null;

      Phone.restart();
      assertTrue(Mid.instance != first);
      assertEquals("a later start asks for the sound", 5, GameCanvas.menuScreen);
      assertEquals(1, Mid.language);
      assertEquals("Monedas que caen", GameCanvas.texts[0]);
      assertEquals(1234, GameCanvas.bestScore);
   }
}
