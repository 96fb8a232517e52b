// Stand-in for the data-sync servers of the partner applications (contract management, sourcing,
// spend) as the program's data-sync monitor reads them: their sync records, active and audit,
// served over the JDK's JMX RMI connector on localhost (the registrations the program posts to
// those servers are answered by EspServer, which serves the partner applications' HTTP port).
package standin;

import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.dataAccess.SyncRecordDao;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableView;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;

import org.h2.jdbcx.JdbcDataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

/**
 * An MBean server of its own (not the platform one, where the program keeps its own data-sync
 * views) with the views the monitor asks for by name, as the program's data-sync server registers
 * them: SyncRecordTableView (active records) and SyncRecordAuditView (delivered ones), over sync
 * records in an in-memory database, filled from a CSV resource (standin/partner-sync-records.csv).
 * The connector is service:jmx:rmi:///jndi/rmi://localhost:{port}/jmxrmi, registry and connector
 * on the one port, listening on the loopback address only.
 */
public class PartnerSyncServer
{
	private final int _port;
	private Registry _registry;
	private JMXConnectorServer _connector;

	public PartnerSyncServer(int port)
	{
		_port = port;
	}

	public void start() throws IOException
	{
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:standin-partner-sync-" + _port + ";DB_CLOSE_DELAY=-1");
		SyncRecordDao dao = new SyncRecordDao();
		dao.setDataSource(dataSource);
		if (dao.count(false, null, null) + dao.count(true, null, null) == 0)
		{
			addRecords(dao, "standin/partner-sync-records.csv");
		}
		MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
		DsfJmxRegistry registry = new DsfJmxRegistry(mbeanServer);
		try
		{
			registry.register(new SyncRecordTableView(dao, false), SyncRecordTableView.class, "SyncRecordTableView");
			registry.register(new SyncRecordTableView(dao, true), SyncRecordTableView.class, "SyncRecordAuditView");
		}
		catch (JMException e)
		{
			throw new IOException(e);
		}
		// the connector's stub names the host it is reached at
		if (System.getProperty("java.rmi.server.hostname") == null)
		{
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		RMIServerSocketFactory loopback = new LoopbackSocketFactory();
		_registry = LocateRegistry.createRegistry(_port, null, loopback);
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://localhost:" + _port + "/jndi/rmi://localhost:" + _port + "/jmxrmi");
		Map<String, Object> env = Collections.<String, Object> singletonMap(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		_connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbeanServer);
		_connector.start();
	}

	public void stop()
	{
		try
		{
			if (_connector != null)
			{
				_connector.stop();
			}
			if (_registry != null)
			{
				UnicastRemoteObject.unexportObject(_registry, true);
			}
		}
		catch (NoSuchObjectException e)
		{
			// stopped already
		}
		catch (IOException e)
		{
			// stopping anyway
		}
	}

	/**
	 * Adds the records of a CSV resource (first non-comment line = column names sourceApp,
	 * entityType, entityId, targetClient, action, status, retries, message; "#" lines are
	 * comments, no quoting): PENDING and FAILED ones stay active, DELIVERED ones go to the audit.
	 */
	private static void addRecords(SyncRecordDao dao, String resource) throws IOException
	{
		for (String[] f : OAuthProviderListener.rows(resource))
		{
			SyncRecord r = new SyncRecord();
			r.setSourceApp(f[0].trim());
			r.setEntityType(f[1].trim());
			r.setEntityId(f[2].trim());
			r.setTargetClient(f[3].trim());
			r.setAction(f[4].trim());
			dao.insertIfNotPending(r);
			r.setStatus(f[5].trim());
			r.setRetries(Integer.parseInt(f[6].trim()));
			r.setMessage(f.length > 7 && f[7].trim().length() > 0 ? f[7].trim() : null);
			if (SyncRecord.STATUS_DELIVERED.equals(r.getStatus()))
			{
				dao.moveToAudit(r);
			}
			else
			{
				dao.update(r);
			}
		}
	}

	/** Server sockets on the loopback address; one instance, so registry and connector share the port. */
	private static final class LoopbackSocketFactory implements RMIServerSocketFactory
	{
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}
	}
}
