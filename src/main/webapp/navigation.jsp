<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.jalvolio.app.gateway.GatewayProperties,com.jalvolio.config.property.system.SuiteApplicationDefinition,com.jalvolio.config.property.system.SuiteApplicationsProperty,com.jalvolio.i18n.MessageVSM,com.jalvolio.model.mdm.ApplicationUser,com.jalvolio.model.suiteapplication.SuiteApplication,com.jalvolio.rest.DoAction,com.jalvolio.ui.app.Application,java.util.LinkedHashMap,java.util.Map" %><%
    // The navigation bar the application windows load into their #navigation element
    // (?app=VSM or PGM): the applications and sign-out.
    String app = request.getParameter("app");
    String user = request.getRemoteUser();
    String ctx = request.getContextPath();
    // The applications enabled for the user, as the landing-application preference lists them:
    // VSM, and the installed suite applications enabled for him and his user type.
    Map<String, String> apps = new LinkedHashMap<String, String>();
    Application appInstance = null;
    try {
        appInstance = DoAction.createApplicationInstance(user);
        ApplicationUser u = (ApplicationUser) appInstance.getApplicationUser();
        apps.put("VSM", MessageVSM.VIRTUAL_SUPPLIER_MASTER.getTranslatedText(u));
        for (SuiteApplicationDefinition suiteApp : SuiteApplicationsProperty.getInstance().getInstalledApps()) {
            String name = suiteApp.getName();
            if (u.isSuiteAppEnabled(name) && SuiteApplication.isApplicableForUserType(name, u)
                    && (!"ECM".equals(name) || !u.isExternalUser() || GatewayProperties.isECMAccessEnabledForExternalUsers())) {
                apps.put(name, suiteApp.getDisplayName().getTranslatedText(u));
            }
        }
    } finally {
        DoAction.cleanupApplication(appInstance);
    }
%><div class="navbar">
<% for (Map.Entry<String, String> a : apps.entrySet()) { %>  <a href="<%= SuiteApplicationDefinition.getAnchorUrl(a.getKey()) %>"<%= a.getKey().equals(app) ? " class=\"active\"" : "" %>><%= a.getValue() %></a> |
<% } %>  <span class="user"><%= user == null ? "" : user.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></span>
  <a href="<%= ctx %>/logout.jsp">Sign out</a>
</div>
