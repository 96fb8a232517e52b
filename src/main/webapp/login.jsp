<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %><%
    // The sign-in page (web.xml form-login-page): the form posts to the container's
    // j_security_check, which checks the password through the program's user registry.
    boolean failed = "true".equals(request.getParameter("error"));
%><!DOCTYPE html>
<html>
<head>
  <meta charset="UTF-8">
  <title>Sign in</title>
</head>
<body>
  <h1>Sign in</h1>
  <% if (failed) { %>
  <p id="error" style="color:#c00">The user name or password is not valid.</p>
  <% } %>
  <form id="login" method="post" action="j_security_check">
    <p><label for="j_username">User name</label><br>
       <input type="text" id="j_username" name="j_username" autocomplete="username" autofocus></p>
    <p><label for="j_password">Password</label><br>
       <input type="password" id="j_password" name="j_password" autocomplete="current-password"></p>
    <p><button type="submit">Sign in</button></p>
  </form>
  <p><a href="security?target=forgotUsername">Forgot your user name?</a><br>
     <a href="security?target=forgotPassword">Forgot your password?</a></p>
  <p id="options"></p>
  <script>
    // The links the sign-in page offers besides the form (supplier self-registration, BlueID).
    fetch('jaxrs/renderLoginPage').then(function (r) { return r.json(); }).then(function (o) {
      var links = [];
      if (o.renderRegistrationLink) links.push('<a href="' + o.registrationLink + '">Register as a supplier</a>');
      if (o.renderBlueIdLink) links.push('<a href="' + o.blueIdLink + '">Sign in with BlueID</a>');
      document.getElementById('options').innerHTML = links.join('<br>');
    });
  </script>
</body>
</html>
