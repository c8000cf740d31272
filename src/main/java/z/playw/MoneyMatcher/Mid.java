package z.playw.MoneyMatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.widget.GameCanvas;
import app.widget.ImageLoader;
import app.widget.ScoreEntry;

/**
 * The MIDlet: starts the canvas and its game loop, keeps the records and reads the suite's
 * application properties.
 */
public final class Mid extends MIDlet implements Runnable {
   public static Mid instance;
   public static boolean soundOn = true;
   public static int language = 0;
   public static String[] languageCodes = { "en", "es" };
   public static String[] languageNames = { "English", "Espa\u00f1ol" };
   public static short[] languageItems = { 0, 1 };
   public static String version;
   public static String infoUrl;
   public static boolean hasMoreGames;
   public static int moreGamesCount;
   public static boolean moreGamesOnExit;
   public static boolean infoAfterSound;
   public static boolean extraInfo;
   public static boolean billingEnabled;
   public static String billingMode;
   public static String cheatMode;
   public static boolean cheatsAllowed;
   private GameCanvas canvas;

   protected void startApp() {
      if (canvas == null) {
         instance = this;
         // The properties must be read before the canvas, which may read these fields, is built.
         readProperties();
         DataInputStream in = openRecord("LANG");
         try {
            // A missing or unreadable LANG record leaves language at 0.
            if (in != null) language = in.readInt();
         } catch (Exception e) {
         }
         canvas = new GameCanvas();
         // MicroEmulator paints the shown screen when the canvas's showNotify asks it to, so one
         // must be shown before the canvas.
         Display.getDisplay(this).setCurrent(new Form(""));
         // The loop thread starts only on the first startApp. Later calls after a pause only show
         // the canvas again.
         new Thread(this).start();
      }
      Display.getDisplay(this).setCurrent(canvas);
      canvas.gameActive = true;
   }

   public void run() {
      canvas.gameLoop();
      // Once the loop returns, the settings are saved and the MIDlet ends.
      quit();
   }

   protected void pauseApp() {
      canvas.gameActive = false;
   }

   protected void destroyApp(boolean unconditional) {
      // Settings are saved here as well as in quit, so both ways out keep them.
      GameCanvas.saveSettings();
   }

   public void quit() {
      GameCanvas.saveSettings();
      notifyDestroyed();
   }

   private String property(String name, String fallback) {
      String value = getAppProperty(name);
      return value == null ? fallback : value;
   }

   private void readProperties() {
      version = property("MIDlet-Version", "1.0.0");
      infoUrl = property("GMG-URL", "http://localhost/");
      // Only the exact, lowercase "true" switches these flags on.
      hasMoreGames = property("More-Games", "false").equals("true");
      // A count that is not a number throws from startApp, but only when More-Games is true.
      moreGamesCount = hasMoreGames ? Integer.parseInt(property("More-Games-Count", "0")) : 0;
      moreGamesOnExit = property("More-Games-On-Exit", "false").equals("true");
      infoAfterSound = property("Info-After-Sound", "false").equals("true");
      extraInfo = property("Extra-Info", "false").equals("true");
      // Billing is a stand-in that stays off: it only changes which text the more-games page shows.
      billingEnabled = property("Billing", "false").equals("true");
      billingMode = property("Billing-Mode", "off");
      cheatMode = property("Cheat-Mode", "off");
      cheatsAllowed = property("Cheats-Allowed", "false").equals("true");
   }

   /** The i-th more-games page, from the properties More-Games-N-Title, -Text, -URL and -Image (N = i + 1). */
   public static ScoreEntry infoPage(int i) {
      // For example, i = 0 gives the prefix "More-Games-1-".
      String prefix = new StringBuffer().append("More-Games-").append(i + 1).append('-').toString();
      ScoreEntry page = new ScoreEntry();
      page.title = instance.property(prefix + "Title", "");
      page.text = instance.property(prefix + "Text", "");
      page.link = instance.property(prefix + "URL", infoUrl);
      // This reads getAppProperty directly, so a page without an image keeps image null.
      String image = instance.getAppProperty(prefix + "Image");
      if (image != null) page.image = ImageLoader.loadImage(image);
      return page;
   }

   /** Keeps the chosen language in its own record, so that a restart keeps it. */
   public static void initLanguage() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         new DataOutputStream(bytes).writeInt(language);
         saveRecord("LANG", bytes);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** The first record of the named store, or null when there is none. */
   public static DataInputStream openRecord(String name) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, false);
         try {
            // Record 1 is the record saveRecord writes. A missing store or record throws and
            // yields null.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         } finally {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         return null;
      }
   }

   /** Writes the bytes as the first record of the named store. */
   public static void saveRecord(String name, ByteArrayOutputStream bytes) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, true);
         byte[] data = bytes.toByteArray();
         // An empty store gets its first record added, which becomes record 1. After that, record
         // 1 is overwritten.
         if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
         else store.setRecord(1, data, 0, data.length);
         store.closeRecordStore();
      } catch (Exception e) {
         // A failed save is only printed, and the old record stays.
         e.printStackTrace();
      }
   }
}
