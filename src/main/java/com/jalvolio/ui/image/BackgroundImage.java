package com.jalvolio.ui.image;

import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ImageReference;

/**
 * Fill images that tile an image over a background.
 */
public class BackgroundImage {

    private BackgroundImage() {
    }

    /** Tiles the image in both directions. */
    public static FillImage createBackgroundImage(ImageReference image) {
        return new FillImage(image, null, null, FillImage.REPEAT);
    }

    /** Tiles the image along the top, left to right. */
    public static FillImage createHorizontalBackgroundImage(ImageReference image) {
        return new FillImage(image, null, null, FillImage.REPEAT_HORIZONTAL);
    }

    /** Tiles the image down the left side. */
    public static FillImage createVerticalBackgroundImage(ImageReference image) {
        return new FillImage(image, null, null, FillImage.REPEAT_VERTICAL);
    }
}
