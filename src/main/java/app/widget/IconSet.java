package app.widget;

import javax.microedition.lcdui.Image;

/** icon.ajo holds one PNG image, the single icon of the set (a 16 x 16 placeholder for now). */
public final class IconSet {
   private Image[] icons;

   public IconSet(final byte[] data, final int offset, final boolean load) {
      // All the bytes from offset to the end are one PNG. With load false, icons stays null.
      if (load) icons = new Image[] { Image.createImage(data, offset, data.length - offset) };
   }
}
