package com.jalvolio.ui.form.control;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.servlet.FileUploadRequestWrapper;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.TaskQueueHandle;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * A file chooser that uploads the chosen file. The chooser is a small HTML form in a frame that
 * posts the file to the upload service; the upload listeners are told in the application's
 * thread. The value is the name of the last file uploaded.
 */
public class FileSelectControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    /** The controls shown now, by key, for the upload service. */
    private static final Map<String, FileSelectControl> s_controls = new ConcurrentHashMap<String, FileSelectControl>();

    private static final String SERVICE_ID = "Jalvolio.UploadFile";

    /** Answers the chooser page (GET) and takes the posted file (POST). */
    private static final Service SERVICE = new Service() {
        public String getId()
        {
            return SERVICE_ID;
        }

        public int getVersion()
        {
            return DO_NOT_CACHE;
        }

        public void service(Connection conn) throws IOException
        {
            String key = conn.getRequest().getParameter("control");
            FileSelectControl control = key == null ? null : s_controls.get(key);
            String done = null;
            if ("POST".equalsIgnoreCase(conn.getRequest().getMethod()) && control != null) {
                Upload upload = upload(conn.getRequest());
                if (upload != null) {
                    control.received(upload);
                    done = upload._fileName;
                }
            }
            conn.getResponse().setContentType("text/html; charset=UTF-8");
            StringBuilder page = new StringBuilder("<html><body style=\"margin:0\">");
            page.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"?")
                .append(WebRenderServlet.SERVICE_ID_PARAMETER).append('=').append(SERVICE_ID)
                .append("&amp;control=").append(key == null ? "" : key.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")).append("\">")
                .append("<input type=\"file\" name=\"file\" onchange=\"this.form.submit()\"/>");
            if (done != null) {
                page.append(" <span style=\"font-family:sans-serif;font-size:11px\">")
                    .append(done.replace("&", "&amp;").replace("<", "&lt;")).append("</span>");
            }
            page.append("</form></body></html>");
            conn.getWriter().write(page.toString());
        }
    };

    static {
        WebRenderServlet.getServiceRegistry().add(SERVICE);
    }

    /** A file taken from a multipart request. */
    private static final class Upload
    {
        private String _fileName;
        private String _contentType;
        private byte[] _bytes;
    }

    private final boolean _multiple;
    private final String _key = UUID.randomUUID().toString();
    private final List<UploadListener> _uploadListeners = new ArrayList<UploadListener>();
    private transient ApplicationInstance _app;
    private transient TaskQueueHandle _queue;
    private String _fileName;

    /**
     * @param multiple whether several files may be uploaded one after the other
     */
    public FileSelectControl(Message label, boolean required, boolean multiple)
    {
        super(ControlType.CUSTOM, new Column(), label, required);
        _multiple = multiple;
        getControl().add(new BaseHtml("<iframe src=\"?" + WebRenderServlet.SERVICE_ID_PARAMETER + "=" + SERVICE_ID
            + "&amp;control=" + _key + "\" style=\"border:0;width:420px;height:32px\" frameborder=\"0\"></iframe>"));
    }

    public boolean isMultiple()
    {
        return _multiple;
    }

    /** Tells the listener about each uploaded file. */
    public void addUploadListener(UploadListener listener)
    {
        _uploadListeners.add(listener);
    }

    public void removeUploadListener(UploadListener listener)
    {
        _uploadListeners.remove(listener);
    }

    /** While shown, the control takes uploads and has a task queue to report them. */
    @Override
    public void init()
    {
        super.init();
        _app = ApplicationInstance.getActive();
        if (_app != null) {
            _queue = _app.createTaskQueue();
        }
        s_controls.put(_key, this);
    }

    @Override
    public void dispose()
    {
        s_controls.remove(_key);
        if (_app != null && _queue != null) {
            _app.removeTaskQueue(_queue);
        }
        _queue = null;
        super.dispose();
    }

    /** A file arrived (in the service's thread): the listeners are told in the application's. */
    private void received(final Upload upload)
    {
        Runnable task = new Runnable() {
            public void run()
            {
                _fileName = upload._fileName;
                for (UploadListener l : new ArrayList<UploadListener>(_uploadListeners)) {
                    l.fileUpload(new UploadEvent(FileSelectControl.this, new ByteArrayInputStream(upload._bytes),
                        upload._fileName, upload._contentType, upload._bytes.length));
                }
                fireActionPerformed();
            }
        };
        if (_app != null && _queue != null) {
            _app.enqueueTask(_queue, task);
        }
    }

    /**
     * @return the first file of a multipart/form-data request (read by the servlet's
     *         FileUploadRequestWrapper), or null when there is none
     */
    @SuppressWarnings("unchecked")
    private static Upload upload(HttpServletRequest request)
    {
        List<FileItem> files = (List<FileItem>)request.getAttribute(FileUploadRequestWrapper.FILES_ATTRIBUTE);
        for (FileItem item : files == null ? new ArrayList<FileItem>() : files) {
            if (item.getName() != null && item.getName().length() > 0) {
                Upload upload = new Upload();
                upload._fileName = item.getName();
                upload._contentType = item.getContentType() == null ? "application/octet-stream" : item.getContentType();
                upload._bytes = item.get();
                return upload;
            }
        }
        return null;
    }

    @Override
    protected void setControlValue(Object value)
    {
        _fileName = value == null ? null : value.toString();
    }

    @Override
    protected Object getControlValue()
    {
        return _fileName;
    }
}
