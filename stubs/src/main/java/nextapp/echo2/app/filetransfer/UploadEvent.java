// Stand-in for Echo2's file-transfer library UploadEvent: a small working replacement written from its callers.
package nextapp.echo2.app.filetransfer;

import java.io.InputStream;
import java.util.EventObject;

/** Tells an {@link UploadListener} that a file arrived: its name, content type, size and data. */
public class UploadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient InputStream inputStream;
    private final String fileName;
    private final String contentType;
    private final int size;

    public UploadEvent(Object source, InputStream inputStream, String fileName, String contentType, int size) {
        super(source);
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.contentType = contentType;
        this.size = size;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /** The file name as the browser sent it (may include a client path). */
    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public int getSize() {
        return size;
    }
}
