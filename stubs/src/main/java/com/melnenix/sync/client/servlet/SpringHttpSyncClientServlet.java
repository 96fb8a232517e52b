// Stand-in for the data-sync library's receiving servlet: a small working replacement written from its callers.
package com.melnenix.sync.client.servlet;

import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Receives DTOs a sync server posts (XML in the request body) and hands each to {@link #sync}.
 * Answers 200 when sync returns, 500 with the error text when it throws, so the server keeps the
 * record for recovery. At init the servlet is autowired from the web application's Spring
 * context when there is one.
 */
public abstract class SpringHttpSyncClientServlet<T> extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SpringHttpSyncClientServlet.class);

    public void init() throws ServletException {
        super.init();
        WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        if (ctx != null) {
            ctx.getAutowireCapableBeanFactory().autowireBean(this);
        }
    }

    @SuppressWarnings("unchecked")
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        T dto;
        try {
            dto = (T) MessageSerializer.fromXml(HttpPost.read(req.getInputStream()));
        } catch (Exception e) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unreadable sync message: " + e.getMessage());
            return;
        }
        try {
            sync(dto);
            resp.setStatus(HttpServletResponse.SC_OK);
            resp.setContentType("text/plain");
            resp.getWriter().write("OK");
        } catch (Exception e) {
            LOG.error("Sync of " + (dto == null ? null : dto.getClass().getName()) + " failed", e);
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            resp.setContentType("text/plain");
            resp.getWriter().write(String.valueOf(e.getMessage()));
        }
    }

    /** Applies one received DTO. */
    protected abstract void sync(T dto) throws Exception;
}
