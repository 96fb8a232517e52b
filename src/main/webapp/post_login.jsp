<%@ page import="com.jalvolio.ui.servlet.RequestContext,
                 com.jalvolio.util.CookieUtil,
                 com.melnenix.framework.sso.SSMUserRegistryImpl,
                 javax.servlet.http.Cookie" %><%
    // The post-login workflow (PostLoginWorkflowFilter sends signed-in users here until it is
    // complete): the user registry names the next page (terms of use, maintenance window,
    // password change); when there is none the workflow is complete -- the sign-in is recorded,
    // the session marked complete, the postLoginWorkflowComplete cookie set -- and the user goes
    // on to the page first asked for (targetUrl cookie) or to the landing application.
    String username = request.getRemoteUser();
    String contextPath = request.getContextPath();
    String next;
    RequestContext.createInstance(application, "post_login", request);
    SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
    try {
        next = registry.getPostLoginWorkflowRedirectUrl(username);
        if (next == null) {
            registry.setPostLoginWorkflowComplete(username);
            session.setAttribute("postLoginWorkflowComplete", Boolean.TRUE);
            Cookie done = new Cookie("postLoginWorkflowComplete", "true");
            done.setPath(contextPath);
            done.setHttpOnly(true);
            response.addCookie(done);

            Cookie target = CookieUtil.getCookieByName("targetUrl", request.getCookies());
            String targetUrl = target == null ? null : java.net.URLDecoder.decode(target.getValue(), "UTF-8");
            if (target != null) {
                Cookie clear = new Cookie("targetUrl", "");
                clear.setPath(contextPath);
                clear.setMaxAge(0);
                response.addCookie(clear);
            }
            // only pages of this application
            if (targetUrl != null && targetUrl.startsWith(contextPath + "/") && !targetUrl.startsWith("//")) {
                next = targetUrl;
            } else {
                String landing = registry.getLandingApplication(username);
                next = contextPath + ("PGM".equals(landing) ? "/pgm" : "/vsm");
            }
        }
    } finally {
        registry.disposeApplicationInstance();
        RequestContext.clearInstance();
    }
    response.sendRedirect(next);
%>
