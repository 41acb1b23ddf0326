package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * STAND-IN for the host's GUI helpers: the application icon is a blank image.
 */
public class GuiUtils
{
    public static Image getMicroXplorerIcon()
    {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
