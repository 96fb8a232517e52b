// Stand-in for the data-sync library's server endpoint: a small working replacement written from its callers.
package com.melnenix.sync.server.servlet;

import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.SyncServerManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * HTTP side of the sync server (map it to e.g. /dsfsync/*): POST .../register with a client's
 * registration XML stores it (see HttpSyncClientConfigurator); GET .../notify wakes the
 * transmitter. The SyncServerManager is the Spring bean of that type.
 */
public class SyncServerServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private SyncServerManager manager() throws ServletException {
        WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        if (ctx == null) {
            throw new ServletException("No Spring context with a SyncServerManager");
        }
        return ctx.getBean(SyncServerManager.class);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String path = req.getPathInfo() == null ? req.getServletPath() : req.getPathInfo();
        if (!path.endsWith("/register")) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Object config;
        try {
            config = MessageSerializer.fromXml(HttpPost.read(req.getInputStream()));
        } catch (Exception e) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unreadable registration: " + e.getMessage());
            return;
        }
        if (!(config instanceof HttpSyncClientConfig)) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a client registration");
            return;
        }
        manager().registerClient((HttpSyncClientConfig) config);
        resp.setContentType("text/plain");
        resp.getWriter().write("OK");
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String path = req.getPathInfo() == null ? req.getServletPath() : req.getPathInfo();
        if (!path.endsWith("/notify")) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        manager().wakeTransmitter();
        resp.setContentType("text/plain");
        resp.getWriter().write("OK");
    }
}
