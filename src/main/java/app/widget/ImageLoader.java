/*
 * Loads images and raw bytes from packaged resources, mostly under the /x/ folder, returning null
 * rather than throwing when loading fails. The image helpers are static, while readResource needs
 * the shared instance that getInstance creates on first call.
 */
package app.widget;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
   private static ImageLoader instance;

   public static ImageLoader getInstance() {
      if (instance == null) instance = new ImageLoader();
      return instance;
   }

   public static Image loadImage(final String resource) {
      try {
         return Image.createImage("/x/" + resource);
      } catch (final IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public static Image loadImageWithPrefix(final String resource, final boolean fromRoot) {
      // Only fromRoot adds the /x/ folder; otherwise the caller's string goes to createImage
      // unchanged.
      final String prefix = fromRoot ? "/x/" : "";
      try {
         return Image.createImage(prefix + resource);
      } catch (final IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public final byte[] readResource(final String resource) {
      try {
         final DataInputStream in = new DataInputStream(
                 getClass().getResourceAsStream("/x/" + resource));
         try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[100];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) out.write(buffer, 0, bytesRead);
            return out.toByteArray();
         } finally {
            in.close();
         }
      } catch (final Exception e) {
         System.out.println("Err loading " + resource + ": " + e.getMessage());
         return null;
      }
   }
}
