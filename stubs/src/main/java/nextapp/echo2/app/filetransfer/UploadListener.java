// Stand-in for Echo2's file-transfer library UploadListener: a small working replacement written from its callers.
package nextapp.echo2.app.filetransfer;

import java.util.EventListener;

/** Receives the outcome of a file upload. */
public interface UploadListener extends EventListener {

    void fileUpload(UploadEvent e);

    void invalidFileUpload(UploadEvent e);
}
