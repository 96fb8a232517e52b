package com.jalvolio.util;

/**
 * A folder of class-path resources (images, reports), relative to the class-path root.
 */
public class ResourcePath {

    /** Root of the images. */
    public static final ResourcePath IMAGE = new ResourcePath("com/jalvolio/ui/image");
    public static final ResourcePath IMAGE_ICON = new ResourcePath(IMAGE, "icon");
    public static final ResourcePath IMAGE_LANGUAGE = new ResourcePath(IMAGE, "language");
    public static final ResourcePath IMAGE_HIERARCHY = new ResourcePath(IMAGE, "hierarchy");
    public static final ResourcePath IMAGE_BPM = new ResourcePath(IMAGE, "bpm");
    /** Root of the application reports. */
    public static final ResourcePath APP_REPORT = new ResourcePath("com/jalvolio/report");

    private final String _path;

    private ResourcePath(String path) {
        _path = path;
    }

    public ResourcePath(ResourcePath parent, String name) {
        this(parent.getPath() + "/" + name);
    }

    /** A sub-folder of this path. */
    public ResourcePath createPath(String name) {
        return new ResourcePath(this, name);
    }

    public String getPath() {
        return _path;
    }

    @Override
    public String toString() {
        return _path;
    }
}
