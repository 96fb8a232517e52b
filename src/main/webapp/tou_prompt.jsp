<%@ page import="com.jalvolio.ui.servlet.RequestContext,
                 com.melnenix.framework.sso.SSMUserRegistryImpl" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
    // The terms of use (or the maintenance window notice) the post-login workflow shows: the
    // user accepts or declines the terms (declining signs out), or acknowledges the notice; then
    // back to post_login.jsp.
    String username = request.getRemoteUser();
    boolean tou = "false".equals(session.getAttribute("tou_action_performed"));
    String action = request.getParameter("action");
    String html = null;
    String redirect = null;
    RequestContext.createInstance(application, "tou_prompt", request);
    SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
    try {
        String languageCode = registry.getUserLanguage(username);   // e.g. en_US, as the workflow checks it
        if ("POST".equals(request.getMethod()) && action != null) {
            if (tou) {
                boolean accept = "accept".equals(action);
                registry.setTouAccepted(username, accept);
                session.setAttribute("tou_action_performed", "true");
                redirect = accept ? "post_login.jsp" : "logout.jsp";
            } else {
                session.setAttribute("lmw_action_performed", "true");
                redirect = "post_login.jsp";
            }
        } else if (tou) {
            html = registry.getActiveTermsOfUseHtml(username, languageCode);
        } else {
            html = registry.getLiteMaintenanceWindowHtml(languageCode);
        }
    } finally {
        registry.disposeApplicationInstance();
        RequestContext.clearInstance();
    }
    if (redirect != null) {
        response.sendRedirect(redirect);
        return;
    }
%><!DOCTYPE html>
<html>
<head>
  <meta charset="UTF-8">
  <title><%= tou ? "Terms of use" : "Maintenance" %></title>
</head>
<body>
  <div id="content"><%= html == null ? "" : html %></div>
  <form method="post" action="tou_prompt.jsp">
    <% if (tou) { %>
    <button type="submit" name="action" value="accept">Accept</button>
    <button type="submit" name="action" value="decline">Decline</button>
    <% } else { %>
    <button type="submit" name="action" value="continue">Continue</button>
    <% } %>
  </form>
</body>
</html>
