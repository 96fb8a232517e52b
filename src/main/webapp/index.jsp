<%@ page session="false" %><%
    // The context root goes through the post-login workflow, which ends in the user's landing
    // application.
    response.sendRedirect(request.getContextPath() + "/post_login.jsp");
%>
