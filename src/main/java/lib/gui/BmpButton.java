/*
 * Shows an AWT panel as a clickable button built from an image, or from text drawn into an image
 * when the peer is created. addNotify derives a gray copy and an embossed copy, and paint picks
 * one of them according to enabled, hover and pressed state. Mouse handlers track that state,
 * report hints and presses through the ButtonNotifier, and repaint at once. setButtonNotifier must
 * be called before mouse events arrive, and addNotify must run before painting so the derived
 * images exist.
 */
package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

// ----------------------------------------------------------------------------

public class BmpButton extends Panel {
  /**
   * image is drawn while hovered, for switches, or in classic style when enabled; gray is drawn
   * for enabled buttons that are not hovered; embImg is drawn when disabled.
   */
  Image image, gray, embImg;
  boolean enabled = false;
  int style;
  int button_Id;
  boolean down = false;
  boolean hintSet = false;
  boolean is_switch = false;
  boolean is_on = false;
  boolean active = false; // mouse is over the button
  public static final int STYLE_CLASSIC = 1;
  public static final int STYLE_ACTIVATED = 2;
  Container parent;
  public static final int ACTION_PRESSED = 50001;
  /**
   * Reported as both minimum and preferred size, 4 pixels larger than the image or text area, so a
   * 16x16 image gives 20x20.
   */
  Dimension dim;

  /**
   * The hint is shown only when no press is in progress, and disabled buttons are not repainted.
   */
  public boolean mouseEnter(Event e, int x, int y) {
    if (!down)
      btn_notifier.setHint(Id(), true);
    active = true;
    if (enabled)
      update(getGraphics());
    return true;
  }

  // -------------------------------------------------------------------------

  public BmpButton(Container dad, int id, Image img) {
    parent = dad;
    button_Id = id;
    image = img;
    enabled = true;
    down = false;
    style = STYLE_ACTIVATED;
    //
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(img, id);
    try {
      mt.waitForID(id);
    } catch (Exception exc) {
      HandleException(exc);
    }
    dim = new Dimension(image.getWidth(this) + 4, image.getHeight(this) + 4);
  }

  // -------------------------------------------------------------------------
  String btn_text = "";
  Applet applet;
  ButtonNotifier btn_notifier;

  // -------------------------------------------------------------------------

  public BmpButton(Container dad, int id, String text, int wid, int hei) {
    parent = dad;
    button_Id = id;
    enabled = true;
    down = false;
    style = STYLE_CLASSIC;
    dim = new Dimension(wid + 4, hei + 4);
    //
    btn_text = text;
  }

  // -------------------------------------------------------------------------

  void MakeEmbossImage(double angle,
      double depth,
      int w,
      int h) {
    int r = 192, g = 192, b = 192;
    int pix[] = new int[w * h];
    PixelGrabber pgrab =
        new PixelGrabber(gray, 0, 0, w, h, pix, 0, w);
    try {
      pgrab.grabPixels();
    } catch (InterruptedException e) {
    }
    int pix2[] = pix;
    pix = new int[w * h];
    double theta = angle / (180 / Math.PI);
    double dx = Math.cos(theta);
    double dy = Math.sin(theta);
    // offset to the neighbouring pixel in the light direction (whole rows vertically)
    int offset = (int) (Math.round(dy) * w) + (int) Math.round(dx);
    // Starting at w + 1 and stopping before w*h - w - 1 keeps p - offset inside the array for
    // offsets up to w + 1.
    for (int p = w + 1; p < w * h - w - 1; p++) {
      // Face (On Image)
      int pix3 = pix2[p];
      int pix_r = (pix3 & 0x00FF0000) >> 16;
      int pix_g = (pix3 & 0x0000FF00) >> 8;
      int pix_b = (pix3 & 0x000000FF);
      // Neighbour (under)
      pix3 = pix2[p - offset];
      int pix2_r = (pix3 & 0x00FF0000) >> 16;
      int pix2_g = (pix3 & 0x0000FF00) >> 8;
      int pix2_b = (pix3 & 0x000000FF);
      pix_r = Math.min(Math.max(r + (int) ((pix2_r - pix_r) * depth), 0), 255);
      pix_g = Math.min(Math.max(g + (int) ((pix2_g - pix_g) * depth), 0), 255);
      pix_b = Math.min(Math.max(b + (int) ((pix2_b - pix_b) * depth), 0), 255);
      // The alpha comes from the neighbour pixel, since pix3 now holds it.
      pix[p] = (pix3 & 0xFF000000)
          + (pix_r << 16) + (pix_g << 8) + pix_b;
    }
    // Top and bottom rows, then left and right columns, are set to the flat base gray, each
    // keeping its own alpha.
    int col = (r << 16) + (g << 8) + b;
    for (int x = 0; x < w; x++) {
      pix[x] = (pix2[x] & 0xFF000000) + col;
      pix[w * h - x - 1] = (pix2[w * h - x - 1] & 0xFF000000) + col;
    }
    for (int y = 0; y < w * h; y += w) {
      pix[y] = (pix2[y] & 0xFF000000) + col;
      pix[y + w - 1] = (pix2[y + w - 1] & 0xFF000000) + col;
    }
    embImg = parent.createImage(
                                new MemoryImageSource(w, h, pix, 0, w));
  }

  // -------------------------------------------------------------------------------

  public boolean mouseExit(Event e, int x, int y) {
    if (!down)
      btn_notifier.setHint(Id(), false);
    hintSet = false;
    active = false;
    down = false;
    if (enabled)
      update(getGraphics());
    return true;
  }

  // -------------------------------------------------------------------------------

  public void paint(Graphics g) {
    if (g == null)
      return;
    if (style == STYLE_ACTIVATED)
      DrawActivated(g);
    else
      DrawClassic(g);
  }

