// Stand-in for the application server's file serving (WebSphere): there a statically served
// file's request has the path inside the web application as its path info, e.g.
// "/branding_logos/KEY" or "/css/a.css", and the branding filters read it so. Jetty's default
// servlet gives it as the servlet path and no path info; this filter hands the filters after it
// the path info they expect.
package standin;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class FileServingPathInfoFilter implements Filter
{
	public void init(FilterConfig config) throws ServletException
	{
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException
	{
		if (request instanceof HttpServletRequest && ((HttpServletRequest) request).getPathInfo() == null)
		{
			final HttpServletRequest http = (HttpServletRequest) request;
			final String path = http.getServletPath();
			request = new HttpServletRequestWrapper(http)
			{
				public String getPathInfo()
				{
					return path;
				}

				public String getServletPath()
				{
					return "";
				}
			};
		}
		chain.doFilter(request, response);
	}

	public void destroy()
	{
	}
}
