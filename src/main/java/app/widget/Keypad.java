package app.widget;

/**
 * Queues the phone's key events for the game loop. Game keys come back as control characters
 * (right soft key 0, left soft key 1, fire 2, left 3, right 4, up 5, down 6); the keys 0-9, * and #
 * as their own character, the last one listed for that key.
 */
public final class Keypad {
   // The characters of the key codes -1 (up) to -7 (right soft key).
   private static final char[] GAME_KEYS = { '\u0005', '\u0006', '\u0003', '\u0004', '\u0002', '\u0001', '\0' };
   /** 0 for a press, 1 for a release, -100 when no event is being handled. */
   public int event = -100;
   private final char[] keyChars = new char[12];
   private final int[] queue = new int[32];
   private int head, size;
   private final boolean[] down = new boolean[19];

   public Keypad(String letters) {
      String[] keys = GameCanvas.split(letters, '^');
      for (int i = 0; i < keyChars.length && i < keys.length; i++)
         keyChars[i] = keys[i].charAt(keys[i].length() - 1);
   }

   // Index of a key code: 0-9 the numbers, 10 *, 11 #, 12-18 the game keys -1 to -7; -1 if unknown.
   private static int indexOf(int keyCode) {
      if (keyCode >= '0' && keyCode <= '9') return keyCode - '0';
      if (keyCode == '*') return 10;
      if (keyCode == '#') return 11;
      if (keyCode <= -1 && keyCode >= -7) return 11 - keyCode;
      return -1;
   }

   public synchronized void pressed(int keyCode) {
      int index = indexOf(keyCode);
      if (index < 0) return;
      down[index] = true;
      add(index);
   }

   public synchronized void released(int keyCode) {
      int index = indexOf(keyCode);
      // Only a key that is down can be released.
      if (index < 0 || !down[index]) return;
      down[index] = false;
      add(index | 0x100);
   }

   private void add(int entry) {
      if (size == queue.length) return;
      queue[(head + size) % queue.length] = entry;
      size++;
   }

   public synchronized char nextKey() {
      if (size == 0) return 0;
      int entry = queue[head];
      head = (head + 1) % queue.length;
      size--;
      event = entry >> 8;
      int index = entry & 0xFF;
      return index < 12 ? keyChars[index] : GAME_KEYS[index - 12];
   }

   public synchronized void reset() {
      size = 0;
      head = 0;
      for (int i = 0; i < down.length; i++) down[i] = false;
   }
}
