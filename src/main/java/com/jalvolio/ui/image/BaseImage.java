package com.jalvolio.ui.image;

import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ResourceImageReference;

/**
 * An image read from the class path. A name without extension is looked up as .png, then .gif;
 * an image that is not there is shown as a blank placeholder.
 */
public class BaseImage extends ResourceImageReference {

    private static final long serialVersionUID = 1L;

    static final String BLANK = "com/jalvolio/ui/image/blank.png";

    private static final String[] EXTENSIONS = { ".png", ".gif", ".jpg" };

    public BaseImage(String resource) {
        super(resource);
    }

    public BaseImage(String resource, Extent width, Extent height) {
        super(resource, width, height);
    }

    /** The image named name under the given resource folder. */
    public static BaseImage getImage(ResourcePath path, String name) {
        return new BaseImage(findResource(path == null ? null : path.getPath(), name));
    }

    /** The same image shown at the given size in pixels. */
    public BaseImage resize(int width, int height) {
        return new BaseImage(getResource(), new Extent(width), new Extent(height));
    }

    static String findResource(String folder, String name) {
        if (name == null) {
            return BLANK;
        }
        String base = folder == null || folder.length() == 0 ? name : folder + "/" + name;
        while (base.startsWith("/")) {
            base = base.substring(1);
        }
        ClassLoader loader = BaseImage.class.getClassLoader();
        if (name.indexOf('.') >= 0 && loader.getResource(base) != null) {
            return base;
        }
        for (String extension : EXTENSIONS) {
            if (loader.getResource(base + extension) != null) {
                return base + extension;
            }
        }
        return BLANK;
    }
}
