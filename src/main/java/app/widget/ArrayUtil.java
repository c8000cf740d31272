/*
 * Linear search telling whether an int array holds a value.
 */
package app.widget;

public final class ArrayUtil {
   public static boolean contains(int value, int[] array) {
      for (int i = 0; i < array.length; i++)
         if (array[i] == value) return true;
      return false;
   }
}
