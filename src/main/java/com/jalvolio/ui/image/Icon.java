package com.jalvolio.ui.image;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;

/**
 * A label showing only an image, at its own size or at the given size in pixels.
 */
public class Icon extends Label {

    private static final long serialVersionUID = 1L;

    public Icon(ImageReference image) {
        super(image);
    }

    public Icon(ImageReference image, int width, int height) {
        super(image instanceof BaseImage ? ((BaseImage) image).resize(width, height) : image);
    }

    /** Shows the image at the given width. */
    public void setWidth(Extent width) {
        if (getIcon() instanceof BaseImage) {
            BaseImage image = (BaseImage) getIcon();
            setIcon(new BaseImage(image.getResource(), width, image.getHeight()));
        }
    }

    /** Shows the image at the given height. */
    public void setHeight(Extent height) {
        if (getIcon() instanceof BaseImage) {
            BaseImage image = (BaseImage) getIcon();
            setIcon(new BaseImage(image.getResource(), image.getWidth(), height));
        }
    }
}
