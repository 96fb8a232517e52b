<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
    // The navigation bar the application windows load into their #navigation element
    // (?app=VSM or PGM): the applications and sign-out.
    String app = request.getParameter("app");
    String user = request.getRemoteUser();
    String ctx = request.getContextPath();
%><div class="navbar">
  <a href="<%= ctx %>/vsm"<%= "VSM".equals(app) ? " class=\"active\"" : "" %>>Virtual Supplier Master</a> |
  <a href="<%= ctx %>/pgm"<%= "PGM".equals(app) ? " class=\"active\"" : "" %>>Program and Request Management</a> |
  <span class="user"><%= user == null ? "" : user.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></span>
  <a href="<%= ctx %>/logout.jsp">Sign out</a>
</div>
