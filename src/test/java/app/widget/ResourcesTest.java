/*
 * Starts a game while capturing everything printed to stdout and stderr. The test fails if "Err
 * loading" or "IOException" appears, and it expects 106 loaded texts.
 */
package app.widget;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ResourcesTest {
   @Test
   public void menusAndAGameFindEveryResource() {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      PrintStream out = System.out, err = System.err;
      System.setOut(new PrintStream(output, true));
      System.setErr(new PrintStream(output, true));
      try {
         Phone.startGame();
         Phone.sleep(1000);
      } finally {
         // Restoring the streams in finally keeps later output visible even when startGame fails.
         System.setOut(out);
         System.setErr(err);
      }
      String printed = output.toString();
      // The captured log is the failure message, so a failure shows what was printed.
      assertFalse(printed, printed.contains("Err loading"));
      assertFalse(printed, printed.contains("IOException"));
      assertEquals(106, GameCanvas.texts.length);
   }
}
