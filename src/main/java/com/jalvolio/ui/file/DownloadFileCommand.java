package com.jalvolio.ui.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.jalvolio.exception.RMRuntimeException;

import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Sends a file to the user's browser. The file's bytes are kept until the browser fetches them
 * once from the download service, which the command opens.
 */
public class DownloadFileCommand extends BrowserOpenWindowCommand
{
    private static final long serialVersionUID = 1L;

    /** The files waiting to be fetched, by key. */
    private static final Map<String, Download> s_downloads = new ConcurrentHashMap<String, Download>();

    private static final class Download
    {
        private final byte[] _bytes;
        private final String _contentType;
        private final String _fileName;

        private Download(byte[] bytes, String contentType, String fileName)
        {
            _bytes = bytes;
            _contentType = contentType;
            _fileName = fileName;
        }
    }

    /** Answers a file's bytes as an attachment, then forgets them. */
    private static final Service SERVICE = new Service() {
        public String getId()
        {
            return "Jalvolio.DownloadFile";
        }

        public int getVersion()
        {
            return DO_NOT_CACHE;
        }

        public void service(Connection conn) throws IOException
        {
            Download d = s_downloads.remove(String.valueOf(conn.getRequest().getParameter("file")));
            if (d == null) {
                conn.getResponse().sendError(404);
                return;
            }
            conn.getResponse().setContentType(d._contentType == null ? "application/octet-stream" : d._contentType);
            conn.getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + d._fileName + "\"");
            conn.getResponse().setContentLength(d._bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(d._bytes);
            out.flush();
        }
    };

    static {
        WebRenderServlet.getServiceRegistry().add(SERVICE);
    }

    /**
     * @param in the file's content; read completely and closed
     * @param contentType the MIME type of the file
     * @param fileName the name the browser saves the file under
     * @param size the length of the file in bytes
     */
    public DownloadFileCommand(InputStream in, String contentType, String fileName, long size)
    {
        super(register(in, contentType, fileName, size), "_blank", null);
    }

    private static String register(InputStream in, String contentType, String fileName, long size)
    {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(size > 0 && size < Integer.MAX_VALUE ? (int)size : 8192);
            byte[] b = new byte[8192];
            int n;
            try {
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            finally {
                in.close();
            }
            String key = UUID.randomUUID().toString();
            s_downloads.put(key, new Download(buf.toByteArray(), contentType, fileName));
            return "?" + WebRenderServlet.SERVICE_ID_PARAMETER + "=" + SERVICE.getId() + "&file=" + key;
        }
        catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }
}
