// Stand-in for the hosts the program talks to, started with the web application: when the
// system property standin.servers is true (the jetty-maven-plugin start sets it), the stand-in
// servers (StandInServers: mail, search, D&B, Equifax) start before the program and stop with it.
package standin;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StandInServersListener implements ServletContextListener
{
	public static final String PROPERTY = "standin.servers";

	private boolean _started;

	public void contextInitialized(ServletContextEvent event)
	{
		if (!Boolean.getBoolean(PROPERTY))
		{
			return;
		}
		try
		{
			StandInServers.start();
			_started = true;
			event.getServletContext().log("Stand-in servers started");
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot start the stand-in servers", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event)
	{
		if (_started)
		{
			StandInServers.stop();
			_started = false;
		}
	}
}
