// Stand-in for the application server's side of sign-in (WebSphere's custom user registry, which
// asked the program's registry to check each password): a Jetty LoginService for the web
// application's FORM login (j_security_check) that checks the user name and password through the
// program's own registry, SSMUserRegistryImpl.checkPassword, as UserRegistryServlet does for a
// remote server. The signed-in user's roles are the registry's groups for the user. Declared in
// WEB-INF/jetty-web.xml.
package standin;

import com.jalvolio.ui.servlet.RequestContext;
import com.melnenix.framework.sso.SSMUserRegistryImpl;

import java.io.Serializable;
import java.security.Principal;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.server.UserIdentity;

public class SSMLoginService implements LoginService
{
	private static final Logger s_log = Logger.getLogger(SSMLoginService.class);

	private String _name = "SSM";

	private IdentityService _identityService = new DefaultIdentityService();

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public UserIdentity login(String username, Object credentials, ServletRequest request)
	{
		if (username == null || credentials == null)
		{
			return null;
		}
		String password = credentials instanceof char[] ? new String((char[]) credentials) : credentials.toString();
		boolean ownContext = RequestContext.getInstance() == null && request instanceof HttpServletRequest;
		if (ownContext)
		{
			HttpServletRequest http = (HttpServletRequest) request;
			RequestContext.createInstance(http.getServletContext(), "j_security_check", http);
		}
		SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
		try
		{
			String result = registry.checkPassword(username, password);
			if (!"OK".equals(result))
			{
				s_log.info("Sign-in of " + username + " refused: " + result);
				return null;
			}
			String[] roles = new String[0];
			try
			{
				List<String> groups = registry.getGroupsForUser(username);
				if (groups != null)
				{
					roles = groups.toArray(new String[groups.size()]);
				}
			}
			catch (RuntimeException e)
			{
				s_log.warn("No groups for " + username, e);
			}
			Principal principal = new UserPrincipal(username);
			Subject subject = new Subject();
			subject.getPrincipals().add(principal);
			subject.setReadOnly();
			return _identityService.newUserIdentity(subject, principal, roles);
		}
		catch (RuntimeException e)
		{
			s_log.error("Cannot check the password of " + username, e);
			return null;
		}
		finally
		{
			registry.disposeApplicationInstance();
			if (ownContext)
			{
				RequestContext.clearInstance();
			}
		}
	}

	/** A signed-in user stays signed in for the session. */
	public boolean validate(UserIdentity user)
	{
		return user != null;
	}

	public IdentityService getIdentityService()
	{
		return _identityService;
	}

	public void setIdentityService(IdentityService service)
	{
		_identityService = service;
	}

	public void logout(UserIdentity user)
	{
	}

	/** The signed-in user's name, as request.getUserPrincipal() answers it. */
	public static class UserPrincipal implements Principal, Serializable
	{
		private static final long serialVersionUID = 1L;

		private final String _name;

		public UserPrincipal(String name)
		{
			_name = name;
		}

		public String getName()
		{
			return _name;
		}

		public String toString()
		{
			return _name;
		}
	}
}
