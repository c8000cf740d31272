package app.widget;

import javax.microedition.lcdui.Image;

/**
 * One page of the more-games screen.
 */
public final class ScoreEntry {
   public String title;
   public String text;
   public Image image;
   /**
    * Mid.infoPage sets this to infoUrl when the page's URL property is absent.
    */
   public String link;
}
