package app.widget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import z.playw.MoneyMatcher.Mid;

public final class GameCanvas extends Canvas implements StepTable {
   public static Graphics screenGraphics;
   private static byte showIntro = 1;
   public static MessageBox activeDialog = null;
   public VolumeControl volumeControl;
   public static byte state = 0;
   public static byte menuScreen = 0;
   public static byte playState = 0;
   public static byte savedPlayState;
   public static Image logoImage;
   public static int logoX;
   public static int logoY;
   public static int logoHeight;
   public static long stepStartTime;
   public static int splashStep = 0;
   private static Image titleLogo;
   private static Image menuStrip;
   private static Image menuStripSelected;
   public static Image[] coinImages = new Image[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
   private static Image[] blockerImages = new Image[]{null, null};
   private static Image[] nextShapeImages = new Image[]{null, null, null, null};
   private static Image menuCharacter = null;
   private static Image[] symbolImages = new Image[]{null, null, null, null};
   public int[] cellTypes;
   public boolean[] cellFilled;
   private int cellSize;
   private int cellSizeY;
   private int gridX;
   private int gridY;
   public boolean gameActive;
   private long lastDropTime;
   private int tickCount;
   private int tickPhase;
   private int pieceMove;
   private ValueSearchGame piece;
   public static short gameMode = 0;
   public static String[] texts;
   public static Keypad keypad = new Keypad("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
   public static BitmapFont smallFont;
   public static BitmapFont titleFont;
   public static BitmapFont textFont;
   public static Image splashImage = null;
   public static int loadProgress = 0;
   public static int loadTotal = 0;
   public static boolean loading = false;
   public static byte softKeys = 0;
   public static short[][] menuItems = new short[][]{{2, 3, 19, 6, 20, 21}, new short[0], {23, 22}, {5, 76, 4, 77}, Mid.languageItems, {25, 26}, {27, 28, 100}, {8, 9, 10}, new short[0], new short[0], new short[0], {32, 97, 5, 33}, {54, 55}, {16, 17, 18}, new short[0], new short[0], new short[0], new short[0], new short[0]};
   public static short[] currentItems;
   public byte[] menuHistory = new byte[100];
   public int historyTop = -1;
   public int[] listBounds = new int[4];
   public IconSet icons;
   public boolean menuLoaded = false;
   public ScrollPager menuList;
   public static Image softKeyOk;
   public static Image softKeyBack;
   public static Image softKeyPause;
   public static Image softKeyRetry;
   public boolean gameLoaded = false;
   public Random rng;
   public int[] highScores;
   public static boolean hidden = false;
   public static long lastPaintTime = -1L;
   public boolean splashDrawn = false;
   public static int[] symbolRowY = new int[]{33, 58, 83, 108};
   public int[] powerRowY = new int[]{40, 70, 100, 130};
   public static int[] statsRowY = new int[]{30, 40, 50, 60, 70, 80, 90, 105};
   public static int[] resetRowY = new int[]{53, 83, 78, 28};
   public static ScoreEntry[] infoPages = null;
   public static int pageIndex = 0;
   public static boolean resetScroll = false;
   public short[][] introLines;
   public int introX = 0;
   public int introY = 0;
   public int introWidth = 0;
   public int introHeight = 0;
   public int introScroll = 0;
   public int introVisibleLines = 0;
   public char[] introChars;
   public static boolean canScrollDown = true;
   public static boolean canScrollUp = false;
   public static int[] optionRowY = new int[]{53, 93, 133};
   public static int difficulty = 0;
   public static int levelOption = 0;
   public int itemSpacing = 15;
   public byte cursorPreset = 0;
   public static int textOffset = 8;
   public static long blinkBase = -1L;
   public Image gameBackground = null;
   public Image popupImage = null;
   public Image rowStrip = null;
   public Image arrowImage = null;
   public static int marginX = 8;
   public static int marginY = 8;
   public static int headerHeight = 27;
   public int[] cellScores;
   public int targetSum = 0;
   public static boolean levelIntro;
   public static byte currentLevel = 0;
   public static byte easyLevel = 0;
   public static byte mediumLevel = 0;
   public static byte hardLevel = 0;
   public static int bestScore = 0;
   public int timerTicks = 0;
   public int timerMinutes = 0;
   public int timeLimit = 0;
   public boolean promptVisible;
   public boolean renderIdle = true;
   public Runnable renderFrame = null;
   public Image backBuffer = null;
   public static boolean winPending = false;
   public static boolean losePending = false;
   public static boolean levelUnlocked = false;
   public long powerCounter = 0L;
   public int powerInterval = 500;
   public static boolean[] cellFilledCopy;
   public static int[] cellTypesCopy;
   public int targetScore = 0;
   public int score = 0;
   public int rowDivisor = 0;
   public boolean rowCleared;
   public boolean powerActive;
   public boolean paused;
   public int[] powerX = new int[]{24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114, 24, 39, 54, 69, 84, 99, 114};
   public int[] powerY = new int[]{25, 25, 25, 25, 25, 25, 25, 40, 40, 40, 40, 40, 40, 40, 55, 55, 55, 55, 55, 55, 55, 70, 70, 70, 70, 70, 70, 70, 85, 85, 85, 85, 85, 85, 85, 100, 100, 100, 100, 100, 100, 100, 115, 115, 115, 115, 115, 115, 115, 130, 130, 130, 130, 130, 130, 130};
   public int powerCell = 0;
   public static Image[] powerImages = new Image[]{null, null};
   public boolean powerUsed;
   public int powerType = 0;
   public int rowSum0;
   public int rowSum1;
   public int rowSum2;
   public int rowSum3;
   public int rowSum4;
   public int rowSum5;
   public int rowSum6;
   public int rowSum7;
   public int clearedRowStart;
   public static long gameTime = 0L;
   public static boolean firstLaunch = true;
   public static int languageChosen = 0;
   public static int pendingCount = 0;
   public static boolean showPressKey = true;
   public static boolean releaseSplash = false;
   public boolean restoreHistory = false;
   public boolean resetDone;
   public static int selectedSymbol = 0;
   public static int symbolCursor = 0;
   public static int resetChoice = 0;
   public int cheatIndex = 0;
   public boolean cheatUnlocked = false;
   public char[] cheatCode = new char[]{'9', '7', '1', '0', '3'};
   public static boolean running = false;
   public static boolean needsRepaint = false;
   public static long totalElapsed = 0L;
   public static int accumulator;
   private static Player player = null;
   public static long lastTick;
   public static int coinTypes = 15;
   public static boolean blockerLock = false;
   public static boolean atTopEdge = false;
   public static int checkIndex;
   public int coinMax = 0;
   public int coinMin = 0;
   public int blockerCell = -1;
   public int blockerStep = -1;
   public int blockerKind = -1;
   public int blockerMarker = -1;
   public int blockerPrev = -1;
   public int blockerSeedCell = 0;
   public int blockerType = -1;
   public int blockerCount = 0;
   public int blockerIndex = -1;
   public boolean rowBlocked0 = false;
   public boolean rowBlocked1 = false;
   public boolean rowBlocked2 = false;
   public boolean rowBlocked3 = false;
   public boolean rowBlocked4 = false;
   public boolean rowBlocked5 = false;
   public boolean rowBlocked6 = false;
   public boolean rowBlocked7 = false;
   public Random blockerRandom = new Random();
   public int dropInterval = 0;
   public long powerTicks = 0L;
   public boolean modeChangeNotice;
   public int powerSeconds = 0;
   public int powerDelay = 0;
   public int clearFrames = 0;
   public boolean powerHelp = false;
   public boolean levelWon = false;
   public boolean musicEnabled = true;
   public boolean powerCheck;
   public int[] shuffleOrder = new int[]{0, 5, 2, 4, 3, 1};
   public int shuffleIndex = 0;

   public GameCanvas() {
      this.setFullScreen(true);
      loadSettings();
      splashStep = 0;
      playState = 0;
      state = 0;
      menuScreen = 0;
      this.cellFilled = new boolean[56];
      this.piece = new ValueSearchGame(this);
      this.cellTypes = new int[this.cellFilled.length];

      for(int i = 0; i < this.cellTypes.length; ++i) {
         this.cellTypes[i] = -1;
      }

      this.resetGame();
   }

   private void setFullScreen(boolean fullScreen) {
      super.setFullScreenMode(fullScreen);
   }

   private static void loadSettings() {
      DataInputStream stream = Mid.openRecord("MOMA");

      try {
         showIntro = stream.readByte();
         currentLevel = stream.readByte();
         easyLevel = stream.readByte();
         mediumLevel = stream.readByte();
         hardLevel = stream.readByte();
         bestScore = stream.readInt();
         languageChosen = stream.readInt();
         saveSettings();
         stream.close();
      } catch (Exception e) {
      }
   }

   public static void saveSettings() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeByte(showIntro);
         out.writeByte(currentLevel);
         out.writeByte(easyLevel);
         out.writeByte(mediumLevel);
         out.writeByte(hardLevel);
         out.writeInt(bestScore);
         out.writeInt(languageChosen);
         Mid.saveRecord("MOMA", bytes);
         out.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void repaintLoading() {
      if(loading) {
         this.repaint();
         this.serviceRepaints();
         ++loadProgress;
         lastPaintTime = System.currentTimeMillis();
      }
   }

   private static void loadLogo() {
      loading = true;
      loadTotal = 2;
      loadProgress = 0;
      logoImage = ImageLoader.loadImage("zed.png");
      logoHeight = logoImage.getHeight();
      logoX = 64 - (logoImage.getWidth() >> 1);
      logoY = 80 - (logoHeight >> 1);
      loading = false;
   }

   private static void freeLogo() {
      logoImage = null;
      System.gc();
   }

   private void loadFonts() {
      loading = true;
      loadTotal = 11;
      loadProgress = 0;
      this.repaintLoading();
      this.repaintLoading();
      this.repaintLoading();
      textFont = new BitmapFont(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
      this.repaintLoading();
      smallFont = textFont;
      paintLoading(screenGraphics);
      splashImage = ImageLoader.loadImage("splash1.png");
      this.repaintLoading();
      paintLoading(screenGraphics);
      softKeyOk = ImageLoader.loadImage("n1.png");
      this.repaintLoading();
      paintLoading(screenGraphics);
      softKeyBack = ImageLoader.loadImage("n2.png");
      this.repaintLoading();
      paintLoading(screenGraphics);
      softKeyPause = ImageLoader.loadImage("n3.png");
      paintLoading(screenGraphics);
      softKeyRetry = ImageLoader.loadImage("n4.png");
      paintLoading(screenGraphics);
      loadProgress = loadTotal;
      this.repaintLoading();
      loading = false;
   }

   private static void freeSmallFont() {
      smallFont = null;
      System.gc();
   }

   private void loadMenu() {
      if(this.menuLoaded) {
         return;
      }

      loading = true;
      loadTotal = 10;
      loadProgress = 0;
      this.repaintLoading();
      titleLogo = ImageLoader.loadImage("mm_logo.png");
      paintLoading(screenGraphics);
      menuStrip = ImageLoader.loadImage("MENUSTRIP1.png");
      paintLoading(screenGraphics);
      menuStripSelected = ImageLoader.loadImage("MENUSTRIP2.png");
      paintLoading(screenGraphics);
      menuCharacter = ImageLoader.loadImage("menucharacter.png");
      paintLoading(screenGraphics);

      for(int i = 0; i < symbolImages.length; ++i) {
         symbolImages[i] = ImageLoader.loadImage(new StringBuffer().append("symbol_").append(i).append(".png").toString());
      }

      paintLoading(screenGraphics);
      paintLoading(screenGraphics);
      this.repaintLoading();
      this.icons = new IconSet(ImageLoader.getInstance().readResource("icon.ajo"), 0, true);
      paintLoading(screenGraphics);
      paintLoading(screenGraphics);
      this.repaintLoading();
      titleFont = new BitmapFont(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
      paintLoading(screenGraphics);
      paintLoading(screenGraphics);
      this.repaintLoading();
      this.menuList = new ScrollPager();
      loadProgress = loadTotal;
      this.repaintLoading();
      this.menuLoaded = true;
      loading = false;
   }

   private void loadGame(boolean force) {
      if(this.gameLoaded) {
         return;
      }

      loading = true;
      loadTotal = 22;
      loadProgress = 0;
      this.repaintLoading();
      this.gameBackground = ImageLoader.loadImage("GAMEBG.png");
      this.rowStrip = ImageLoader.loadImage("strip_gamesmall.png");
      this.popupImage = ImageLoader.loadImage("gameOver.png");

      for(int i = 0; i < powerImages.length; ++i) {
         powerImages[i] = ImageLoader.loadImage(new StringBuffer().append("pwr").append(i).append(".png").toString());
      }

      for(int i = 0; i < coinImages.length - 1; ++i) {
         coinImages[i] = ImageLoader.loadImage(new StringBuffer().append("cn_").append(i).append(".png").toString());
      }

      for(int i = 0; i < blockerImages.length; ++i) {
         blockerImages[i] = ImageLoader.loadImage(new StringBuffer().append("Blocker_").append(i).append(".png").toString());
      }

      for(int i = 0; i < nextShapeImages.length; ++i) {
         nextShapeImages[i] = ImageLoader.loadImage(new StringBuffer().append("NextShape").append(i).append(".png").toString());
      }

      for(int i = 0; i < symbolImages.length; ++i) {
         symbolImages[i] = ImageLoader.loadImage(new StringBuffer().append("symbol_").append(i).append(".png").toString());
      }

      this.arrowImage = ImageLoader.loadImage("arrow.png");
      loadProgress = loadTotal;
      this.repaintLoading();
      this.gameLoaded = true;
      loading = false;
   }

   private int random(int bound) {
      if(this.rng == null) {
         this.rng = new Random();
      }

      if(this.rng != null) {
         return Math.abs(this.rng.nextInt() % bound);
      }

      return -1;
   }

   private int random(int max, int min) {
      if(this.rng == null) {
         this.rng = new Random();
      }

      if(this.rng != null) {
         return min + Math.abs(this.rng.nextInt() % (max - min));
      }

      return -1;
   }

   private void freeGame() {
      this.gameBackground = null;
      this.rowStrip = null;
      this.popupImage = null;

      for(int i = 0; i < powerImages.length; ++i) {
         powerImages[i] = null;
      }

      for(int i = 0; i < coinImages.length - 1; ++i) {
         coinImages[i] = null;
      }

      for(int i = 0; i < blockerImages.length; ++i) {
         blockerImages[i] = null;
      }

      for(int i = 0; i < nextShapeImages.length; ++i) {
         nextShapeImages[i] = null;
      }

      this.gameLoaded = false;
      this.repaintLoading();
   }

   private void loadLanguage(int language) {
      Mid.language = language;
      loading = true;
      loadTotal = 5;
      loadProgress = 0;
      this.repaintLoading();
      Mid.initLanguage();
      this.repaintLoading();
      texts = readLines(new StringBuffer().append("lang").append(Mid.languageCodes[Mid.language]).append(".dat").toString());
      this.repaintLoading();
      loadProgress = loadTotal;
      this.repaintLoading();
      languageChosen = 1;
      loading = false;
   }

   // Splits a UTF-8 resource into lines; "^" inside a line stands for a line break.
   private static String[] readLines(String name) {
      try {
         byte[] data = ImageLoader.getInstance().readResource(name);
         Vector lines = new Vector();
         ByteArrayInputStream in = new ByteArrayInputStream(data);
         ByteArrayOutputStream line = new ByteArrayOutputStream();
         int read;

         while((read = in.read()) != -1) {
            line.write(read);
            if(read == 10) {
               lines.addElement(new String(line.toByteArray(), "UTF-8"));
               line.reset();
            }
         }

         if(line.size() > 0) {
            lines.addElement(new String(line.toByteArray(), "UTF-8"));
         }

         String[] result = new String[lines.size()];

         for(int i = 0; i < lines.size(); ++i) {
            result[i] = (String)lines.elementAt(i);
            if(result[i].endsWith("\r\n")) {
               result[i] = result[i].substring(0, result[i].length() - 2);
            }

            result[i] = replace(result[i], "^", "\n");
         }

         return result;
      } catch (Exception e) {
         return null;
      }
   }

   private void updateHighScores(int newScore) {
      this.highScores = new int[5];

      try {
         DataInputStream in = Mid.openRecord("MM");
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         if(in != null) {
            for(int i = 0; i < this.highScores.length; ++i) {
               this.highScores[i] = in.readInt();
               if(newScore > this.highScores[i]) {
                  int old = this.highScores[i];
                  this.highScores[i] = newScore;
                  newScore = old;
               }

               out.writeInt(this.highScores[i]);
            }

            Mid.saveRecord("MM", bytes);
         }

         out.close();
         bytes.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void showNotify() {
      try {
         Thread.sleep(10L);
      } catch (Exception e) {
      }

      hidden = false;
      this.repaint();
      this.serviceRepaints();
      if(this.menuList != null) {
         this.menuList.pendingMove = -1;
      }

      if(Mid.soundOn) {
         if(state == 1 && languageChosen != 0 && !loading) {
            stopMusic();
            loadMusic("menu.mid");
            this.playMusic();

            try {
               Thread.sleep(10L);
            } catch (Exception e) {
            }
         }

         if(state == 6 && playState == 8) {
            stopMusic();
            loadMusic("win.mid");
            this.playMusic();
         }
      }

      keypad.reset();
      MessageBox.lastKey = -1;
      this.repaint();
      this.serviceRepaints();

      try {
         Thread.sleep(10L);
      } catch (Exception e) {
      }
   }

   public final void hideNotify() {
      hidden = true;
      if(this.menuList != null) {
         this.menuList.pendingMove = -1;
      }

      saveSettings();
      if(Mid.soundOn) {
         stopMusic();
      }

      if(!levelIntro && state == 6 && playState != 6 && playState != 7 && playState != 9) {
         savedPlayState = playState;
         this.paused = true;
         playState = 7;
         this.setScreen((byte)11, (byte)1, 0);
      }

      MessageBox.lastKey = -1;
      keypad.reset();
      this.repaint();
      this.serviceRepaints();

      try {
         Thread.sleep(10L);
      } catch (Exception e) {
      }
   }

   public final void paint(Graphics g) {
      screenGraphics = g;
      lastPaintTime = System.currentTimeMillis();
      this.paintScreen(g);
   }

   private void paintScreen(Graphics g) {
      if(!running) {
         g.setColor(-16777216);
         g.fillRect(0, 0, 128, 160);
         return;
      }

      if(loading) {
         paintLoading(g);
         return;
      }

      if(activeDialog != null) {
         activeDialog.paint(g);
         return;
      }

      switch(state) {
      case 0:
         this.paintSplash(g);
         return;
      case 1:
         this.paintMenu(g);
         return;
      case 2:
         paintModeSelect(g);
         if(!hidden) {
            loadMusic("menu.mid");
            this.playMusic();
            return;
         }
         break;
      case 3:
         if(showIntro == 1) {
            this.paintIntro(g);
         } else {
            paintDifficulty(g);
         }

         if(!hidden) {
            loadMusic("menu.mid");
            this.playMusic();
            return;
         }
         break;
      case 4:
         paintLevelOptions(g);
         if(!hidden) {
            loadMusic("menu.mid");
            this.playMusic();
            return;
         }
         break;
      case 5:
         paintRestartConfirm(g);
         if(!hidden) {
            loadMusic("menu.mid");
            this.playMusic();
            return;
         }
         break;
      case 6:
         this.paintGame(g);
         return;
      case 7:
         this.paintInfoPage(g);
         break;
      default:
         break;
      }
   }

   private void paintSplash(Graphics g) {
      this.splashDrawn = false;
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
      switch(splashStep) {
      case 0:
         g.setColor(1118481);
         g.fillRect(0, 0, 128, 160);
         break;
      case 1:
         g.drawImage(logoImage, logoX, logoY, 20);
         break;
      case 2:
         g.setColor(1118481);
         g.fillRect(0, 0, 128, 160);
         break;
      default:
         break;
      }

      this.splashDrawn = true;
   }

   private void paintMenu(Graphics g) {
      paintMenuBackground(g);
      g.setClip(0, 0, 128, 160);
      if(menuScreen == 19) {
         this.paintPowerHelp(g);
      } else if(menuScreen == 16) {
         clearScreen(g);
         paintStats(g);
      } else if(menuScreen == 17) {
         paintReset(g);
      } else if(menuScreen == 15) {
         paintSymbolSelect(g);
      } else {
         if(menuScreen == 4) {
            titleFont.drawString(g, texts[4], 71, 12, 17);
         } else if(menuScreen == 0) {
            g.drawImage(titleLogo, 0, 0, 20);
         } else {
            titleFont.drawString(g, texts[menuScreen], 71, 12, 17);
         }

         this.paintList(g, this.menuList);
      }

      drawSoftKeys(g, softKeys);
      if(!hidden) {
         loadMusic("menu.mid");
         this.playMusic();
      }
   }

   private static void paintSymbolSelect(Graphics g) {
      titleFont.drawString(g, texts[76], 71, 12, 17);
      g.setClip(0, 0, 128, 160);

      for(int i = 0; i < 4; ++i) {
         g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 2, symbolRowY[i], 20);
      }

      if(symbolCursor == 0) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), symbolRowY[0], 20);
      } else if(symbolCursor == 1) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), symbolRowY[1], 20);
      } else if(symbolCursor == 2) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), symbolRowY[2], 20);
      } else if(symbolCursor == 3) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), symbolRowY[3], 20);
      }

      smallFont.drawString(g, texts[80], 85 - textOffset, symbolRowY[0] + 15, 3);
      smallFont.drawString(g, texts[81], 85 - textOffset, symbolRowY[1] + 15, 3);
      smallFont.drawString(g, texts[82], 85 - textOffset, symbolRowY[2] + 15, 3);
      smallFont.drawString(g, texts[83], 85 - textOffset, symbolRowY[3] + 15, 3);
      g.drawImage(symbolImages[0], 35, symbolRowY[0] + 9, 20);
      g.drawImage(symbolImages[1], 35, symbolRowY[1] + 9, 20);
      g.drawImage(symbolImages[2], 35, symbolRowY[2] + 9, 20);
      g.drawImage(symbolImages[3], 35, symbolRowY[3] + 9, 20);
   }

   private void paintPowerHelp(Graphics g) {
      if(powerImages[0] == null) {
         for(int i = 0; i < powerImages.length; ++i) {
            powerImages[i] = ImageLoader.loadImage(new StringBuffer().append("pwr").append(i).append(".png").toString());
         }
      }

      if(blockerImages[0] == null) {
         for(int i = 0; i < blockerImages.length; ++i) {
            blockerImages[i] = ImageLoader.loadImage(new StringBuffer().append("Blocker_").append(i).append(".png").toString());
         }
      }

      clearScreen(g);
      titleFont.drawString(g, texts[100], 71, 12, 17);
      g.drawImage(powerImages[0], 3, this.powerRowY[0], 20);
      smallFont.drawString(g, new StringBuffer().append("-").append(texts[102]).toString(), powerImages[1].getWidth() + 6 - 2, this.powerRowY[0] - 2, 20);
      g.drawImage(powerImages[1], 3, this.powerRowY[1], 20);
      smallFont.drawString(g, new StringBuffer().append("-").append(texts[102]).toString(), powerImages[1].getWidth() + 6 - 2, this.powerRowY[1] - 2, 20);
      g.drawImage(blockerImages[0], 3, this.powerRowY[2], 20);
      smallFont.drawString(g, new StringBuffer().append("-").append(texts[101]).toString(), powerImages[1].getWidth() + 6 - 2, this.powerRowY[2] - 2, 20);
   }

   private static void paintStats(Graphics g) {
      titleFont.drawString(g, texts[77], 71, 12, 17);
      smallFont.drawString(g, texts[14], 5, statsRowY[0], 20);
      textFont.drawString(g, new StringBuffer().append(texts[91]).append(bestScore).toString(), 7, statsRowY[1], 20);
      smallFont.drawString(g, texts[15], 5, statsRowY[2], 20);
      textFont.drawString(g, texts[12], 7, statsRowY[3], 20);
      textFont.drawString(g, new StringBuffer().append(texts[16]).append(" : ").append(easyLevel).toString(), 7, statsRowY[4], 20);
      textFont.drawString(g, new StringBuffer().append(texts[17]).append(" : ").append(mediumLevel).toString(), 7, statsRowY[5], 20);
      textFont.drawString(g, new StringBuffer().append(texts[18]).append(" : ").append(hardLevel).toString(), 7, statsRowY[6], 20);
      g.drawImage(menuStripSelected, 20, statsRowY[7], 20);
      smallFont.drawString(g, texts[92], 70, statsRowY[7] + 15, 3);
   }

   private static void paintReset(Graphics g) {
      clearScreen(g);
      titleFont.drawString(g, texts[92], 71, 12, 17);
      smallFont.drawBoxed(g, texts[93], 9, resetRowY[3], 108, 40, 17);
      g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 35 + 25, resetRowY[0] - 2, 20);
      g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 35 + 25, resetRowY[1] - 5, 20);
      if(resetChoice == 0) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth() - 33 + 25, resetRowY[0] - 2, 20);
      } else if(resetChoice == 1) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth() - 33 + 25, resetRowY[1] - 5, 20);
      }

      smallFont.drawString(g, texts[25], 128 - menuStrip.getWidth() / 2 - 33 + 25, resetRowY[0] + menuStrip.getHeight() / 2 - 2, 3);
      smallFont.drawString(g, texts[26], 128 - menuStrip.getWidth() / 2 - 33 + 25, resetRowY[1] + menuStrip.getHeight() / 2 - 5, 3);
   }

   private static void paintMenuBackground(Graphics g) {
      g.setColor(864372);
      g.fillRect(0, 0, 128, 160);
      g.drawImage(menuCharacter, 0, 160 - menuCharacter.getHeight() - 15, 20);
   }

   public static void clearScreen(Graphics g) {
      g.setColor(864372);
      g.fillRect(0, 0, 128, 160);
   }

   private void updateGame() {
      this.layoutGrid(128, 160);
      if(!levelIntro) {
         this.updatePlay();
      }

      if(this.piece.state == 2) {
         this.repaint();
         this.serviceRepaints();
      }
   }

   private void paintInfoPage(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
      smallFont.drawString(g, infoPages[pageIndex].title.toUpperCase(), 64, 16, 3);
      int top = 16 + smallFont.lineHeight;
      int height = 160 - top - 27;
      if(infoPages[pageIndex].image != null) {
         g.drawImage(infoPages[pageIndex].image, 64, 60, 3);
         top = 96;
         height = 48;
      }

      textFont.drawBoxed(g, infoPages[pageIndex].text.toUpperCase(), 2, top + 5, 124, height, 17);
      if(Mid.hasMoreGames) {
         if(pageIndex > 0) {
            drawBlinkArrow(g, 10, 80, 16777215, (byte)1, 5);
         }

         if(pageIndex < infoPages.length - 1) {
            drawBlinkArrow(g, 118, 80, 16777215, (byte)0, 5);
         }
      }

      drawSoftKeys(g, softKeys);
   }

   // Blinking triangle built from vertical lines; direction 1 points left.
   private static void drawBlinkArrow(Graphics g, int x, int y, int color, byte direction, int size) {
      int length = (size << 1) - 1;
      int step = 1;
      g.setColor(color);
      g.setClip(0, 0, 128, 160);
      if(direction == 1) {
         step = -1;
      }

      int top = y - size;
      if(lastTick % 1000L > 500L) {
         while(length > 0) {
            g.drawLine(x, top, x, top + length - 1);
            length -= 2;
            ++top;
            x += step;
         }
      }
   }

   private void buildInfoPages() {
      loading = true;
      loadProgress = 0;
      loadTotal = 5;
      int count = Mid.moreGamesCount + 1;
      if(Mid.hasMoreGames) {
         loadTotal += count;
         this.repaintLoading();
      }

      infoPages = new ScoreEntry[count];
      infoPages[count - 1] = new ScoreEntry();
      infoPages[count - 1].title = texts[19];
      if(!Mid.billingEnabled) {
         infoPages[count - 1].text = replace(texts[38], "$MGINFOURL", Mid.infoUrl);
      } else {
         if(Mid.billingMode.equals("off")) {
            infoPages[count - 1].text = texts[40];
         } else {
            infoPages[count - 1].text = texts[39];
         }

         if(!Mid.extraInfo) {
            infoPages[count - 1].text = new StringBuffer().append(infoPages[count - 1].text).append(texts[61]).toString();
         }

         infoPages[count - 1].text = new StringBuffer().append(infoPages[count - 1].text).append(texts[62]).toString();
      }

      infoPages[count - 1].link = Mid.infoUrl;
      this.repaintLoading();

      for(int i = 0; i < count - 1; ++i) {
         infoPages[i] = Mid.infoPage(i);
         this.repaintLoading();
      }

      pageIndex = 0;
      loading = false;
   }

   private static void freeInfoPages() {
      infoPages = null;
   }

   // keys is a bit set: 1 back, 16 select on the left, 2/4/32/64 select on the right, 8 text label on the right.
   public static void drawSoftKeys(Graphics g, int keys) {
      if(keys == -1) {
         return;
      }

      g.setClip(0, 0, 128, 160);
      smallFont.setPalette(0);
      if(state != 2 && state != 3 && state != 4 && state != 5) {
         if(state == 7 && activeDialog == null) {
            g.drawImage(softKeyBack, 0, 151, 6);
         } else {
            if((keys & 1) == 1) {
               if(menuScreen != 19) {
                  g.drawImage(softKeyBack, 0, 151, 6);
               }
            } else if((keys & 16) == 16) {
               g.drawImage(softKeyOk, 0, 151, 6);
            }

            if((keys & 2) != 2 && ((keys & 4) != 4 || menuScreen == 4)) {
               if((keys & 8) == 8) {
                  smallFont.drawString(g, texts[37], 128, 151, 10);
                  return;
               }

               if((keys & 32) != 32 && (keys & 64) != 64) {
                  return;
               }
            }
         }
      } else {
         g.drawImage(softKeyBack, 0, 151, 6);
      }

      g.drawImage(softKeyOk, 128, 151, 10);
   }

   private void paintIntro(Graphics g) {
      clearScreen(g);
      titleFont.drawString(g, texts[78], 71, 12, 17);
      this.drawIntroText(g);
      System.out.println("Njan Vannneee Njan Vannneee Njan Vanneneee");
      if(canScrollUp) {
         ScrollPager.drawArrow(g, this.listBounds[0] + (this.listBounds[2] >> 1), this.listBounds[1] - 40 + 2, 8, true);
      }

      if(canScrollDown) {
         ScrollPager.drawArrow(g, this.listBounds[0] + (this.listBounds[2] >> 1), this.listBounds[1] + this.listBounds[3] + 2 + 4 - 10, 8, false);
      }

      if((System.currentTimeMillis() - blinkBase) % 1000L >= 500L) {
         smallFont.drawString(g, texts[45], 69, 143, 17);
      }
   }

   private void drawIntroText(Graphics g) {
      if(resetScroll) {
         this.introScroll = 0;
         resetScroll = false;
      }

      this.introX = 20;
      this.introY = 56;
      this.introWidth = 88;
      this.introHeight = 50;
      this.introChars = texts[79].toCharArray();
      this.introVisibleLines = this.introHeight / (textFont.lineHeight + textFont.lineGap);
      this.introLines = textFont.wrap(this.introChars, this.introWidth);
      textFont.drawLines(g, this.introChars, this.introLines, this.introX, this.introY - this.introScroll % (textFont.lineHeight + textFont.lineGap), this.introWidth, 1, this.introScroll / (textFont.lineHeight + textFont.lineGap), this.introVisibleLines + 1);
   }

   private void scrollDown() {
      canScrollUp = true;
      this.introScroll += 8;
      this.introScroll += 8;
      if(this.introScroll >= (this.introLines.length - this.introVisibleLines) * (textFont.lineHeight + textFont.lineGap)) {
         canScrollDown = false;
         this.introScroll = (this.introLines.length - this.introVisibleLines) * (textFont.lineHeight + textFont.lineGap);
      }
   }

   private void scrollUp() {
      canScrollDown = true;
      this.introScroll -= 8;
      this.introScroll -= 8;
      if(this.introScroll < 0) {
         canScrollUp = false;
         this.introScroll = 0;
      }
   }

   private static void paintLevelOptions(Graphics g) {
      paintMenuBackground(g);
      g.setClip(0, 0, 128, 160);
      if(difficulty == 0) {
         titleFont.drawString(g, texts[16], 71, 12, 17);
      } else if(difficulty == 1) {
         titleFont.drawString(g, texts[17], 71, 12, 17);
      } else if(difficulty == 2) {
         titleFont.drawString(g, texts[18], 71, 12, 17);
      }

      for(int i = 0; i < 2; ++i) {
         g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 3, optionRowY[i], 20);
      }

      if(levelOption == 0) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[0], 20);
      } else if(levelOption == 1) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[1], 20);
      }

      smallFont.drawString(g, texts[23], 75, optionRowY[0] + 18, 3);
      smallFont.drawString(g, texts[103], 75, optionRowY[1] + 18, 3);
      drawSoftKeys(g, softKeys);
   }

   private static void paintDifficulty(Graphics g) {
      paintMenuBackground(g);
      g.setClip(0, 0, 128, 160);
      titleFont.drawString(g, texts[15], 71, 12, 17);

      for(int i = 0; i < 3; ++i) {
         g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 2, optionRowY[i] - 25, 20);
      }

      if(difficulty == 0) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[0] - 25, 20);
      } else if(difficulty == 1) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[1] - 25, 20);
      } else if(difficulty == 2) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[2] - 25, 20);
      }

      smallFont.drawString(g, texts[16], 85 - textOffset, optionRowY[0] - 9, 3);
      smallFont.drawString(g, texts[17], 85 - textOffset, optionRowY[1] - 9, 3);
      smallFont.drawString(g, texts[18], 85 - textOffset, optionRowY[2] - 9, 3);
      drawSoftKeys(g, softKeys);
   }

   private static void paintModeSelect(Graphics g) {
      paintMenuBackground(g);
      g.setClip(0, 0, 128, 160);
      titleFont.drawString(g, texts[13], 71, 12, 17);

      for(int i = 0; i < 2; ++i) {
         g.drawImage(menuStrip, 128 - menuStrip.getWidth() - 2, optionRowY[i] + 3, 20);
      }

      if(gameMode == 0) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[0], 20);
      } else if(gameMode == 1) {
         g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth(), optionRowY[1], 20);
      }

      smallFont.drawString(g, texts[14], 85 - textOffset, optionRowY[0] + 18, 3);
      smallFont.drawString(g, texts[15], 85 - textOffset, optionRowY[1] + 18, 3);
      drawSoftKeys(g, softKeys);
   }

   private static void paintLoading(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
      if(smallFont != null && texts != null) {
         smallFont.drawString(g, texts[42], 64, 80, 3);
      }

      g.setColor(16777215);
      g.fillRect(4, 154, 120, 4);
      g.setColor(0);
      g.fillRect(5, 155, 118, 2);
      g.setColor(16777215);
      g.fillRect(5, 155, loadProgress * 118 / loadTotal, 2);
   }

   private void paintList(Graphics g, ScrollPager list) {
      int y = list.getVisibleOffset() - this.itemSpacing;
      if(menuScreen == 4 && this.cursorPreset == 0) {
         switch(Mid.language) {
         case 0:
            list.cursor = 0;
            break;
         case 1:
            list.cursor = 1;
            break;
         case 2:
            list.cursor = 2;
            break;
         case 3:
            list.cursor = 3;
            break;
         case 4:
            list.cursor = 4;
            break;
         default:
            break;
         }

         this.cursorPreset = 1;
      } else if(menuScreen == 5 && this.cursorPreset == 0) {
         if(Mid.soundOn) {
            list.cursor = 0;
         } else {
            list.cursor = 1;
         }

         this.cursorPreset = 1;
      }

      for(int item = list.firstVisible; item <= list.lastVisible; ++item) {
         this.paintItem(g, item, y, list.active && item == list.cursor);
         y += ScrollPager.getItemSize(item) + this.itemSpacing;
      }

      list.paint(g);
   }

   private void paintItem(Graphics g, int item, int y, boolean selected) {
      switch(this.menuList.mode) {
      case 0:
         g.drawImage(menuStrip, 128 - menuStrip.getWidth(), y - 11, 20);
         this.paintMenuItem(g, item, y, selected);
         return;
      case 1:
         return;
      case 2:
         return;
      case 3:
         this.paintHighScore(g, item, y);
         break;
      default:
         break;
      }
   }

   private static void drawHighlight(Graphics g, int y) {
      g.drawImage(menuStripSelected, 128 - menuStripSelected.getWidth() + 4, y - 11, 20);
   }

   private void paintMenuItem(Graphics g, int item, int y, boolean selected) {
      smallFont.setPalette(1);
      if(menuScreen == 4) {
         if(selected) {
            drawHighlight(g, y);
         }

         smallFont.drawString(g, Mid.languageNames[currentItems[item]], 85 - textOffset, y + 1, 17);
         return;
      }

      if(selected) {
         drawHighlight(g, y);
      }

      smallFont.drawString(g, texts[currentItems[item]], 85 - textOffset, y + 1, 17);
   }

   private void paintHighScore(Graphics g, int index, int y) {
      smallFont.drawString(g, new StringBuffer().append(index + 1).append(".   ").append(this.highScores[index]).toString(), 12, y, 20);
      g.setColor(286331153);
      g.drawLine(12, y + ScrollPager.itemSizes[index] + 2, 116, y + ScrollPager.itemSizes[index] + 2);
   }

   private static void drawPauseKey(Graphics g) {
      g.drawImage(softKeyPause, 128, 151, 10);
   }

   private void paintGame(final Graphics graphics) {
      switch(playState) {
      case 0:
         if(this.backBuffer == null) {
            this.backBuffer = Image.createImage(128, 160);
         }

         if(this.renderIdle) {
            if(this.renderFrame != null) {
               this.renderFrame = null;
            }

            // The frame is composed off-screen and then copied to the screen, before paint returns.
            this.renderFrame = new Runnable() {
               public Graphics target = graphics;

               public final void run() {
                  Graphics buffer = GameCanvas.this.backBuffer.getGraphics();
                  GameCanvas.this.drawBackground(buffer);
                  if(levelIntro) {
                     if(levelUnlocked) {
                        levelUnlocked = false;
                     }

                     if(gameMode == 0) {
                        buffer.drawImage(GameCanvas.this.popupImage, 0, 25, 20);
                        textFont.drawBoxed(buffer, texts[99], 8, 30, 108, 100, 17);
                        if((System.currentTimeMillis() - blinkBase) % 1000L >= 500L) {
                           GameCanvas.this.promptVisible = true;
                           smallFont.drawString(buffer, texts[45], 64, 160 - menuStripSelected.getHeight() + 20, 17);
                        }
                     } else {
                        GameCanvas.this.setupLevel(currentLevel);
                        buffer.drawImage(GameCanvas.this.popupImage, 0, 15, 20);
                        smallFont.drawBoxed(buffer, new StringBuffer().append(texts[73]).append(" ").append(currentLevel + 1).toString(), 12, 30, 108, 160, 17);
                        System.out.println("aaaaaaaaaaaaa@@@@@@@@@@@@aaaaaaaaaaaaa@@@@@@@@@@");
                        textFont.drawBoxed(buffer, texts[87], 8, 47, 104, 100, 17);
                        textFont.drawBoxed(buffer, texts[88], 8, 57, 104, 100, 17);
                        textFont.drawBoxed(buffer, new StringBuffer().append(texts[89]).append(" ").append(GameCanvas.this.targetSum).toString(), 8, 67, 104, 100, 17);
                        textFont.drawBoxed(buffer, new StringBuffer().append(texts[90]).append(GameCanvas.this.targetScore).toString(), 8, 84, 104, 100, 17);
                        if((System.currentTimeMillis() - blinkBase) % 1000L >= 500L) {
                           GameCanvas.this.promptVisible = true;
                           smallFont.drawString(buffer, texts[45], 64, 145, 17);
                        }
                     }
                  } else {
                     buffer.setColor(2965316);
                     buffer.fillRect(0, 0, 128, 20);
                     buffer.setColor(0);
                     buffer.drawRect(0, 0, 128, 19);
                     buffer.setColor(2965316);
                     buffer.fillRect(0, 144, 128, 16);
                     buffer.setColor(0);
                     buffer.drawRect(0, 144, 128, 15);
                     buffer.setColor(2965316);
                     buffer.fillRect(0, 20, 23, 123);
                     buffer.setColor(0);
                     buffer.drawRect(0, 20, 23, 123);
                     buffer.drawImage(GameCanvas.this.arrowImage, GameCanvas.this.rowStrip.getWidth() + 45 + 5, 20, 17);
                     GameCanvas.this.drawCells(buffer);
                     buffer.drawImage(symbolImages[selectedSymbol], 64, 2, 17);
                     smallFont.drawString(buffer, new StringBuffer().append(GameCanvas.this.targetSum).toString(), 64 + new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() - 1, 2, 17);
                     if(gameMode == 0) {
                        textFont.drawString(buffer, new StringBuffer().append(GameCanvas.this.score).toString(), 18, 2, 17);
                     } else {
                        textFont.drawString(buffer, new StringBuffer().append(GameCanvas.this.score).append("/").append(GameCanvas.this.targetScore).toString(), 30, 2, 17);
                     }

                     if(GameCanvas.this.powerActive) {
                        GameCanvas.this.drawCursorCell(buffer);
                        if(GameCanvas.this.powerHelp) {
                           buffer.drawImage(GameCanvas.this.popupImage, 0, 25, 20);
                           textFont.drawBoxed(buffer, texts[94], 5, 38, 118, 160, 17);
                           buffer.drawImage(softKeyBack, 0, 151, 6);
                        }

                        if(20 - GameCanvas.this.powerSeconds >= 10) {
                           smallFont.drawString(buffer, new StringBuffer().append(" 00 : ").append(20 - GameCanvas.this.powerSeconds).toString(), 64 + new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() - 16, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 15, 17);
                        } else {
                           smallFont.drawString(buffer, new StringBuffer().append(" 00 : 0").append(20 - GameCanvas.this.powerSeconds).toString(), 64 + new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() - 16, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 15, 17);
                        }
                     }

                     if(gameMode == 0 && GameCanvas.this.modeChangeNotice) {
                        System.out.println("***GameModeSelect*************cashModeChange************");
                        buffer.drawImage(GameCanvas.this.popupImage, 0, 40, 20);
                        textFont.drawBoxed(buffer, texts[85], 21, 53, 48, 160, 17);
                        textFont.drawBoxed(buffer, new StringBuffer().append(texts[86]).append(" ").append(GameCanvas.this.targetSum).toString(), 21, 73, 48, 160, 17);
                        if((System.currentTimeMillis() - blinkBase) % 1000L >= 500L) {
                           smallFont.drawString(buffer, texts[45], 64, 150, 17);
                        }
                     }

                     if(GameCanvas.this.levelWon) {
                        GameCanvas.this.drawWinScreen(buffer);
                        buffer.drawImage(softKeyBack, 0, 151, 6);
                     }

                     if(GameCanvas.this.piece.gameOver) {
                        GameCanvas.this.drawGameOver(buffer);
                        buffer.drawImage(softKeyBack, 0, 151, 6);
                        buffer.drawImage(softKeyRetry, 128, 151, 10);
                     }

                     if(gameMode == 0 && !GameCanvas.this.powerActive) {
                        if(GameCanvas.this.timerTicks % 60 == 0) {
                           smallFont.drawString(buffer, new StringBuffer().append(10 - GameCanvas.this.timerMinutes).append(" : ").toString(), 76 - new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() / 2 - 12, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 16, 17);
                           smallFont.drawString(buffer, " 00", 64 + smallFont.lineHeight + 9 - 15, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 16, 17);
                        } else {
                           smallFont.drawString(buffer, new StringBuffer().append("0").append(9 - GameCanvas.this.timerMinutes).append(" : ").toString(), 64 - new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() / 2, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 16, 17);
                           if(60 - GameCanvas.this.timerTicks % 60 >= 10) {
                              smallFont.drawString(buffer, new StringBuffer().append(60 - GameCanvas.this.timerTicks % 60).toString(), 66 + smallFont.lineHeight, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 16, 17);
                           } else {
                              smallFont.drawString(buffer, new StringBuffer().append(" 0").append(60 - GameCanvas.this.timerTicks % 60).toString(), 66 + smallFont.lineHeight, 160 - 2 * new StringBuffer().append("Rowcount :: ").append(GameCanvas.this.targetSum).toString().length() + 16, 17);
                           }
                        }
                     }
                  }

                  this.target.drawImage(GameCanvas.this.backBuffer, 0, 0, 20);
                  GameCanvas.this.renderIdle = true;
               }
            };
            this.renderIdle = false;
            this.renderFrame.run();
         }

         if(!this.piece.gameOver && !this.levelWon && !levelIntro) {
            drawPauseKey(graphics);
            return;
         }
         break;
      case 7:
         if(menuScreen == 18) {
            paintQuitConfirm(graphics);
            return;
         }

         paintMenuBackground(graphics);
         titleFont.drawBoxed(graphics, texts[menuScreen], 10, 7, 128, 40, 3);
         this.paintList(graphics, this.menuList);
         drawSoftKeys(graphics, softKeys);
         break;
      case 8:
         paintCompleted(graphics);
         graphics.drawImage(softKeyBack, 0, 151, 6);
         return;
      default:
         break;
      }
   }

   private static void paintRestartConfirm(Graphics g) {
      clearScreen(g);
      titleFont.drawString(g, texts[103], 64, 7, 17);
      smallFont.drawBoxed(g, texts[105], 32, 53, 68, 160, 17);
      g.drawImage(softKeyBack, 0, 151, 6);
      g.drawImage(softKeyOk, 128, 151, 10);
   }

   private static void paintQuitConfirm(Graphics g) {
      clearScreen(g);
      titleFont.drawBoxed(g, texts[97], 5, 7, 128, 40, 3);
      smallFont.drawBoxed(g, texts[98], 32, 53, 68, 160, 17);
      g.drawImage(softKeyBack, 0, 151, 6);
      g.drawImage(softKeyOk, 128, 151, 10);
   }

   private static void paintCompleted(Graphics g) {
      clearScreen(g);
      smallFont.drawBoxed(g, texts[96], 10, 40, 108, 160, 17);
   }

   public final void drawGameOver(Graphics g) {
      if(losePending) {
         if(gameMode == 0) {
            if(this.score > bestScore) {
               bestScore = this.score;
               saveSettings();
            }

            this.setupLevel((byte)0);
            this.timerTicks = 0;
            this.timerMinutes = 0;
         }

         losePending = false;
      }

      g.drawImage(this.popupImage, 0, 25, 20);
      if(gameMode == 0) {
         textFont.drawBoxed(g, new StringBuffer().append(texts[91]).append(this.score).toString(), 17, 28, 108, 160, 17);
         smallFont.drawBoxed(g, texts[53], 12, 63, 108, 160, 17);
         return;
      }

      smallFont.drawBoxed(g, texts[53], 12, 53, 108, 160, 17);
   }

   public final void drawWinScreen(Graphics g) {
      if(winPending) {
         if(gameMode == 0) {
            if(this.score > bestScore) {
               bestScore = this.score;
               saveSettings();
            }

            this.setupLevel((byte)0);
            this.timerTicks = 0;
            this.timerMinutes = 0;
         } else {
            if(difficulty == 0) {
               if(easyLevel < 19) {
                  ++easyLevel;
                  currentLevel = easyLevel;
                  levelUnlocked = true;
               } else {
                  easyLevel = 20;
               }
            } else if(difficulty == 1) {
               if(mediumLevel < 19) {
                  ++mediumLevel;
                  currentLevel = mediumLevel;
                  levelUnlocked = true;
               } else {
                  mediumLevel = 20;
               }
            } else if(difficulty == 2) {
               if(hardLevel < 19) {
                  ++hardLevel;
                  currentLevel = hardLevel;
                  levelUnlocked = true;
               } else {
                  hardLevel = 20;
               }
            }

            saveSettings();
         }

         winPending = false;
      }

      g.drawImage(this.popupImage, 0, 25, 20);
      if(gameMode == 0) {
         smallFont.drawBoxed(g, new StringBuffer().append(texts[91]).append(" ").append(this.score).toString(), 16, 30, 28, 160, 17);
         smallFont.drawBoxed(g, texts[84], 52, 63, 28, 160, 17);
         return;
      }

      smallFont.drawBoxed(g, texts[84], 52, 63, 28, 160, 17);
   }

   private void checkPowerUp() {
      if(this.powerCounter > this.powerInterval && !this.piece.moved) {
         this.powerActive = true;
         this.powerUsed = false;
         this.powerCell = 3;
         this.powerCounter = 0L;
         this.powerType = this.random(2);
         this.powerCheck = true;
      }
   }

   public final void setupLevel(byte level) {
      switch(gameMode) {
      case 0:
         this.powerInterval = 200;
         this.timeLimit = 1000;
         this.dropInterval = 900;
         switch(this.random(10)) {
         case 0:
            this.targetSum = 25;
            this.coinMin = 0;
            this.coinMax = 4;
            break;
         case 1:
            this.targetSum = 35;
            this.coinMin = 1;
            this.coinMax = 6;
            break;
         case 2:
            this.targetSum = 50;
            this.coinMin = 3;
            this.coinMax = 6;
            break;
         case 3:
            this.targetSum = 60;
            this.coinMin = 3;
            this.coinMax = 7;
            break;
         case 4:
            this.targetSum = 80;
            this.coinMin = 3;
            this.coinMax = 8;
            break;
         case 5:
            this.targetSum = 100;
            this.coinMin = 4;
            this.coinMax = 8;
            break;
         case 6:
            this.targetSum = 110;
            this.coinMin = 5;
            this.coinMax = 9;
            break;
         case 7:
            this.targetSum = 125;
            this.coinMin = 5;
            this.coinMax = 9;
            break;
         case 8:
            this.targetSum = 160;
            this.coinMin = 6;
            this.coinMax = 10;
            break;
         case 9:
            this.targetSum = 200;
            this.coinMin = 7;
            this.coinMax = 11;
            break;
         case 10:
            this.targetSum = 250;
            this.coinMin = 8;
            this.coinMax = 12;
            break;
         default:
            return;
         }

         this.targetScore = 10000;
         this.rowDivisor = 100;
         return;
      case 1:
         if(difficulty == 0) {
            this.dropInterval = 900;
         } else if(difficulty == 1) {
            this.dropInterval = 700;
         } else if(difficulty == 2) {
            this.dropInterval = 500;
         }

         switch(difficulty) {
         case 0:
            this.powerInterval = 100;
            break;
         case 1:
            this.powerInterval = 150;
            break;
         case 2:
            this.powerInterval = 150;
            break;
         default:
            break;
         }

         switch(level) {
         case 0:
            switch(difficulty) {
            case 0:
               this.targetSum = 25;
               this.coinMin = 0;
               this.coinMax = 5;
               this.targetScore = 300;
               this.rowDivisor = 3;
               break;
            case 1:
               this.targetSum = 25;
               this.coinMin = 0;
               this.coinMax = 5;
               this.targetScore = 300;
               this.rowDivisor = 3;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 25;
               this.coinMin = 0;
               this.coinMax = 5;
               this.targetScore = 300;
               this.rowDivisor = 3;
               this.blockerCount = 0;
            }
            break;
         case 1:
            switch(difficulty) {
            case 0:
               this.targetSum = 35;
               this.coinMin = 1;
               this.coinMax = 6;
               this.targetScore = 300;
               this.rowDivisor = 3;
               break;
            case 1:
               this.targetSum = 35;
               this.coinMin = 1;
               this.coinMax = 6;
               this.targetScore = 300;
               this.rowDivisor = 3;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 35;
               this.coinMin = 1;
               this.coinMax = 6;
               this.targetScore = 300;
               this.rowDivisor = 3;
               this.blockerCount = 0;
            }
            break;
         case 2:
            switch(difficulty) {
            case 0:
               this.targetSum = 50;
               this.coinMin = 3;
               this.coinMax = 6;
               this.targetScore = 400;
               this.rowDivisor = 4;
               break;
            case 1:
               this.targetSum = 50;
               this.coinMin = 3;
               this.coinMax = 6;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 50;
               this.coinMin = 3;
               this.coinMax = 6;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
            }
            break;
         case 3:
            switch(difficulty) {
            case 0:
               this.targetSum = 60;
               this.coinMin = 3;
               this.coinMax = 7;
               this.targetScore = 400;
               this.rowDivisor = 4;
               break;
            case 1:
               this.targetSum = 60;
               this.coinMin = 3;
               this.coinMax = 7;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 60;
               this.coinMin = 3;
               this.coinMax = 7;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
            }
            break;
         case 4:
            switch(difficulty) {
            case 0:
               this.targetSum = 80;
               this.coinMin = 3;
               this.coinMax = 8;
               this.targetScore = 400;
               this.rowDivisor = 4;
               break;
            case 1:
               this.targetSum = 80;
               this.coinMin = 3;
               this.coinMax = 8;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 80;
               this.coinMin = 3;
               this.coinMax = 8;
               this.targetScore = 400;
               this.rowDivisor = 4;
               this.blockerCount = 0;
            }
            break;
         case 5:
            switch(difficulty) {
            case 0:
               this.targetSum = 100;
               this.coinMin = 4;
               this.coinMax = 8;
               this.targetScore = 500;
               this.rowDivisor = 5;
               break;
            case 1:
               this.targetSum = 100;
               this.coinMin = 4;
               this.coinMax = 8;
               this.targetScore = 500;
               this.rowDivisor = 5;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 100;
               this.coinMin = 4;
               this.coinMax = 8;
               this.targetScore = 500;
               this.rowDivisor = 5;
               this.blockerCount = 0;
            }
            break;
         case 6:
            switch(difficulty) {
            case 0:
               this.targetSum = 110;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               break;
            case 1:
               this.targetSum = 110;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 110;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               this.blockerCount = 0;
            }
            break;
         case 7:
            switch(difficulty) {
            case 0:
               this.targetSum = 125;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               break;
            case 1:
               this.targetSum = 125;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 125;
               this.coinMin = 5;
               this.coinMax = 9;
               this.targetScore = 600;
               this.rowDivisor = 6;
               this.blockerCount = 0;
            }
            break;
         case 8:
            switch(difficulty) {
            case 0:
               this.targetSum = 160;
               this.coinMin = 6;
               this.coinMax = 10;
               this.targetScore = 700;
               this.rowDivisor = 7;
               break;
            case 1:
               this.targetSum = 150;
               this.coinMin = 6;
               this.coinMax = 10;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 150;
               this.coinMin = 6;
               this.coinMax = 10;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
            }
            break;
         case 9:
            switch(difficulty) {
            case 0:
               this.targetSum = 195;
               this.coinMin = 7;
               this.coinMax = 11;
               this.targetScore = 700;
               this.rowDivisor = 7;
               break;
            case 1:
               this.targetSum = 195;
               this.coinMin = 7;
               this.coinMax = 11;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 195;
               this.coinMin = 7;
               this.coinMax = 11;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
            }
            break;
         case 10:
            switch(difficulty) {
            case 0:
               this.targetSum = 250;
               this.coinMin = 8;
               this.coinMax = 12;
               this.targetScore = 700;
               this.rowDivisor = 7;
               break;
            case 1:
               this.targetSum = 250;
               this.coinMin = 8;
               this.coinMax = 12;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 250;
               this.coinMin = 8;
               this.coinMax = 12;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
            }
            break;
         case 11:
            switch(difficulty) {
            case 0:
               this.targetSum = 350;
               this.coinMin = 9;
               this.coinMax = 13;
               this.targetScore = 700;
               this.rowDivisor = 7;
               break;
            case 1:
               this.targetSum = 350;
               this.coinMin = 9;
               this.coinMax = 13;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 350;
               this.coinMin = 9;
               this.coinMax = 13;
               this.targetScore = 700;
               this.rowDivisor = 7;
               this.blockerCount = 0;
            }
            break;
         case 12:
            switch(difficulty) {
            case 0:
               this.targetSum = 500;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 800;
               this.rowDivisor = 8;
               break;
            case 1:
               this.targetSum = 500;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 800;
               this.rowDivisor = 8;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 500;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 800;
               this.rowDivisor = 8;
               this.blockerCount = 0;
            }
            break;
         case 13:
            switch(difficulty) {
            case 0:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 800;
               this.rowDivisor = 8;
               break;
            case 1:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 15000;
               this.targetScore = 800;
               this.rowDivisor = 8;
               break;
            case 2:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 800;
               this.rowDivisor = 8;
               this.blockerCount = 0;
            }
            break;
         case 14:
            switch(difficulty) {
            case 0:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 900;
               this.rowDivisor = 9;
               break;
            case 1:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 900;
               this.rowDivisor = 9;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 900;
               this.rowDivisor = 9;
               this.blockerCount = 0;
            }
            break;
         case 15:
            switch(difficulty) {
            case 0:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 1000;
               this.rowDivisor = 10;
               break;
            case 1:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 1000;
               this.rowDivisor = 10;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 550;
               this.coinMin = 11;
               this.coinMax = 14;
               this.targetScore = 1000;
               this.rowDivisor = 10;
               this.blockerCount = 0;
            }
            break;
         case 16:
            switch(difficulty) {
            case 0:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 800;
               this.rowDivisor = 8;
               break;
            case 1:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 800;
               this.rowDivisor = 8;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 800;
               this.rowDivisor = 8;
               this.blockerCount = 0;
            }
            break;
         case 17:
            switch(difficulty) {
            case 0:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 900;
               this.rowDivisor = 9;
               break;
            case 1:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 900;
               this.rowDivisor = 9;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 900;
               this.rowDivisor = 9;
               this.blockerCount = 0;
            }
            break;
         case 18:
            switch(difficulty) {
            case 0:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1100;
               this.rowDivisor = 11;
               break;
            case 1:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1100;
               this.rowDivisor = 11;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1100;
               this.rowDivisor = 11;
               this.blockerCount = 0;
            }
            break;
         case 19:
            switch(difficulty) {
            case 0:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1200;
               this.rowDivisor = 12;
               break;
            case 1:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1200;
               this.rowDivisor = 12;
               this.blockerCount = 0;
               break;
            case 2:
               this.targetSum = 850;
               this.coinMin = 11;
               this.coinMax = 15;
               this.targetScore = 1200;
               this.rowDivisor = 12;
               this.blockerCount = 0;
            }
         }
         break;
      default:
         break;
      }
   }

   // Maps the coin type of a cell to its money value.
   private void setCellScore(int index) {
      if(!this.piece.moved && this.piece.state != 0) {
         switch(this.cellTypes[index]) {
         case 0:
            this.cellScores[index] = 1;
            break;
         case 1:
            this.cellScores[index] = 2;
            break;
         case 2:
            this.cellScores[index] = 3;
            break;
         case 3:
            this.cellScores[index] = 5;
            break;
         case 4:
            this.cellScores[index] = 5;
            break;
         case 5:
            this.cellScores[index] = 10;
            break;
         case 6:
            this.cellScores[index] = 15;
            break;
         case 7:
            this.cellScores[index] = 20;
            break;
         case 8:
            this.cellScores[index] = 25;
            break;
         case 9:
            this.cellScores[index] = 30;
            break;
         case 10:
            this.cellScores[index] = 40;
            break;
         case 11:
            this.cellScores[index] = 50;
            break;
         case 12:
            this.cellScores[index] = 75;
            break;
         case 13:
            this.cellScores[index] = 100;
            break;
         case 14:
            this.cellScores[index] = 200;
            break;
         default:
            return;
         }
      }
   }

   public final void drawCursorCell(Graphics g) {
      if(this.powerUsed) {
         return;
      }

      g.drawImage(powerImages[this.powerType], this.powerX[this.powerCell], this.powerY[this.powerCell], 0);
   }

   public final void drawCells(Graphics g) {
      for(int i = 0; i < this.cellFilled.length; ++i) {
         int x = this.gridX + i % 7 * this.cellSize;
         int y = this.gridY + i / 7 * this.cellSize;
         g.setColor(6684876);
         if(this.cellFilled[i]) {
            this.setCellScore(i);
            if(i < 56 && this.cellTypes[i] != -1) {
               if(this.cellTypes[i] < coinTypes) {
                  g.drawImage(coinImages[this.cellTypes[i]], x, y, 20);
               } else if(this.cellTypes[i] <= coinTypes + 2) {
                  try {
                     g.drawImage(blockerImages[this.cellTypes[i] - coinTypes], x, y, 20);
                     blockerLock = false;
                  } catch (Exception e) {
                  }
               }
            }
         }
      }

      this.drawScores(g);
      this.drawNextPiece(g);
   }

   private void checkRows() {
      if(!ValueSearchGame.fell) {
         for(int i = 0; i < this.cellFilled.length; ++i) {
            if(this.cellFilled[i]) {
               this.setCellScore(i);
            }
         }

         if(this.findCompletedRow()) {
            this.score += this.targetScore / this.rowDivisor;

            for(int i = 0; i < this.cellFilled.length; ++i) {
               cellFilledCopy[i] = this.cellFilled[i];
               cellTypesCopy[i] = this.cellTypes[i];
            }

            for(int i = 0; i < this.cellFilled.length; ++i) {
               if(this.cellFilled[i] && i < this.clearedRowStart) {
                  this.cellFilled[i] = false;
                  this.cellTypes[i] = -1;
               }
            }

            // Everything above the cleared row drops down by one row.
            for(int i = 0; i < cellFilledCopy.length; ++i) {
               if(cellFilledCopy[i] && i < this.clearedRowStart) {
                  this.cellFilled[i + 7] = cellFilledCopy[i];
                  this.cellTypes[i + 7] = cellTypesCopy[i];
               }
            }

            for(int i = 0; i < this.cellFilled.length; ++i) {
               if(this.cellFilled[i]) {
                  this.setCellScore(i);
               }
            }
         }
      }
   }

   private void drawNextPiece(Graphics g) {
      int index;
      switch(this.piece.nextShape) {
      case 0:
         index = 2;
         break;
      case 1:
         index = 3;
         break;
      case 2:
         index = 1;
         break;
      case 3:
      case 4:
      case 5:
         index = 0;
         break;
      default:
         return;
      }

      g.drawImage(nextShapeImages[index], 128 - nextShapeImages[index].getWidth() - 8, -1, 20);
   }

   private void drawScores(Graphics g) {
      for(int i = 0; i < 8; ++i) {
         g.drawImage(this.rowStrip, 0, this.gridY + this.rowStrip.getHeight() * i, 20);
      }

      if(this.piece.state != 0) {
         this.rowSum0 = this.cellScores[0] + this.cellScores[1] + this.cellScores[2] + this.cellScores[3] + this.cellScores[4] + this.cellScores[5] + this.cellScores[6];
         this.rowSum1 = this.cellScores[7] + this.cellScores[8] + this.cellScores[9] + this.cellScores[10] + this.cellScores[11] + this.cellScores[12] + this.cellScores[13];
         this.rowSum2 = this.cellScores[14] + this.cellScores[15] + this.cellScores[16] + this.cellScores[17] + this.cellScores[18] + this.cellScores[19] + this.cellScores[20];
         this.rowSum3 = this.cellScores[21] + this.cellScores[22] + this.cellScores[23] + this.cellScores[24] + this.cellScores[25] + this.cellScores[26] + this.cellScores[27];
         this.rowSum4 = this.cellScores[28] + this.cellScores[29] + this.cellScores[30] + this.cellScores[31] + this.cellScores[32] + this.cellScores[33] + this.cellScores[34];
         this.rowSum5 = this.cellScores[35] + this.cellScores[36] + this.cellScores[37] + this.cellScores[38] + this.cellScores[39] + this.cellScores[40] + this.cellScores[41];
         this.rowSum6 = this.cellScores[42] + this.cellScores[43] + this.cellScores[44] + this.cellScores[45] + this.cellScores[46] + this.cellScores[47] + this.cellScores[48];
         this.rowSum7 = this.cellScores[49] + this.cellScores[50] + this.cellScores[51] + this.cellScores[52] + this.cellScores[53] + this.cellScores[54] + this.cellScores[55];
      }

      textFont.drawString(g, new StringBuffer().append(this.rowSum0).toString(), 12, this.gridY + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum1).toString(), 12, this.gridY + this.rowStrip.getHeight() + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum2).toString(), 12, this.gridY + this.rowStrip.getHeight() * 2 + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum3).toString(), 12, this.gridY + this.rowStrip.getHeight() * 3 + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum4).toString(), 12, this.gridY + this.rowStrip.getHeight() * 4 + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum5).toString(), 12, this.gridY + this.rowStrip.getHeight() * 5 + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum6).toString(), 12, this.gridY + this.rowStrip.getHeight() * 6 + 4, 17);
      textFont.drawString(g, new StringBuffer().append(this.rowSum7).toString(), 12, this.gridY + this.rowStrip.getHeight() * 7 + 4, 17);
   }

   // A full row whose values add up to the target sum is cleared; a blocker mark on it moves one row down.
   private boolean findCompletedRow() {
      if(this.cellScores[0] + this.cellScores[1] + this.cellScores[2] + this.cellScores[3] + this.cellScores[4] + this.cellScores[5] + this.cellScores[6] == this.targetSum && !this.rowBlocked0 && this.cellFilled[0] && this.cellFilled[1] && this.cellFilled[2] && this.cellFilled[3] && this.cellFilled[4] && this.cellFilled[5] && this.cellFilled[6] && !this.rowBlocked0) {
         this.rowCleared = false;
         this.cellTypes[0] = -1;
         this.cellTypes[1] = -1;
         this.cellTypes[2] = -1;
         this.cellTypes[3] = -1;
         this.cellTypes[4] = -1;
         this.cellTypes[5] = -1;
         this.cellTypes[6] = -1;
         this.clearedRowStart = 0;
         this.clearCellScores();
         this.cellFilled[0] = false;
         this.cellFilled[1] = false;
         this.cellFilled[2] = false;
         this.cellFilled[3] = false;
         this.cellFilled[4] = false;
         this.cellFilled[5] = false;
         this.cellFilled[6] = false;
         return true;
      }

      if(this.cellScores[7] + this.cellScores[8] + this.cellScores[9] + this.cellScores[10] + this.cellScores[11] + this.cellScores[12] + this.cellScores[13] == this.targetSum && !this.rowBlocked1 && this.cellFilled[7] && this.cellFilled[8] && this.cellFilled[9] && this.cellFilled[10] && this.cellFilled[11] && this.cellFilled[12] && this.cellFilled[13] && !this.rowBlocked1) {
         this.rowCleared = false;
         this.cellTypes[7] = -1;
         this.cellTypes[8] = -1;
         this.cellTypes[9] = -1;
         this.cellTypes[10] = -1;
         this.cellTypes[11] = -1;
         this.cellTypes[12] = -1;
         this.cellTypes[13] = -1;
         this.clearedRowStart = 7;
         this.clearCellScores();
         this.cellFilled[7] = false;
         this.cellFilled[8] = false;
         this.cellFilled[9] = false;
         this.cellFilled[10] = false;
         this.cellFilled[11] = false;
         this.cellFilled[12] = false;
         this.cellFilled[13] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[14] + this.cellScores[15] + this.cellScores[16] + this.cellScores[17] + this.cellScores[18] + this.cellScores[19] + this.cellScores[20] == this.targetSum && !this.rowBlocked2 && this.cellFilled[14] && this.cellFilled[15] && this.cellFilled[16] && this.cellFilled[17] && this.cellFilled[18] && this.cellFilled[19] && this.cellFilled[20] && !this.rowBlocked2) {
         this.rowCleared = false;
         this.cellTypes[14] = -1;
         this.cellTypes[15] = -1;
         this.cellTypes[16] = -1;
         this.cellTypes[17] = -1;
         this.cellTypes[18] = -1;
         this.cellTypes[19] = -1;
         this.cellTypes[20] = -1;
         this.clearedRowStart = 14;
         this.clearCellScores();
         this.cellFilled[14] = false;
         this.cellFilled[15] = false;
         this.cellFilled[16] = false;
         this.cellFilled[17] = false;
         this.cellFilled[18] = false;
         this.cellFilled[19] = false;
         this.cellFilled[20] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[21] + this.cellScores[22] + this.cellScores[23] + this.cellScores[24] + this.cellScores[25] + this.cellScores[26] + this.cellScores[27] == this.targetSum && !this.rowBlocked3 && this.cellFilled[21] && this.cellFilled[22] && this.cellFilled[23] && this.cellFilled[24] && this.cellFilled[25] && this.cellFilled[26] && this.cellFilled[27] && !this.rowBlocked3) {
         this.rowCleared = false;
         this.cellTypes[21] = -1;
         this.cellTypes[22] = -1;
         this.cellTypes[23] = -1;
         this.cellTypes[24] = -1;
         this.cellTypes[25] = -1;
         this.cellTypes[26] = -1;
         this.cellTypes[27] = -1;
         this.clearedRowStart = 21;
         this.clearCellScores();
         this.cellFilled[21] = false;
         this.cellFilled[22] = false;
         this.cellFilled[23] = false;
         this.cellFilled[24] = false;
         this.cellFilled[25] = false;
         this.cellFilled[26] = false;
         this.cellFilled[27] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked2) {
            this.rowBlocked2 = false;
            this.rowBlocked3 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[28] + this.cellScores[29] + this.cellScores[30] + this.cellScores[31] + this.cellScores[32] + this.cellScores[33] + this.cellScores[34] == this.targetSum && !this.rowBlocked4 && this.cellFilled[28] && this.cellFilled[29] && this.cellFilled[30] && this.cellFilled[31] && this.cellFilled[32] && this.cellFilled[33] && this.cellFilled[34] && !this.rowBlocked4) {
         this.rowCleared = false;
         this.cellTypes[28] = -1;
         this.cellTypes[29] = -1;
         this.cellTypes[30] = -1;
         this.cellTypes[31] = -1;
         this.cellTypes[32] = -1;
         this.cellTypes[33] = -1;
         this.cellTypes[34] = -1;
         this.clearedRowStart = 28;
         this.clearCellScores();
         this.cellFilled[28] = false;
         this.cellFilled[29] = false;
         this.cellFilled[30] = false;
         this.cellFilled[31] = false;
         this.cellFilled[32] = false;
         this.cellFilled[33] = false;
         this.cellFilled[34] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked2) {
            this.rowBlocked2 = false;
            this.rowBlocked3 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked3) {
            this.rowBlocked3 = false;
            this.rowBlocked4 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[35] + this.cellScores[36] + this.cellScores[37] + this.cellScores[38] + this.cellScores[39] + this.cellScores[40] + this.cellScores[41] == this.targetSum && !this.rowBlocked5 && this.cellFilled[35] && this.cellFilled[36] && this.cellFilled[37] && this.cellFilled[38] && this.cellFilled[39] && this.cellFilled[40] && this.cellFilled[41] && !this.rowBlocked5) {
         this.rowCleared = false;
         this.cellTypes[35] = -1;
         this.cellTypes[36] = -1;
         this.cellTypes[37] = -1;
         this.cellTypes[38] = -1;
         this.cellTypes[39] = -1;
         this.cellTypes[40] = -1;
         this.cellTypes[41] = -1;
         this.clearedRowStart = 35;
         this.clearCellScores();
         this.cellFilled[35] = false;
         this.cellFilled[36] = false;
         this.cellFilled[37] = false;
         this.cellFilled[38] = false;
         this.cellFilled[39] = false;
         this.cellFilled[40] = false;
         this.cellFilled[41] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked2) {
            this.rowBlocked2 = false;
            this.rowBlocked3 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked3) {
            this.rowBlocked3 = false;
            this.rowBlocked4 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked4) {
            this.rowBlocked4 = false;
            this.rowBlocked5 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[42] + this.cellScores[43] + this.cellScores[44] + this.cellScores[45] + this.cellScores[46] + this.cellScores[47] + this.cellScores[48] == this.targetSum && !this.rowBlocked6 && this.cellFilled[42] && this.cellFilled[43] && this.cellFilled[44] && this.cellFilled[45] && this.cellFilled[46] && this.cellFilled[47] && this.cellFilled[48] && !this.rowBlocked6) {
         this.rowCleared = false;
         this.cellTypes[42] = -1;
         this.cellTypes[43] = -1;
         this.cellTypes[44] = -1;
         this.cellTypes[45] = -1;
         this.cellTypes[46] = -1;
         this.cellTypes[47] = -1;
         this.cellTypes[48] = -1;
         this.clearedRowStart = 42;
         this.clearCellScores();
         this.cellFilled[42] = false;
         this.cellFilled[43] = false;
         this.cellFilled[44] = false;
         this.cellFilled[45] = false;
         this.cellFilled[46] = false;
         this.cellFilled[47] = false;
         this.cellFilled[48] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked2) {
            this.rowBlocked2 = false;
            this.rowBlocked3 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked3) {
            this.rowBlocked3 = false;
            this.rowBlocked4 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked4) {
            this.rowBlocked4 = false;
            this.rowBlocked5 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked5) {
            this.rowBlocked5 = false;
            this.rowBlocked6 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      if(this.cellScores[49] + this.cellScores[50] + this.cellScores[51] + this.cellScores[52] + this.cellScores[53] + this.cellScores[54] + this.cellScores[55] == this.targetSum && !this.rowBlocked7 && this.cellFilled[49] && this.cellFilled[50] && this.cellFilled[51] && this.cellFilled[52] && this.cellFilled[53] && this.cellFilled[54] && this.cellFilled[55] && !this.rowBlocked7) {
         this.rowCleared = false;
         this.cellTypes[49] = -1;
         this.cellTypes[50] = -1;
         this.cellTypes[51] = -1;
         this.cellTypes[52] = -1;
         this.cellTypes[53] = -1;
         this.cellTypes[54] = -1;
         this.cellTypes[55] = -1;
         this.clearedRowStart = 49;
         this.clearCellScores();
         this.cellFilled[49] = false;
         this.cellFilled[50] = false;
         this.cellFilled[51] = false;
         this.cellFilled[52] = false;
         this.cellFilled[53] = false;
         this.cellFilled[54] = false;
         this.cellFilled[55] = false;
         if(this.rowBlocked0) {
            this.rowBlocked0 = false;
            this.rowBlocked1 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked1) {
            this.rowBlocked1 = false;
            this.rowBlocked2 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked2) {
            this.rowBlocked2 = false;
            this.rowBlocked3 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked3) {
            this.rowBlocked3 = false;
            this.rowBlocked4 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked4) {
            this.rowBlocked4 = false;
            this.rowBlocked5 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked5) {
            this.rowBlocked5 = false;
            this.rowBlocked6 = true;
            this.blockerIndex += 7;
         } else if(this.rowBlocked6) {
            this.rowBlocked6 = false;
            this.rowBlocked7 = true;
            this.blockerIndex += 7;
         }

         return true;
      }

      return false;
   }

   private void clearCellScores() {
      for(int i = 0; i < this.cellScores.length; ++i) {
         this.cellScores[i] = 0;
      }
   }

   private void drawBackground(Graphics g) {
      g.drawImage(this.gameBackground, 0, 0, 20);
   }

   private void tick() {
      gameTime += 10L;
      this.processInput();
      switch(state) {
      case 0:
         this.updateSplash();
         return;
      case 1:
         this.updateMenu();
         return;
      case 6:
         this.updateGame();
         break;
      default:
         break;
      }
   }

   private static void advanceSplash(int step) {
      stepStartTime = gameTime;
      splashStep += step;
   }

   private void updateSplash() {
      switch(splashStep) {
      case 0:
         loadLogo();
         advanceSplash(1);
         return;
      case 1:
         if(this.splashDrawn && gameTime - stepStartTime > 3000L) {
            advanceSplash(1);
            return;
         }
         break;
      case 2:
         freeLogo();
         if(languageChosen != 0) {
            firstLaunch = false;
         } else {
            firstLaunch = true;
            Mid.language = 0;
         }

         this.loadLanguage(Mid.language);
         this.loadFonts();
         paintLoading(screenGraphics);
         this.loadMenu();
         paintLoading(screenGraphics);
         if(!firstLaunch) {
            this.setScreen((byte)5, (byte)1, 0);
         } else {
            this.setScreen((byte)4, (byte)1, 0);
         }

         firstLaunch = true;
         state = 1;
         break;
      default:
         break;
      }
   }

   private void updateMenu() {
      this.menuList.tick(gameTime);
   }

   private void setScreen(byte screen, byte keys, int option) {
      this.openScreen(screen, keys, option, false);
   }

   private void openScreen(byte screen, byte keys, int option, boolean force) {
      if(releaseSplash) {
         splashImage = null;
         releaseSplash = false;
      }

      if(screen == 0) {
         this.historyTop = -1;
      }

      if(!force) {
         if(screen != menuScreen && (keys & 4) == 4) {
            this.pushHistory();
         }
      } else {
         this.pushHistory();
      }

      menuScreen = screen;
      softKeys = keys;
      this.selectItems();
      int count = currentItems.length;
      int height = smallFont.lineHeight;
      int[] heights = new int[count];

      for(int i = 0; i < count; ++i) {
         if(i == 5 && count == 7 && option == 1) {
            heights[i] = height / 4;
         } else {
            heights[i] = height;
         }
      }

      this.menuList.configureWithSizes(option, this.listBounds, heights, 8, true, 0);
   }

   private void goBack(int option, boolean toRoot) {
      if(!toRoot) {
         int pos = this.historyTop * 10;
         menuScreen = this.menuHistory[pos];
         ++pos;
         softKeys = this.menuHistory[pos];
         ++pos;
         this.menuList.cursor = readInt(this.menuHistory, pos);
         this.menuList.scrollOffset = readInt(this.menuHistory, pos + 4);
         --this.historyTop;
         this.selectItems();
         this.menuList.configure(option, this.listBounds, currentItems.length, smallFont.lineHeight, 8, true, 0, this.menuList.cursor, this.menuList.scrollOffset);
         return;
      }

      this.setScreen((byte)0, (byte)1, 0);
   }

   private void selectItems() {
      switch(menuScreen) {
      case 4:
         currentItems = Mid.languageItems;
         break;
      default:
         currentItems = menuItems[menuScreen];
         break;
      }

      switch(menuScreen) {
      case 0:
         this.listBounds[0] = 0;
         this.listBounds[1] = 70;
         this.listBounds[2] = 128;
         this.listBounds[3] = 67;
         break;
      case 21:
         this.listBounds[0] = 0;
         this.listBounds[1] = 80;
         this.listBounds[2] = 128;
         this.listBounds[3] = 75;
         break;
      default:
         this.listBounds[0] = 0;
         this.listBounds[1] = 70;
         this.listBounds[2] = 128;
         this.listBounds[3] = 63;
         break;
      }
   }

   // Each history entry takes 10 bytes: screen, soft keys, cursor and scroll offset.
   private void pushHistory() {
      if(this.historyTop >= 9) {
         return;
      }

      ++this.historyTop;
      int pos = this.historyTop * 10;
      this.menuHistory[pos] = menuScreen;
      ++pos;
      this.menuHistory[pos] = softKeys;
      ++pos;
      writeInt(this.menuHistory, pos, this.menuList.cursor);
      writeInt(this.menuHistory, pos + 4, this.menuList.scrollOffset);
   }

   private static void writeInt(byte[] data, int offset, int value) {
      data[offset] = (byte)((value & ~0xffffff) >> 24);
      data[offset + 1] = (byte)((value & 0xff0000) >> 16);
      data[offset + 2] = (byte)((value & 0xff00) >> 8);
      data[offset + 3] = (byte)(value & 0xff);
   }

   private static int readInt(byte[] data, int offset) {
      return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
   }

   public final void keyPressed(int keyCode) {
      if(hidden) {
         return;
      }

      keypad.pressed(keyCode);
   }

   public final void keyReleased(int keyCode) {
      if(hidden) {
         return;
      }

      keypad.released(keyCode);
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void pointerDragged(int x, int y) {
   }

   private void processInput() {
      if(keypad != null && !hidden && state > 0 && !loading) {
         char key = keypad.nextKey();
         switch(keypad.event) {
         case 0:
            if(keypad.event == 0) {
               this.checkCheat(key);
               this.handleKey(key);
               break;
            }
            return;
         case 1:
            this.handleRelease(key);
            break;
         default:
            return;
         }

         keypad.event = -100;
      }
   }

   private void handleRelease(char key) {
      if(keypad != null && !hidden && state > 0 && !loading) {
         switch(state) {
         case 1:
            this.menuList.reset();
            this.forwardRelease(key);
            break;
         default:
            break;
         }
      }
   }

   private void forwardRelease(char key) {
      this.keyReleased(key);
   }

   private void handleKey(char key) {
      if(state == 0) {
         return;
      }

      switch(state) {
      case 0:
         skipSplash();
         return;
      case 1:
         if(menuScreen == 19) {
            this.handlePowerHelpKey(key);
            return;
         }

         if(menuScreen == 15) {
            this.handleSymbolKey(key);
            return;
         }

         if(menuScreen == 16) {
            this.handleStatsKey(key);
            return;
         }

         if(menuScreen == 17) {
            this.handleResetKey(key);
            return;
         }

         this.handleMenuKey(key);
         return;
      case 2:
         this.handleModeSelectKey(key);
         return;
      case 3:
         if(showIntro == 1) {
            this.handleIntroKey(key);
            return;
         }

         this.handleDifficultyKey(key);
         return;
      case 4:
         this.handleLevelOptionKey(key);
         return;
      case 5:
         this.handleRestartKey(key);
         return;
      case 6:
         if(playState == 8) {
            this.handleCompletedKey(key);
            return;
         }

         if(playState != 7 && playState != 6 && playState != 9) {
            this.handleGameKey(key);
            return;
         }

         if(menuScreen == 18) {
            this.handleQuitKey(key);
            return;
         }

         this.handleMenuKey(key);
         return;
      case 7:
         if(key != '5' && key != '\0' && key != '\u0002') {
            if(key == '\u0001') {
               state = 1;
               freeInfoPages();
               this.loadMenu();
               this.menuList.cursor = 2;
               this.openScreen((byte)0, (byte)1, 0, false);
               if(Mid.soundOn) {
                  loadMusic("menu.mid");
                  this.playMusic();
               }
            }
            break;
         }

         try {
            running = false;
            needsRepaint = false;
            saveSettings();
            Mid.instance.platformRequest(Mid.instance.getAppProperty("GMG-URL"));
            running = false;
            this.shutdown();
            Mid.instance.quit();
            return;
         } catch (Exception e) {
            return;
         }
      default:
         break;
      }
   }

   private static void skipSplash() {
      splashStep = 2;
   }

   private void handleMenuKey(char key) {
      this.menuList.onKey(key, gameTime);
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         if(this.menuList.mode != 1 && this.menuList.mode != 3) {
            if(menuScreen == 4) {
               languageChosen = 1;
            }

            this.cursorPreset = 0;
            this.selectItem(currentItems[this.menuList.cursor]);
         }
         break;
      case '\u0001':
         switch(state) {
         case 1:
            if(menuScreen != 16 && menuScreen != 15) {
               if(this.historyTop >= 0 && menuScreen != 4) {
                  this.goBack(0, this.restoreHistory);
                  this.restoreHistory = false;
               }
               break;
            }

            menuScreen = 3;
            this.setScreen((byte)3, (byte)5, 0);
            break;
         case 6:
            if(playState == 9) {
               playState = savedPlayState;
               break;
            }

            if(this.historyTop >= 0 && menuScreen == 5) {
               this.goBack(0, false);
            }
            break;
         default:
            break;
         }
         break;
      case '\u0003':
      case '\u0004':
      case '\u0005':
      case '\u0006':
      case '2':
      case '4':
      case '6':
      case '8':
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (Exception e) {
      }
   }

   private void selectItem(int item) {
      if(menuScreen == 4) {
         this.loadLanguage(this.menuList.cursor);
         if(this.historyTop < 0) {
            this.setScreen((byte)5, (byte)1, 0);
            return;
         }

         this.goBack(0, false);
         return;
      }

      switch(item) {
      case 2:
         openModeSelect();
         return;
      case 3:
         this.setScreen((byte)3, (byte)5, 0);
         return;
      case 4:
         this.setScreen((byte)4, (byte)5, 0);
         return;
      case 5:
         this.setScreen((byte)5, (byte)5, 0);
         return;
      case 6:
         this.setScreen((byte)6, (byte)5, 0);
         return;
      case 7:
         this.setScreen((byte)7, (byte)5, 0);
         return;
      case 10:
         this.showHighScores();
         return;
      case 19:
         this.showMoreGames();
         return;
      case 20:
         this.showAbout();
         return;
      case 21:
         saveSettings();
         this.exitGame();
         break;
      case 22:
         openModeSelect();
         return;
      case 23:
         return;
      case 25:
         this.soundOn();
         return;
      case 26:
         this.soundOff();
         return;
      case 27:
         this.showHowToPlay();
         return;
      case 28:
         this.showHelp();
         return;
      case 32:
         this.resumeGame();
         return;
      case 33:
         if(titleFont == null) {
            titleFont = new BitmapFont(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
         }

         if(MessageBox.show(1, 0, texts[44].toCharArray(), texts[21].toCharArray(), smallFont, this, 3) == 1) {
            this.paused = false;

            for(int i = 0; i < this.cellFilled.length; ++i) {
               this.cellFilled[i] = false;
            }

            for(int i = 0; i < this.cellTypes.length; ++i) {
               this.cellTypes[i] = -1;
            }

            for(int i = 0; i < this.cellScores.length; ++i) {
               this.cellScores[i] = 0;
               if(i == this.cellScores.length - 1) {
                  this.resetDone = true;
               }
            }

            for(int i = 0; i < this.piece.cells.length; ++i) {
               this.piece.cells[i] = -1000;
               if(i == this.piece.cells.length - 1) {
                  this.resetDone = true;
               }
            }

            sleep(20L);
            if(this.resetDone) {
               this.returnToMenu();
               return;
            }
            break;
         }

         stopMusic();
         return;
      case 54:
         return;
      case 55:
         for(int i = 0; i < this.cellFilled.length; ++i) {
            this.cellFilled[i] = false;
         }

         this.returnToMenu();
         return;
      case 76:
         menuScreen = 15;
         return;
      case 77:
         menuScreen = 16;
         return;
      case 97:
         menuScreen = 18;
         return;
      case 100:
         menuScreen = 19;
         return;
      default:
         break;
      }
   }

   public static void clearBlack(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 128, 160);
   }

   private void exitGame() {
      stopMusic();
      if(Mid.moreGamesOnExit) {
         state = 7;
         this.buildInfoPages();
         return;
      }

      if(titleFont == null) {
         titleFont = new BitmapFont(ImageLoader.getInstance().readResource("DDerby_mediumfont240.ajo"), 0, "DDerby_mediumfont240");
      }

      if(MessageBox.show(1, 1, texts[41].toCharArray(), texts[21].toCharArray(), smallFont, this, 3) == 1) {
         running = false;
         return;
      }

      this.menuList.cursor = 5;
      this.setScreen((byte)0, (byte)1, 0);
   }

   private void showMoreGames() {
      this.pushHistory();
      state = 7;
      stopMusic();
      this.buildInfoPages();
   }

   private static void openModeSelect() {
      state = 2;
   }

   private void showHighScores() {
      this.updateHighScores(-1);
      this.setScreen((byte)10, (byte)4, 3);
   }

   private void showAbout() {
      MessageBox.show(0, 1, new StringBuffer().append(texts[0]).append("\n V.").append(Mid.version).append(texts[31]).toString().toCharArray(), texts[20].toCharArray(), textFont, this, 4);
   }

   private void showHelp() {
      MessageBox.show(0, 1, texts[30].toCharArray(), texts[28].toCharArray(), textFont, this, 4);
   }

   private void showHowToPlay() {
      MessageBox.show(0, 1, texts[29].toCharArray(), texts[27].toCharArray(), textFont, this, 4);
   }

   private void showPressKeyDialog() {
      if(showPressKey) {
         MessageBox.show(6, 3, texts[45].toCharArray(), null, smallFont, this, -1);
         showPressKey = false;
      }
   }

   private void soundOff() {
      this.musicEnabled = false;
      stopMusic();
      Mid.soundOn = false;
      if(Mid.infoAfterSound) {
         state = 7;
         return;
      }

      this.showPressKeyDialog();
      if(this.historyTop >= 0) {
         this.goBack(0, false);
         return;
      }

      this.setScreen((byte)0, (byte)1, 0);
   }

   private void soundOn() {
      Mid.soundOn = true;
      this.musicEnabled = true;
      if(state != 6) {
         stopMusic();
         loadMusic("menu.mid");
         this.playMusic();
      }

      if(Mid.infoAfterSound) {
         state = 7;
         return;
      }

      this.showPressKeyDialog();
      if(this.historyTop >= 0) {
         this.goBack(0, false);
         return;
      }

      this.setScreen((byte)0, (byte)1, 0);
   }

   private void resumeGame() {
      playState = savedPlayState;
      this.paused = false;
      String music;
      if(this.piece.gameOver) {
         stopMusic();
         music = "lose.mid";
      } else if(this.levelWon) {
         stopMusic();
         music = "win.mid";
      } else {
         stopMusic();
         music = "CashBlast.mid";
      }

      loadMusic(music);
      this.playMusic();
   }

   private void returnToMenu() {
      if(gameMode == 0 && this.score > bestScore) {
         bestScore = this.score;
         saveSettings();
      }

      this.freeGame();
      this.restartLevel();
      this.loadMenu();
      loadMusic("menu.mid");
      this.playMusic();
      state = 1;
      this.restoreHistory = true;
      this.setScreen((byte)0, (byte)1, 0);
      this.restartLevel();
      loadMusic("menu.mid");
      this.playMusic();
      this.resetDone = false;

      try {
         Thread.sleep(10L);
      } catch (Exception e) {
      }
   }

   private void handleModeSelectKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         if(gameMode == 0) {
            if(Mid.soundOn) {
               stopMusic();
            }

            levelIntro = true;
            this.resetGame();
            this.setupLevel((byte)0);
            this.timerTicks = 0;
            this.timerMinutes = 0;
            playState = 0;
            state = 6;
            this.loadGame(true);
            return;
         }

         difficulty = 0;
         state = 3;
         break;
      case '\u0001':
         gameMode = 0;
         state = 1;
         this.setScreen((byte)0, (byte)1, 0);
         return;
      case '\u0005':
      case '2':
         if(gameMode > 0) {
            --gameMode;
            return;
         }
         break;
      case '\u0006':
      case '8':
         if(gameMode < 1) {
            ++gameMode;
            return;
         }
         break;
      default:
         break;
      }
   }

   private void handleIntroKey(char key) {
      switch(key) {
      case '\0':
         return;
      case '\u0001':
         return;
      case '\u0002':
      case '5':
         showIntro = 0;
         state = 3;
         break;
      case '\u0005':
         this.scrollUp();
         return;
      case '\u0006':
         this.scrollDown();
         return;
      case '2':
         this.scrollUp();
         return;
      case '8':
         this.scrollDown();
         return;
      default:
         break;
      }
   }

   private void handleCompletedKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         gameMode = 0;
         state = 1;
         this.setScreen((byte)0, (byte)1, 0);
         stopMusic();
         loadMusic("menu.mid");
         this.playMusic();
         break;
      case '\u0001':
         return;
      case '\u0005':
      case '2':
         return;
      case '\u0006':
      case '8':
         return;
      default:
         break;
      }
   }

   private void handleDifficultyKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         this.restartLevel();
         if(difficulty == 0) {
            currentLevel = easyLevel;
            if(currentLevel == 0) {
               stopMusic();
               playState = 0;
               state = 6;
               this.setupLevel(currentLevel);
               this.loadGame(true);
               return;
            }

            state = 4;
         } else if(difficulty == 1) {
            currentLevel = mediumLevel;
            if(currentLevel == 0) {
               stopMusic();
               playState = 0;
               state = 6;
               this.setupLevel(currentLevel);
               this.loadGame(true);
               return;
            }

            state = 4;
         } else {
            if(difficulty != 2) {
               break;
            }

            currentLevel = hardLevel;
            if(currentLevel == 0) {
               stopMusic();
               playState = 0;
               state = 6;
               this.setupLevel(currentLevel);
               this.loadGame(true);
               return;
            }

            state = 4;
         }
         break;
      case '\u0001':
         state = 2;
         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0005':
      case '2':
         if(difficulty > 0) {
            --difficulty;
         }

         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0006':
      case '8':
         if(difficulty < 2) {
            ++difficulty;
         }

         this.repaint();
         this.serviceRepaints();
         return;
      default:
         break;
      }
   }

   private void handleLevelOptionKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         this.restartLevel();
         if(Mid.soundOn) {
            stopMusic();
         }

         if(levelOption == 1) {
            state = 5;
            return;
         }

         if(levelOption == 0) {
            if(difficulty == 0) {
               if(easyLevel == 20) {
                  easyLevel = 19;
               }

               currentLevel = easyLevel;
               this.setupLevel(currentLevel);
            } else if(difficulty == 1) {
               if(mediumLevel == 20) {
                  mediumLevel = 19;
               }

               currentLevel = mediumLevel;
               this.setupLevel(currentLevel);
            } else if(difficulty == 2) {
               if(hardLevel == 20) {
                  hardLevel = 19;
               }

               currentLevel = hardLevel;
               this.setupLevel(currentLevel);
            }

            if(currentLevel > 19) {
               state = 6;
               playState = 8;
               return;
            }

            playState = 0;
            state = 6;
            this.loadGame(true);
         }
         break;
      case '\u0001':
         stopMusic();
         loadMusic("menu.mid");
         this.playMusic();
         state = 3;
         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0005':
      case '2':
         if(levelOption > 0) {
            --levelOption;
         }

         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0006':
      case '8':
         if(levelOption < 1) {
            ++levelOption;
         }

         this.repaint();
         this.serviceRepaints();
         return;
      default:
         break;
      }
   }

   private void handleRestartKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         if(Mid.soundOn) {
            stopMusic();
         }

         if(levelOption == 1) {
            if(difficulty == 0) {
               easyLevel = 0;
               currentLevel = easyLevel;
               this.setupLevel(currentLevel);
            } else if(difficulty == 1) {
               mediumLevel = 0;
               currentLevel = mediumLevel;
               this.setupLevel(currentLevel);
            } else if(difficulty == 2) {
               hardLevel = 0;
               currentLevel = hardLevel;
               this.setupLevel(currentLevel);
            }

            playState = 0;
            state = 6;
            this.loadGame(true);
         }
         break;
      case '\u0001':
         state = 4;
         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0005':
      case '2':
         this.repaint();
         this.serviceRepaints();
         return;
      case '\u0006':
      case '8':
         this.repaint();
         this.serviceRepaints();
         return;
      default:
         break;
      }
   }

   private void handleQuitKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         playState = 0;
         if(gameMode == 0) {
            this.powerSeconds = 0;
            this.score = 0;
            this.paused = false;
            levelIntro = true;
            this.resetGame();
            this.setupLevel((byte)0);
            this.timerTicks = 0;
            this.timerMinutes = 0;
            playState = 0;
            state = 6;
            break;
         }

         this.powerSeconds = 0;
         this.paused = false;
         this.restartLevel();
         break;
      case '\u0001':
         menuScreen = 11;
         break;
      case '\u0005':
      case '2':
         break;
      case '\u0006':
      case '8':
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private void handleSymbolKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         this.menuList.cursor = 1;
         menuScreen = 3;
         selectedSymbol = symbolCursor;
         break;
      case '\u0001':
         menuScreen = 3;
         this.menuList.cursor = 1;
         break;
      case '\u0005':
      case '2':
         if(symbolCursor > 0) {
            --symbolCursor;
         }
         break;
      case '\u0006':
      case '8':
         if(symbolCursor < 3) {
            ++symbolCursor;
         }
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private void handleStatsKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         menuScreen = 17;
         resetChoice = 1;
         break;
      case '\u0001':
         menuScreen = 3;
         this.menuList.cursor = 3;
         break;
      case '\u0005':
      case '2':
         break;
      case '\u0006':
      case '8':
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private void handlePowerHelpKey(char key) {
      switch(key) {
      case '\u0001':
         menuScreen = 6;
         this.menuList.cursor = 2;
      case '\0':
      case '\u0002':
      case '5':
         break;
      case '\u0005':
      case '2':
         break;
      case '\u0006':
      case '8':
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private void handleResetKey(char key) {
      switch(key) {
      case '\0':
      case '\u0002':
      case '5':
         if(resetChoice == 0) {
            resetScroll = true;
            showIntro = 1;
            easyLevel = 0;
            mediumLevel = 0;
            hardLevel = 0;
            bestScore = 0;
         } else if(resetChoice != 1) {
            break;
         }

         menuScreen = 16;
         break;
      case '\u0001':
         menuScreen = 16;
         break;
      case '\u0005':
      case '2':
         if(resetChoice > 0) {
            --resetChoice;
         }
         break;
      case '\u0006':
      case '8':
         if(resetChoice < 1) {
            ++resetChoice;
         }
         break;
      default:
         return;
      }

      this.repaint();
      this.serviceRepaints();
   }

   private void handleGameKey(char key) {
      switch(key) {
      case '\0':
         if(this.piece.gameOver) {
            this.musicEnabled = true;
            stopMusic();
            loadMusic("CashBlast.mid");
            this.playMusic();
            if(gameMode == 0) {
               if(this.score > bestScore) {
                  bestScore = this.score;
                  saveSettings();
               }

               this.resetGame();
               this.setupLevel((byte)0);
               this.timerTicks = 0;
               this.timerMinutes = 0;
               playState = 0;
               state = 6;
               return;
            }

            this.resetGame();
            return;
         }

         if(this.levelWon) {
            this.musicEnabled = true;
            stopMusic();
            if(gameMode == 0) {
               this.paused = false;
               this.resetGame();
               playState = 0;
               state = 6;
               return;
            }

            stopMusic();
            this.restartLevel();
            if(difficulty == 0) {
               if(easyLevel > 19) {
                  easyLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            } else if(difficulty == 1) {
               if(mediumLevel > 19) {
                  mediumLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            } else if(difficulty == 2) {
               if(hardLevel > 19) {
                  hardLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            }

            saveSettings();
            return;
         }

         if(this.powerActive && this.powerHelp) {
            this.powerHelp = false;
            return;
         }
         break;
      case '\u0001':
         if(this.piece.gameOver) {
            if(gameMode == 0 && this.score > bestScore) {
               bestScore = this.score;
               saveSettings();
            }

            stopMusic();
            loadMusic("menu.mid");
            this.playMusic();
            state = 1;
            this.setScreen((byte)0, (byte)1, 0);
            return;
         }

         if(!levelIntro && !this.piece.gameOver && !this.levelWon) {
            if(Mid.soundOn) {
               stopMusic();

               try {
                  Thread.sleep(10L);
               } catch (Exception e) {
               }
            }

            this.paused = true;
            playState = 7;
            this.setScreen((byte)11, (byte)1, 0);

            try {
               Thread.sleep(10L);
               return;
            } catch (Exception e) {
            }
         }
         break;
      case '\u0002':
      case '5':
         if(levelIntro && this.promptVisible) {
            if(Mid.soundOn) {
               stopMusic();
               loadMusic("CashBlast.mid");
               this.playMusic();
            }

            levelIntro = false;
            this.promptVisible = false;

            try {
               Thread.sleep(200L);
               return;
            } catch (Exception e) {
               return;
            }
         }

         if(this.levelWon) {
            this.musicEnabled = true;
            stopMusic();
            if(gameMode == 0) {
               this.paused = false;
               this.resetGame();
               playState = 0;
               state = 6;
               return;
            }

            stopMusic();
            this.restartLevel();
            if(difficulty == 0) {
               if(easyLevel > 19) {
                  easyLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            } else if(difficulty == 1) {
               if(mediumLevel > 19) {
                  mediumLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            } else if(difficulty == 2) {
               if(hardLevel > 19) {
                  hardLevel = 20;
                  playState = 8;
                  this.playMusic();
               } else {
                  this.setupLevel(currentLevel);
               }
            }

            saveSettings();
            return;
         }

         if(this.piece.gameOver) {
            this.musicEnabled = true;
            stopMusic();
            loadMusic("CashBlast.mid");
            this.playMusic();
            if(gameMode == 0) {
               if(this.score > bestScore) {
                  bestScore = this.score;
                  saveSettings();
               }

               this.resetGame();
               this.paused = false;
               levelIntro = false;
               this.setupLevel((byte)0);
               this.timerTicks = 0;
               this.timerMinutes = 0;
               playState = 0;
               state = 6;
               return;
            }

            this.resetGame();
            return;
         }

         if(this.powerActive) {
            if(this.powerHelp) {
               this.powerHelp = false;
               return;
            }

            this.powerUsed = true;
            return;
         }

         if(this.piece.cells[1] > -500) {
            if(atTopEdge) {
               return;
            }

            this.piece.handleKey(4);
            return;
         }
         break;
      case '\u0003':
      case '4':
         if(levelIntro) {
            return;
         }

         if(this.powerActive && this.powerCell % 7 != 0 && !this.powerHelp) {
            --this.powerCell;
            return;
         }

         if(!this.piece.gameOver && this.score != this.targetScore) {
            this.piece.handleKey(1);
            return;
         }
         break;
      case '\u0004':
      case '6':
         if(levelIntro) {
            return;
         }

         if(this.powerActive && !this.powerHelp) {
            if(this.powerType == 1 && (this.powerCell - 5) % 7 != 0) {
               ++this.powerCell;
            }

            if(this.powerType == 0 && (this.powerCell + 1) % 7 != 0) {
               ++this.powerCell;
               break;
            }
         } else if(!this.piece.gameOver && this.score != this.targetScore) {
            this.piece.handleKey(2);
         }

         return;
      case '\u0005':
      case '2':
         if(levelIntro) {
            return;
         }

         if(this.powerActive && this.powerCell > 6 && this.powerActive && !this.powerHelp) {
            this.powerCell -= 7;
            return;
         }
         break;
      case '\u0006':
      case '8':
         if(levelIntro) {
            return;
         }

         if(this.powerActive && !this.powerHelp) {
            if(this.powerCell < 49 && this.powerActive) {
               this.powerCell += 7;
               return;
            }
            break;
         }

         if(!this.piece.gameOver && this.score != this.targetScore) {
            this.piece.handleKey(5);
            return;
         }
         break;
      case '1':
         if(Mid.cheatMode != null && (Mid.cheatMode.equals("on") || Mid.cheatMode.equals("On") || Mid.cheatMode.equals("oN") || Mid.cheatMode.equals("ON"))) {
            winPending = true;
            this.levelWon = true;
            stopMusic();
            loadMusic("win.mid");
            this.playMusic();
            return;
         }
         break;
      default:
         break;
      }
   }

   private void checkCheat(char key) {
      if(!this.cheatUnlocked && Mid.cheatsAllowed) {
         if(key == this.cheatCode[this.cheatIndex]) {
            ++this.cheatIndex;
            if(this.cheatIndex != this.cheatCode.length) {
               return;
            }

            this.cheatUnlocked = true;
         }

         this.cheatIndex = 0;
      }
   }

   // Fixed 10 ms logic steps driven by the elapsed wall-clock time.
   public final void gameLoop() {
      lastTick = System.currentTimeMillis();
      accumulator = 0;
      running = true;

      while(running) {
         needsRepaint = false;
         int total = (int)(accumulator + elapsed());

         while(true) {
            accumulator = total;
            if(accumulator < 10 || !running) {
               break;
            }

            needsRepaint = true;
            this.tick();
            total = accumulator - 10;
         }

         if(needsRepaint && running) {
            this.repaint();
            this.serviceRepaints();
         }

         try {
            Thread.sleep(5L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private static void loadMusic(String name) {
      try {
         if(player == null) {
            byte[] data = ImageLoader.getInstance().readResource(name);
            ByteArrayInputStream in = new ByteArrayInputStream(data);

            try {
               player = Manager.createPlayer(in, "audio/midi");
            } catch (MediaException e) {
               System.out.println(new StringBuffer().append("here in initmusic exception ").append(e).toString());
            }

            Thread.sleep(50L);
         }
      } catch (Exception e) {
         if(player != null) {
            player.close();
            player = null;
         }
      }
   }

   private void playMusic() {
      if(!Mid.soundOn) {
         return;
      }

      if(player != null && Mid.soundOn && player.getState() != Player.STARTED) {
         try {
            if(player.getState() == Player.UNREALIZED) {
               player.realize();
               this.volumeControl = (VolumeControl)player.getControl("VolumeControl");
               if(this.volumeControl != null) {
                  this.volumeControl.setLevel(50);
               }
            }

            if(player.getState() == Player.REALIZED) {
               player.setLoopCount(-1);
               player.prefetch();
            }

            if(player.getState() == Player.PREFETCHED) {
               player.start();
            }
         } catch (Exception e) {
            System.out.println(new StringBuffer().append("media exception :->").append(e).toString());
         }
      }
   }

   private static void stopMusic() {
      if(!Mid.soundOn) {
         return;
      }

      try {
         if(player != null) {
            if(player.getState() == Player.STARTED) {
               player.stop();
            }

            player.deallocate();
            player.close();
            player = null;
            Thread.sleep(50L);
         }
      } catch (Exception e) {
      }
   }

   // Milliseconds since the previous call, capped at 20.
   public static long elapsed() {
      long now = System.currentTimeMillis();
      long delta = now - lastTick;
      lastTick = now;
      totalElapsed += delta;
      if(delta < 20L) {
         return delta;
      }

      return 20L;
   }

   public static final String replace(String text, String search, String replacement) {
      if(text.length() == 0) {
         return text;
      }

      int length = search.length();
      if(length == 0) {
         return text;
      }

      StringBuffer buffer = new StringBuffer();

      int index;
      for(; (index = text.indexOf(search)) != -1; text = text.substring(index + length)) {
         if(index != 0) {
            buffer.append(text.substring(0, index)).append(replacement);
         } else {
            buffer.append(replacement);
         }
      }

      buffer.append(text);
      return buffer.toString();
   }

   // Empty fields come back as null.
   public static String[] split(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;
      int index = text.indexOf(separator);

      while(index >= 0) {
         String part = text.substring(start, index);
         if(part.equals("")) {
            part = null;
         }

         parts.addElement(part);
         start = index + 1;
         index = text.indexOf(separator, start);
      }

      String last = text.substring(start, text.length());
      if(last.equals("")) {
         last = null;
      }

      parts.addElement(last);
      String[] result = new String[parts.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   private void shutdown() {
      keypad.reset();
      stopMusic();
      freeSmallFont();
      state = -1;
   }

   private void clearBoard() {
      for(int i = 0; i < this.cellFilled.length; ++i) {
         this.cellFilled[i] = false;
      }

      this.rowBlocked0 = false;
      this.rowBlocked1 = false;
      this.rowBlocked2 = false;
      this.rowBlocked3 = false;
      this.rowBlocked4 = false;
      this.rowBlocked5 = false;
      this.rowBlocked6 = false;
      this.rowBlocked7 = false;
   }

   private void layoutGrid(int width, int height) {
      this.gridX = 24;
      this.gridY = 25;
      this.cellSize = 15;
      this.cellSizeY = this.cellSize;
   }

   public static int rowOf(int cell) {
      if(cell < 0) {
         return -((Math.abs(cell) + 6) / 7);
      }

      return cell / 7;
   }

   private boolean inBounds(int cell) {
      if(cell >= 0 && cell < this.cellFilled.length) {
         return true;
      }

      return false;
   }

   private boolean isFree(int cell) {
      if(this.inBounds(cell)) {
         if(!this.cellFilled[cell]) {
            return true;
         }

         return false;
      }

      return false;
   }

   // Rejects moves that would wrap a piece around the left or right edge.
   private boolean sameShape(int[] cells) {
      int[] shifted = new int[cells.length];

      for(int i = 0; i < cells.length; ++i) {
         shifted[i] = cells[i];
      }

      for(int i = shifted.length - 1; i >= 0; --i) {
         shifted[i] -= shifted[0];
         shifted[i] += 3;
      }

      for(int i = 0; i < cells.length; ++i) {
         if(rowOf(cells[i]) - rowOf(cells[0]) != rowOf(shifted[i]) - rowOf(shifted[0])) {
            return false;
         }
      }

      return true;
   }

   public final boolean movePiece(int[] from, int[] to) {
      if(blockerLock) {
         return false;
      }

      // Orientation 2 checks its third cell in the second one's place, on copies: the move itself
      // needs every cell.
      int[] fromCells = from;
      int[] toCells = to;
      if(this.piece.orientation == 2) {
         from = new int[]{from[0], from[1], from[2]};
         to = new int[]{to[0], to[1], to[2]};
         if(from[2] > 0) {
            from[1] = from[2];
         }

         if(to[2] > 0) {
            to[1] = to[2];
         }
      }

      if(this.piece.orientation != 0) {
         for(checkIndex = 0; checkIndex < 2; ++checkIndex) {
            atTopEdge = checkIndex > 0 && atTopEdge || from[checkIndex] <= 0 || to[checkIndex] <= 0;
         }
      } else if(to[1] <= 4) {
         atTopEdge = true;
      } else {
         atTopEdge = false;
      }

      from = fromCells;
      to = toCells;
      if(!this.sameShape(to)) {
         return false;
      }

      boolean moved = false;

      for(int i = 0; i < to.length; ++i) {
         boolean offBoard = to[i] < 0;
         if(!ArrayUtil.contains(to[i], from)) {
            if(!this.isFree(to[i]) && !offBoard) {
               if(this.blockerStep >= 0) {
                  ++this.blockerStep;
               }

               switch(this.blockerKind) {
               case 0:
                  if(this.blockerStep == 2) {
                     this.cellFilled[this.blockerCell + 1] = false;
                     this.cellFilled[this.blockerCell] = false;
                     this.cellTypes[this.blockerCell + 1] = -1;
                     this.cellTypes[this.blockerCell] = -1;
                     this.blockerStep = -1;
                     this.shiftDown(this.blockerCell, 2, this.blockerKind);
                     if(this.blockerMarker == this.blockerPrev || this.blockerMarker == this.blockerPrev + 1) {
                        this.blockerMarker = -1;
                     }

                     this.blockerPrev = -1;
                  }
                  break;
               default:
                  break;
               }

               if(Math.abs(this.blockerRandom.nextInt() % 3) == 2) {
                  if(difficulty == 1) {
                     this.placeBlocker();
                  }

                  if(difficulty == 2) {
                     this.placeBlocker();
                  }
               }

               return false;
            }

            moved = true;
         }
      }

      if(moved) {
         int[] carried = {-1, -1, -1};

         for(int i = 0; i < from.length; ++i) {
            if(this.inBounds(from[i])) {
               this.cellFilled[from[i]] = false;
               carried[i] = this.cellTypes[from[i]];

               this.cellTypes[from[i]] = -1;
            }
         }

         for(int i = 0; i < to.length; ++i) {
            if(!(to[i] < 0)) {
               this.cellFilled[to[i]] = true;
               if(carried[i] != -1) {
                  this.cellTypes[to[i]] = carried[i];
               }

               if(this.cellTypes[to[i]] == -1) {
                  int value = this.random(this.coinMax, this.coinMin);
                  this.cellTypes[to[i]] = value % coinTypes;
               }
            }
         }
      }

      return moved;
   }

   private int pickBlockerCell(int kind) {
      int cell = -1;

      try {
         switch(kind) {
         case 1:
            this.blockerRandom.setSeed(100L);
            cell = 48 + this.blockerRandom.nextInt() % 6;
            this.blockerSeedCell = cell;
            if(this.cellFilled[cell]) {
               while(this.cellFilled[cell]) {
                  cell -= 7;
               }
            }
            break;
         case 2:
            this.blockerRandom.setSeed(100L);
            int base = 48 + this.blockerRandom.nextInt() % 5;

            while(this.cellFilled[base]) {
               base -= 7;
            }

            int start = base + 6;
            if(this.cellFilled.length - 1 < start) {
               start -= 7;
            }

            cell = start + Math.abs(this.blockerRandom.nextInt()) % (this.cellFilled.length - 1 - start);
            if((cell + 1) % 7 == 0) {
               --cell;
            }

            if(cell != this.blockerSeedCell && cell + 1 != this.blockerSeedCell) {
               break;
            }

            if(cell % 7 != 0 && cell % 7 != 1) {
               cell -= 2;
               break;
            }

            ++cell;
            break;
         default:
            break;
         }

         return cell;
      } catch (Exception e) {
         return -1;
      }
   }

   private void shiftDown(int cell, int width, int kind) {
      try {
         while(cell - 7 > 0) {
            int above = -1;
            if(kind == 0) {
               above = cell - 7;
            }

            for(int i = 0; i < width; ++i) {
               this.cellFilled[cell + i] = this.cellFilled[above + i];
               this.cellFilled[above + i] = false;
               this.cellTypes[cell + i] = this.cellTypes[above + i];
               this.cellTypes[above + i] = -1;
            }

            cell = above;
            this.clearCellScores();

            for(int i = 0; i < this.cellFilled.length; ++i) {
               if(this.cellFilled[i]) {
                  this.setCellScore(i);
               }
            }
         }
      } catch (Exception e) {
      }
   }

   private void placeBlocker() {
      if(difficulty == 1 && this.blockerCount == 0) {
         this.blockerType = 1;
      }

      if(difficulty == 2 && this.blockerCount == 0) {
         this.blockerType = 1;
      }

      switch(this.blockerType) {
      case 1:
         if(this.blockerCount == 0) {
            this.blockerIndex = this.pickBlockerCell(this.blockerType);
            this.blockerMarker = this.blockerIndex;
            if(this.blockerIndex != -1) {
               this.cellFilled[this.blockerIndex] = true;
               this.cellTypes[this.blockerIndex] = coinTypes + this.blockerType;
               this.markBlockedRow(this.blockerIndex);
            }

            this.blockerKind = -1;
            ++this.blockerCount;
         }
         break;
      default:
         break;
      }
   }

   private void markBlockedRow(int cell) {
      if(cell >= 0 && cell <= 6) {
         this.rowBlocked0 = true;
      }

      if(cell >= 7 && cell <= 13) {
         this.rowBlocked1 = true;
      }

      if(cell >= 14 && cell <= 20) {
         this.rowBlocked2 = true;
      }

      if(cell >= 21 && cell <= 27) {
         this.rowBlocked3 = true;
      }

      if(cell >= 28 && cell <= 34) {
         this.rowBlocked4 = true;
      }

      if(cell >= 35 && cell <= 41) {
         this.rowBlocked5 = true;
      }

      if(cell >= 42 && cell <= 48) {
         this.rowBlocked6 = true;
      }

      if(cell >= 49 && cell <= 55) {
         this.rowBlocked7 = true;
      }
   }

   private void resetGame() {
      this.piece.started = false;
      this.pieceMove = 0;
      this.tickCount = 0;
      this.tickPhase = 0;
      this.lastDropTime = 1L;
      this.cellScores = new int[56];
      cellFilledCopy = new boolean[56];
      cellTypesCopy = new int[56];
      this.rowSum0 = 0;
      this.rowSum1 = 0;
      this.rowSum2 = 0;
      this.rowSum3 = 0;
      this.rowSum4 = 0;
      this.rowSum5 = 0;
      this.rowSum6 = 0;
      this.rowSum7 = 0;
      this.powerCell = 3;
      this.rowCleared = false;
      this.powerActive = false;
      this.powerHelp = true;
      this.levelWon = false;
      this.blockerPrev = -1;
      this.blockerMarker = -1;
      this.powerCounter = 0L;
      this.blockerCount = 0;
      this.score = 0;
      this.piece.gameOver = false;

      for(int i = 0; i < this.cellTypes.length; ++i) {
         this.cellTypes[i] = -1;
      }

      this.random(4);

      for(int i = 0; i < this.cellScores.length; ++i) {
         this.cellScores[i] = 0;
      }

      for(int i = 0; i < this.piece.cells.length; ++i) {
         this.piece.cells[i] = -1000;
      }

      this.clearBoard();

      try {
         Thread.sleep(20L);
      } catch (Exception e) {
      }
   }

   private void restartLevel() {
      levelIntro = true;
      this.resetGame();

      try {
         Thread.sleep(20L);
      } catch (Exception e) {
      }
   }

   private void updatePlay() {
      long now = System.currentTimeMillis();
      gameTime += 10L;
      if(this.gameActive) {
         if(!this.piece.gameOver && !this.levelWon && !this.powerActive && !this.modeChangeNotice) {
            if(!this.powerActive && !this.paused) {
               if(this.rowCleared && this.clearFrames < 3) {
                  ++this.clearFrames;
                  this.repaint();
                  this.serviceRepaints();
               } else {
                  this.rowCleared = false;
                  this.clearFrames = 0;
               }

               this.checkRows();
               if(this.score != this.targetScore && !this.piece.gameOver && !this.powerActive && ValueSearchGame.fell) {
                  ++this.powerCounter;
               }

               if(!ValueSearchGame.fell && this.score != this.targetScore && !this.piece.gameOver && !this.powerActive && !this.rowCleared && this.clearFrames == 0) {
                  try {
                     Thread.sleep(20L);
                  } catch (Exception e) {
                  }

                  this.checkPowerUp();
               }

               ++this.tickCount;
               if(gameMode == 0 && this.tickCount % 25 == 0) {
                  ++this.timerTicks;
                  if(this.timerTicks % 60 == 0) {
                     ++this.timerMinutes;
                  }

                  if(this.timerTicks >= 600) {
                     losePending = true;
                     this.piece.gameOver = true;
                  }
               }

               if(this.score >= this.targetScore && !this.levelWon) {
                  saveSettings();
                  if(!this.rowCleared) {
                     winPending = true;
                     this.levelWon = true;
                     this.repaint();
                     this.serviceRepaints();
                     if(this.musicEnabled && !hidden) {
                        stopMusic();
                        loadMusic("win.mid");
                        this.playMusic();
                        this.musicEnabled = false;
                     }
                  }
               }

               this.piece.handleKey(this.pieceMove);
               if(!this.powerActive && (now - this.lastDropTime > this.dropInterval || this.piece.isDropping())) {
                  this.lastDropTime = now;
                  this.piece.advance();
                  if(!this.piece.moved && this.cellTypes[2] != -1 && (this.piece.nextShape != 3 && this.piece.nextShape != 4 && this.piece.nextShape != 5) || this.timerTicks > this.timeLimit) {
                     losePending = true;
                     this.piece.gameOver = true;
                  }
               }

               if(this.tickCount / 500 > this.tickPhase) {
                  this.tickPhase = this.tickCount / 500;
               }
            }
         } else {
            if(this.musicEnabled && this.piece.gameOver) {
               stopMusic();
               loadMusic("lose.mid");
               this.playMusic();
               this.musicEnabled = false;
            }

            if(this.powerActive) {
               if(this.powerUsed) {
                  if(this.powerType == 1 && this.powerCell + 1 == this.blockerIndex) {
                     this.blockerMarker = -1;
                  }

                  if(this.powerCell == this.blockerIndex && this.powerCheck) {
                     this.rowBlocked0 = false;
                     this.rowBlocked1 = false;
                     this.rowBlocked2 = false;
                     this.rowBlocked3 = false;
                     this.rowBlocked4 = false;
                     this.rowBlocked5 = false;
                     this.rowBlocked6 = false;
                     this.rowBlocked7 = false;
                     this.blockerMarker = -1;
                     this.powerCheck = false;
                  }

                  if(this.powerCheck) {
                     this.checkPowerOnBlocker();
                     this.powerCheck = false;
                  }

                  if(this.powerDelay < 2) {
                     ++this.powerDelay;
                     return;
                  }

                  if(this.powerType == 0 && this.cellFilled[this.powerCell] || this.powerType == 1 && (this.cellFilled[this.powerCell] || this.cellFilled[this.powerCell + 1])) {
                     this.applyPower(this.powerCell, 1);
                     this.applyPower(0, 0);
                  }

                  this.clearCellScores();

                  for(int i = 0; i < this.cellFilled.length; ++i) {
                     if(this.cellFilled[i]) {
                        this.setCellScore(i);
                     }
                  }

                  this.checkRows();
                  this.powerActive = false;
                  this.powerDelay = 0;
                  this.powerSeconds = 0;
                  this.drawScores(this.backBuffer.getGraphics());
                  return;
               }

               if(this.powerTicks++ % 40L == 20L) {
                  if(!this.powerHelp && !this.paused) {
                     ++this.powerSeconds;
                  }

                  this.powerTicks = 0L;
               }

               if(this.powerSeconds > 20) {
                  this.powerActive = false;
                  this.powerSeconds = 0;
                  return;
               }
            }
         }
      }
   }

   private void shiftBlockedRow() {
      if(this.rowBlocked0) {
         this.rowBlocked0 = false;
         this.rowBlocked1 = true;
         return;
      }

      if(this.rowBlocked1) {
         this.rowBlocked1 = false;
         this.rowBlocked2 = true;
         return;
      }

      if(this.rowBlocked2) {
         this.rowBlocked2 = false;
         this.rowBlocked3 = true;
         return;
      }

      if(this.rowBlocked3) {
         this.rowBlocked3 = false;
         this.rowBlocked4 = true;
         return;
      }

      if(this.rowBlocked4) {
         this.rowBlocked4 = false;
         this.rowBlocked5 = true;
         return;
      }

      if(this.rowBlocked5) {
         this.rowBlocked5 = false;
         this.rowBlocked6 = true;
         return;
      }

      if(this.rowBlocked6) {
         this.rowBlocked6 = false;
         this.rowBlocked7 = true;
      }
   }

   // When the power-up removes a cell in the blocker's column above it, the blocker moves down one row.
   private void checkPowerOnBlocker() {
      if(this.powerType == 0) {
         if((this.powerCell - 7 <= 0 || this.powerCell - 7 != this.blockerIndex) && (this.powerCell - 14 <= 0 || this.powerCell - 14 != this.blockerIndex) && (this.powerCell - 21 <= 0 || this.powerCell - 21 != this.blockerIndex) && (this.powerCell - 28 <= 0 || this.powerCell - 28 != this.blockerIndex) && (this.powerCell - 35 <= 0 || this.powerCell - 35 != this.blockerIndex) && (this.powerCell - 42 <= 0 || this.powerCell - 42 != this.blockerIndex) && (this.powerCell - 49 <= 0 || this.powerCell - 49 != this.blockerIndex) && (this.powerCell - 56 <= 0 || this.powerCell - 56 != this.blockerIndex)) {
            return;
         }
      } else {
         if(this.powerType != 1) {
            return;
         }

         if(!(this.powerCell - 7 > 0 && this.powerCell - 7 == this.blockerIndex || this.powerCell + 1 - 7 > 0 && this.powerCell + 1 - 7 == this.blockerIndex)
               && !(this.powerCell - 14 > 0 && this.powerCell - 14 == this.blockerIndex || this.powerCell + 1 - 14 > 0 && this.powerCell + 1 - 14 == this.blockerIndex)
               && !(this.powerCell - 21 > 0 && this.powerCell - 21 == this.blockerIndex || this.powerCell + 1 - 21 > 0 && this.powerCell + 1 - 21 == this.blockerIndex)
               && !(this.powerCell - 28 > 0 && this.powerCell - 28 == this.blockerIndex || this.powerCell + 1 - 28 > 0 && this.powerCell + 1 - 28 == this.blockerIndex)
               && !(this.powerCell - 35 > 0 && this.powerCell - 35 == this.blockerIndex || this.powerCell + 1 - 35 > 0 && this.powerCell + 1 - 35 == this.blockerIndex)
               && !(this.powerCell - 42 > 0 && this.powerCell - 42 == this.blockerIndex || this.powerCell + 1 - 42 > 0 && this.powerCell + 1 - 42 == this.blockerIndex)
               && !(this.powerCell - 49 > 0 && this.powerCell - 49 == this.blockerIndex || this.powerCell + 1 - 49 > 0 && this.powerCell + 1 - 49 == this.blockerIndex)
               && (this.powerCell - 56 <= 0 || this.powerCell - 56 != this.blockerIndex) && (this.powerCell + 1 - 56 <= 0 || this.powerCell + 1 - 56 != this.blockerIndex)) {
            return;
         }
      }

      this.blockerIndex += 7;
      this.shiftBlockedRow();
   }

   // Mode 1 removes the cells under the power-up; mode 0 lets the remaining cells fall into the gaps.
   private void applyPower(int cell, int mode) {
      switch(mode) {
      case 0:
         for(int pass = 0; pass < 2; ++pass) {
            for(int i = 55; i > 0; --i) {
               int c = i;
               if(i != 0) {
                  for(; c + 7 < 56 && this.cellFilled[c] && !this.cellFilled[c + 7]; c += 7) {
                     this.cellFilled[c] = false;
                     this.cellFilled[c + 7] = true;
                     this.cellTypes[c + 7] = this.cellTypes[c];
                     this.cellTypes[c] = -1;
                  }

                  for(; c + 7 < 56 && this.cellFilled[c] && !this.cellFilled[c + 7]; c += 7) {
                     this.cellFilled[c] = false;
                     this.cellFilled[c + 7] = true;
                     this.cellTypes[c + 7] = this.cellTypes[c];
                     this.cellTypes[c] = -1;
                  }
               }
            }
         }

         return;
      case 1:
         this.cellFilled[this.powerCell] = false;
         this.cellTypes[this.powerCell] = -1;
         if(this.powerType == 1) {
            this.powerCell = cell;
            this.cellFilled[this.powerCell + 1] = false;
            this.cellTypes[this.powerCell + 1] = -1;
         }
         break;
      default:
         break;
      }
   }

   public final int nextShape() {
      int shape = this.shuffleOrder[this.shuffleIndex];
      ++this.shuffleIndex;
      if(this.shuffleIndex == 6) {
         this.shuffleIndex = 0;
      }

      return shape;
   }
}
