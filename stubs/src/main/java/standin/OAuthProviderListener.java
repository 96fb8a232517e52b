// Stand-in for the application server's OAuth 2.0 provider configuration: when the system
// property standin.servers is true, after the system start (whose schema holds the provider's
// client and token stores) it registers the providers of standin/oauth-clients.csv with the
// program's database; a provider whose client store is still empty (a new database) gets the
// clients of that file and the tokens of standin/oauth-tokens.csv.
package standin;

import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBTokenStore;
import com.jalvolio.jdbc.ConnectionPoolFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

public class OAuthProviderListener implements ServletContextListener
{
	/** Lifetime of the tokens of standin/oauth-tokens.csv: a day. */
	private static final int TOKEN_LIFETIME = 24 * 60 * 60;

	public void contextInitialized(ServletContextEvent event)
	{
		if (!Boolean.getBoolean(StandInServersListener.PROPERTY))
		{
			return;
		}
		try
		{
			DataSource dataSource = ConnectionPoolFactory.getInstance().getConnectionPool().getDataSource();
			List<String> seeded = new ArrayList<String>();
			for (String[] c : rows("standin/oauth-clients.csv"))
			{
				if (OAuth20ProviderFactory.getOAuth20Provider(c[0]) == null)
				{
					OAuth20ProviderFactory.registerProvider(c[0], dataSource);
					if (!hasClients(dataSource, c[0]))
					{
						seeded.add(c[0]);
					}
				}
				if (seeded.contains(c[0]))
				{
					CachedDBClientProvider clients = new CachedDBClientProvider();
					clients.init(OAuth20ProviderFactory.getOAuth20Provider(c[0]).getConfiguration());
					clients.put(new BaseClient(c[0], c[1], c[2], c[3], c[4], "1".equals(c[5])));
				}
			}
			for (String[] t : rows("standin/oauth-tokens.csv"))
			{
				if (seeded.contains(t[0]))
				{
					CachedDBTokenStore tokens = new CachedDBTokenStore();
					tokens.init(OAuth20ProviderFactory.getOAuth20Provider(t[0]).getConfiguration());
					tokens.add(t[1], t[2], t[3], TOKEN_LIFETIME);
				}
			}
			event.getServletContext().log("OAuth provider stand-in started: " + OAuth20ProviderFactory.getAllOAuth20Providers().keySet());
		}
		catch (IOException | OAuthDataException | SQLException e)
		{
			throw new IllegalStateException("Cannot start the OAuth provider stand-in", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event)
	{
	}

	/** Whether the provider's client store holds a client (then its data was put there before). */
	private static boolean hasClients(DataSource dataSource, String provider) throws SQLException
	{
		try (Connection con = dataSource.getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT 1 FROM " + CachedDBClientProvider.TABLE + " WHERE COMPONENT_ID = ?"))
		{
			ps.setString(1, provider);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
	}

	/** The rows of a CSV resource ("#" lines are comments, the first other line the column names). */
	static List<String[]> rows(String resource) throws IOException
	{
		InputStream in = OAuthProviderListener.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
		{
			throw new IOException("No resource " + resource);
		}
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			boolean header = true;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				if (!header)
				{
					rows.add(line.split(",", -1));
				}
				header = false;
			}
		}
		return rows;
	}
}
