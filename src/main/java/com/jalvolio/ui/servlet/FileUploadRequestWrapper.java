package com.jalvolio.ui.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Reads a multipart/form-data request for the Echo2 servlets (commons-fileupload): its form
 * fields are answered as parameters (beside those of the query string), its files are kept in
 * the request attribute {@link #FILES_ATTRIBUTE} as a list of FileItem.
 */
public class FileUploadRequestWrapper implements WebRenderServlet.MultipartRequestWrapper {

    /** The request attribute holding the uploaded files (List of FileItem). */
    public static final String FILES_ATTRIBUTE = FileUploadRequestWrapper.class.getName() + ".files";

    public HttpServletRequest getWrappedRequest(HttpServletRequest request) throws IOException, ServletException {
        final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        List<FileItem> files = new ArrayList<FileItem>();
        try {
            // kept in memory (no temporary files to clean up), as the file choosers read the whole file
            for (FileItem item : new ServletFileUpload(new DiskFileItemFactory(Integer.MAX_VALUE, null)).parseRequest(request)) {
                if (!item.isFormField()) {
                    files.add(item);
                } else if (!parameters.containsKey(item.getFieldName())) {
                    parameters.put(item.getFieldName(), new String[] { item.getString("UTF-8") });
                }
            }
        } catch (FileUploadException e) {
            throw new ServletException(e);
        }
        // the query string's parameters (the body is read, so only they are left) take precedence
        for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
            parameters.put(e.getKey(), e.getValue());
        }
        HttpServletRequest wrapped = new HttpServletRequestWrapper(request) {
            public String getParameter(String name) {
                String[] values = parameters.get(name);
                return values == null ? null : values[0];
            }

            public Map<String, String[]> getParameterMap() {
                return Collections.unmodifiableMap(parameters);
            }

            public Enumeration<String> getParameterNames() {
                return Collections.enumeration(parameters.keySet());
            }

            public String[] getParameterValues(String name) {
                return parameters.get(name);
            }
        };
        wrapped.setAttribute(FILES_ATTRIBUTE, files);
        return wrapped;
    }
}
