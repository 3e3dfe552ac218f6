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
    // 0x9f8000, and the masks below drop the half bit that spills into the next lower channel.
    int r = ((rgb & 0xff0000) + 0xff0000) / 2;
    int g = ((rgb & 0xff00) + 0xff00) / 2;
    int b = ((rgb & 0xff) + 0xff) / 2;

    return a | (r & 0xff0000) | (g & 0xff00) | b;
    }

}
