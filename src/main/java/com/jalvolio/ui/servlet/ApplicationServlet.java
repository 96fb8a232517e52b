package com.jalvolio.ui.servlet;

import com.jalvolio.app.mdm.misc.CustomService;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;

/**
 * The Echo2 servlet of an application: each HTTP session gets a new instance of the application
 * class named by the init parameter "application" (e.g. com.jalvolio.app.VSMApplication).
 * Each request runs with a RequestContext, the session's application's persistence service and
 * the request attribute "jalvolio.app" set to that class name. The product's start page (CustomService) replaces Echo2's.
 */
public class ApplicationServlet extends WebContainerServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ApplicationServlet.class);

    public static final String APPLICATION_PARAMETER = "application";

    public static final String APPLICATION_ATTRIBUTE = "jalvolio.app";

    /** Init parameter: "true" gives each page request (one without serviceId) a new application, for one that reads its page from the request. */
    public static final String NEW_INSTANCE_PER_PAGE_PARAMETER = "newInstancePerPage";

    private static boolean s_servicesInstalled;

    static {
        // file uploads post multipart/form-data, which Echo2 reads only through a wrapper
        setMultipartRequestWrapper(new FileUploadRequestWrapper());
    }

    /**
     * Puts the product's start page and new-instance services in place of Echo2's (once, on the
     * first request: every Echo2 servlet's constructor registers Echo2's own services under the
     * same ids, so the replacement waits until all of them are created).
     */
    private static void installServices() {
        synchronized (ApplicationServlet.class) {
            if (!s_servicesInstalled) {
                CustomService.uninstall();
                CustomService.install();
                s_servicesInstalled = true;
            }
        }
    }

    protected String getApplicationClassName() {
        return getInitParameter(APPLICATION_PARAMETER);
    }

    public ApplicationInstance newApplicationInstance() {
        String className = getApplicationClassName();
        try {
            return (ApplicationInstance) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            s_log.error("Cannot create application " + className, e);
            throw new IllegalStateException("Cannot create application " + className, e);
        }
    }

    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        installServices();
        request.setAttribute(APPLICATION_ATTRIBUTE, getApplicationClassName());
        RequestContext.createInstance(getServletContext(), getServletName(), request);
        // The session's application (Echo2 keeps it under "Echo2UserInstance:" + servlet name)
        // works with its own persistence service on whichever thread serves the request.
        HttpSession session = request.getSession(false);
        // (Echo2 would show the session's application again on a page request)
        if (session != null && Boolean.parseBoolean(getInitParameter(NEW_INSTANCE_PER_PAGE_PARAMETER)) && request.getParameter("serviceId") == null)
            session.removeAttribute("Echo2UserInstance:" + getServletName());
        Object instance = session == null ? null : session.getAttribute("Echo2UserInstance:" + getServletName());
        if (instance instanceof ContainerInstance && ((ContainerInstance) instance).getApplicationInstance() instanceof Application)
            PersistenceService.setInstance(((Application) ((ContainerInstance) instance).getApplicationInstance()).getPersistenceService());
        try {
            super.process(request, response);
        } finally {
            PersistenceService.clearInstance();
            RequestContext.clearInstance();
        }
    }
}
