<%@ page import="com.jalvolio.jdbc.ResultSet,
                 com.jalvolio.ui.servlet.RequestContext,
                 com.jalvolio.util.JDBCUtil,
                 com.melnenix.framework.sso.SSMUserRegistryImpl" session="false" %><%
    // The post-login workflow sends a user here whose password must change: the change-password
    // dialog of the security application (which goes on to post_login.jsp) -- for a user who
    // signed in with a reset password (reset link, forgotten password) without the current
    // password, otherwise (expired password) with it.
    String username = request.getRemoteUser();
    boolean reset = false;
    RequestContext.createInstance(application, "changePassword", request);
    SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
    try {
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT reset_hash FROM application_user WHERE UPPER(username) = UPPER(?) AND record_state = 0", username);
        String resetHash = rs.getRowCount() == 1 ? rs.getRow(0).getString(0) : null;
        reset = resetHash != null && resetHash.length() > 0;
    } finally {
        registry.disposeApplicationInstance();
        RequestContext.clearInstance();
    }
    response.sendRedirect(request.getContextPath() + "/security?target=" + (reset ? "resetPassword" : "passwordExpired"));
%>
