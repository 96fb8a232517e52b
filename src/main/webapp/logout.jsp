<%@ page import="javax.servlet.http.Cookie, javax.servlet.http.HttpSession" session="false" %><%
    // Signs out: ends the session, forgets the post-login workflow cookies, back to sign-in.
    HttpSession s = request.getSession(false);
    if (s != null) {
        s.invalidate();
    }
    String[] names = { "postLoginWorkflowComplete", "targetUrl", "targetApp", "landingApp" };
    for (String name : names) {
        Cookie c = new Cookie(name, "");
        c.setPath(request.getContextPath());
        c.setMaxAge(0);
        response.addCookie(c);
    }
    String language = request.getParameter("language");
    response.sendRedirect(request.getContextPath() + "/login.jsp"
        + (language == null ? "" : "?language=" + java.net.URLEncoder.encode(language, "UTF-8")));
%>
