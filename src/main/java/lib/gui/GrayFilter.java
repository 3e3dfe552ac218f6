/*
 * Turns each pixel gray, keeping its alpha and writing one brightness value into all three color
 * channels.
 */
package lib.gui;

import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter
{

  public GrayFilter()
    {
    canFilterIndexColorModel = true;
    }

  public int filterRGB(int x, int y, int rgb)
    {
    int a = rgb & 0xff000000;
    int r = (rgb & 0xff0000) >> 16;
    int g = (rgb & 0xff00) >> 8;
    int b = rgb & 0xff;

    int avg;
    if (r == g && g == b)
      avg = r;
    else
      {
      // Each weighted term truncates on its own, so pure red 255 gives 76.
      avg = (r * 299) / 1000 + (g * 587) / 1000 + (b * 114) / 1000;
      }

    return a | (avg << 16) | (avg << 8) | avg;
    }

}