  // -------------------------------------------------------------------------------

  public void addNotify() {
    super.addNotify();
    setBackground(Color.lightGray);
    if (btn_text.length() > 0) {
      int w = dim.width - 4; // Button border and space from border to image
      int h = dim.height - 4;
      image = parent.createImage(w, h);
      if (image == null)
        return;
      Graphics g = image.getGraphics();
      g.setFont(new Font("Dialog", Font.PLAIN, 9));
      FontMetrics fon = g.getFontMetrics();
      g.setColor(Color.black);
      char txt[] = btn_text.toCharArray();
      int width = fon.charsWidth(txt, 0, btn_text.length());
      int height = fon.getHeight();
      int xStart = ((w - width) / 2);
      int yStart = ((h + height) / 2 - 1);
      g.drawString(btn_text, xStart, yStart);
      g.dispose();
    }
    MakeGrayImage();
    // Assume images all same size
    MakeEmbossImage(135.0, 4.0,
                    image.getWidth(parent), image.getHeight(parent));
  }

  // ---------------------------------------------------------------------------------

  public boolean mouseUp(Event e, int x, int y) {
    Rectangle r = new Rectangle(minimumSize());
    if (enabled)
      if (down)
        if (r.inside(x, y)) {
          btn_notifier.buttonPressed(Id());
          down = false;
          btn_notifier.setHint(Id(), false);

        }
    down = false;
    update(getGraphics());
    return true;
  }

  // ---------------------------------------------------------------------------------

  public synchronized Dimension minimumSize() {
    return dim;
  }

  // ---------------------------------------------------------------------------------

  public synchronized Dimension preferredSize() {
    return dim;
  }

  // ---------------------------------------------------------------------------------
  public void SetOn(boolean o) {
    is_on = o;
    try { update(getGraphics()); } catch (Exception e) { }
  }

  // ---------------------------------------------------------------------------------

  public void HandleException(Exception exc) {
  }

  // ---------------------------------------------------------------------------------

  void MakeGrayImage() {
    GrayFilter grayFilter = new GrayFilter();
    FilteredImageSource im =
        new FilteredImageSource(image.getSource(),
                                grayFilter);
    gray = createImage(im);
    //
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(gray, 1000 + button_Id);
    try {
      mt.waitForID(1000 + button_Id);
    } catch (Exception exc) {
      HandleException(exc);
    }
  }

  // ---------------------------------------------------------------------------------

  public void SetApplet(Applet a) {
    applet = a;
  }

  // ---------------------------------------------------------------------------------

  public void Enabled(boolean b) {
    enabled = b;
    update(getGraphics());
  }

  // ---------------------------------------------------------------------------------

  public void update(Graphics g) {
    paint(g);
  }

  // ---------------------------------------------------------------------------------

  void DrawActivated(Graphics g) {
    Dimension d = minimumSize();
    int sdw = 0;
    int sdh = 0;
    g.setColor(Color.lightGray);
    boolean down2 = down || (is_switch && is_on);
    //
    if (down2) {
      sdw++;
      sdh++; // Shift to right if pressed
    }
    // Clears one pixel beyond the bounds on the top and left.
    g.fillRect(-1, -1, (d.width + 1), (d.height + 1));
    if (enabled)
      if (active || is_switch) {
        // The raised frame appears only when hovered or for a switch, and turns sunken when down2
        // is true.
        g.fill3DRect(0, 0, d.width, d.height, !down2);
        g.drawImage(image, 1 + sdw, 1 + sdh, this);
      } else {
        g.drawImage(gray, 1 + sdw, 1 + sdh, this);
      } else
        g.drawImage(embImg, 1 + sdw, 1 + sdh, this);
  }

  // ---------------------------------------------------------------------------------

  public void Toggle() {
    if (!is_switch)
      return;
    is_on = !is_on;
    SetOn(is_on);
  }

  // ---------------------------------------------------------------------------------

  public boolean GetOn() {
    return is_on;
  }

  // ---------------------------------------------------------------------------------

  public void setButtonNotifier(ButtonNotifier btnNotifier) {
    btn_notifier = btnNotifier;
  }

  // ---------------------------------------------------------------------------------

  public int Id() {
    return button_Id;
  }

  // ---------------------------------------------------------------------------------

  public void SetSwitch(boolean set) {
    is_switch = set;
  }

  // ---------------------------------------------------------------------------------

  void DrawClassic(Graphics g) {
    Dimension d = minimumSize();
    int sdw = 1;
    int sdh = 1;
    // background
    g.setColor(Color.lightGray);
    g.fillRect(0, 0, d.width, d.height);
    // border
    g.setColor(Color.black);
    g.drawRect(0, 0, d.width - 1, d.height - 1);
    boolean down2 = down || (is_switch && is_on);
    // top-left highlight
    if (down2) {
      sdw++;
      sdh++; // Shift to right if pressed
    } else {
      g.setColor(Color.lightGray);
      g.fill3DRect(1, 1, d.width - 2, d.height - 2, true);
    }
    // image
    if ((enabled) || (is_switch))
      g.drawImage(image, 1 + sdw, 1 + sdh, this);
    else {
      g.drawImage(embImg, 1 + sdw, 1 + sdh, this);
    }
  }

  // ---------------------------------------------------------------------------------

  public boolean mouseDown(Event e, int x, int y) {
    down = true;
    update(getGraphics());
    return true;
  }

  // ---------------------------------------------------------------------------------

  public boolean Clicked() {
    return down;
  }

  // ---------------------------------------------------------------------------------

  void Style(int s) {
    style = s;
  }

  // ---------------------------------------------------------------------------------
}

// ---------------------------------------------------------------------------------
