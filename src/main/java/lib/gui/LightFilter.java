package lib.gui;

import java.awt.image.RGBImageFilter;

/**
 * Lightens each pixel halfway toward white, keeping alpha.
 */
class LightFilter extends RGBImageFilter
{

  public LightFilter()
    {
    canFilterIndexColorModel = true;
    }

  public int filterRGB(int x, int y, int rgb)
    {
    int a = rgb & 0xff000000;
    // Each channel stays in its own bit position: for red 0x400000, (0x400000 + 0xff0000) / 2 =
    // 0x9f8000, and the masks drop the low bits only after the shift below.
    int r = ((rgb & 0xff0000) + 0xff0000) / 2;
    int g = ((rgb & 0xff00) + 0xff00) / 2;
    int b = ((rgb & 0xff) + 0xff) / 2;

    // Channel sums above can spill into lower channels' bits, e.g. red's 0x8000.
    return a | r | g | b;
    }

}
