// Stand-in for the application server's handling of a sign-in forwarded to j_security_check
// (WebSphere signs in such a forward; Jetty signs in only a j_security_check request sent by the
// browser): ResetAuthLinkFilter forwards a reset link's user name and password there. This
// servlet, mapped to /j_security_check, signs the forwarded request in through the container
// (request.login, i.e. the FORM login and its login service) and sends the browser on as the
// container's form login does: into the application, or back to the sign-in page.
package standin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityCheckForwardServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		String username = request.getParameter("j_username");
		String password = request.getParameter("j_password");
		try
		{
			request.login(username, password);
		}
		catch (ServletException e)
		{
			response.sendRedirect(request.getContextPath() + "/login.jsp?error=true");
			return;
		}
		response.sendRedirect(request.getContextPath() + "/post_login.jsp");
	}
}
