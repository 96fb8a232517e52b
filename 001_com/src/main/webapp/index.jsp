<%@ page session="false" %><%
    // The context root opens the Virtual Supplier Master.
    response.sendRedirect(request.getContextPath() + "/vsm");
%>
