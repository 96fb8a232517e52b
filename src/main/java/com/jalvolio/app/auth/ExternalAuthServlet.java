/*
 * Serves external links when no user is signed in. init creates the processor once, from the class
 * named by the init parameter. Each GET sets up an application as the workflow user, loads the
 * token by the request's key, has the processor check and perform it, and writes an HTML page with
 * the result. The application and the persistence instance are cleared in a finally block on every
 * path, including failure.
 */
package com.jalvolio.app.auth;

import com.jalvolio.app.GatewayApplication;
import com.jalvolio.bpm.WorkflowUser;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Takes a link sent outside the application (no sign-in): loads the {@link ExternalAuthToken}
 * the link's key names, asks the processor (init parameter "processor", an
 * {@link ExternalAuthTokenProcessor} class) whether the token is still active, has it processed
 * as the workflow user and answers with a short page.
 */
public class ExternalAuthServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ExternalAuthServlet.class);

    /** The request parameter holding the link's key. */
    public static final String TOKEN = "token";

    private ExternalAuthTokenProcessor _processor;

    public void init() throws ServletException {
        try {
            // A missing or unusable class name ends in a ServletException, so the servlet is not
            // put into service without a processor.
            _processor = (ExternalAuthTokenProcessor) ClassUtil.newInstance(getInitParameter("processor"));
        } catch (RMException e) {
            throw new ServletException(e);
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String answer;
        String title;
        try {
            // The application is created before the lookup and the processor calls, so those run
            // as the workflow user.
            GatewayApplication.createAuthenticatedInstance(WorkflowUser.getInstance());
            ExternalAuthToken token = ExternalAuthLink.find(request.getParameter(TOKEN));
            // Because of the short-circuit order, process runs only for a token that was found and
            // is active. An unknown key, an inactive token or a false result from process all give
            // the inactive-link message.
            if (token != null && _processor.isActive(token) && _processor.process(token)) {
                answer = MessagePGM.EXTERNAL_APPROVAL_DONE.args(token.getAction()).getTranslatedText();
            } else {
                answer = MessagePGM.EXTERNAL_APPROVAL_LINK_INACTIVE.getTranslatedText();
            }
            title = _processor.getDisplayName();
        } catch (Exception e) {
            s_log.error("Cannot process the link " + request.getParameter(TOKEN), e);
            throw new ServletException(e);
        } finally {
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        // The title and the answer are HTML-escaped before writing, since the answer carries the
        // action read from the stored link.
        out.println("<html><head><title>" + (title == null ? "" : StringEscapeUtils.escapeHtml(title)) + "</title></head><body>");
        out.println("<p>" + StringEscapeUtils.escapeHtml(answer) + "</p>");
        out.println("</body></html>");
    }
}
