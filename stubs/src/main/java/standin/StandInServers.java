// Starts and stops all the stand-ins for the outside servers the program talks to: the SMTP mail
// server, the search server (Solr), the D&B REST service, the Equifax SOAP service and the
// sourcing (ESP) REST API, the partner applications' data-sync servers (JMX) and the SLM web
// application's pages, each on localhost at the address the program's own settings name; the
// application server's trust store file for the SAML and BlueID signer certificates, and its port list.
package standin;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Addresses (system property read, default):
 * <ul>
 * <li>SMTP sink: port LOTS.mail.SMTP_PORT (25) on localhost, the program's SMTP setting
 * (LOTS.mail.SMTP_HOST defaults to localhost); received mail on http://localhost:{standin.mail.http.port
 * (8025)}/mail;</li>
 * <li>search server: index.server.url (http://localhost:8983/solr), as GatewayProperties reads it;</li>
 * <li>D&amp;B: LOTS.mdm.discovery.dnb.URL when it names localhost, else
 * http://localhost:{standin.dnb.port (8091)}/DnBAPI-13/rest;</li>
 * <li>Equifax: LOTS.mdm.discovery.equifax.URL when it names localhost, else
 * http://localhost:{standin.equifax.port (8092)}/Melnenix/webservices/WebServices.asmx;</li>
 * <li>sourcing (ESP) REST: com.ibm.esp.backend.url, else esp.web.url (http://localhost:8081/esp),
 * as SourcingEventHelper reads them, + /sourcing-api/rest; the events of standin/esp-events.csv.</li>
 * <li>SLM web application: its start page at slm.web.url (http://localhost:8081/slm) + /web and its
 * supplier self-registration page (+ /supplierReg/auth/), served by the ESP stand-in when on its port;</li>
 * <li>contract management (ECM, in memory): the contract templates of standin/ecm-templates.csv.</li>
 * <li>the partner applications' data-sync records over JMX: port standin.jmx.port (2809), the
 * port list's BOOTSTRAP_ADDRESS; the records of standin/partner-sync-records.csv.</li>
 * </ul>
 * Also the application server's serverindex.xml (see {@link #writeServerIndex()}).
 * The D&amp;B and Equifax settings default to the providers' own hosts, so {@link #start()} sets
 * the two system properties (which override those settings) to the stand-ins' addresses when
 * they are not set; likewise com.ibm.esp.backend.url, which the RFx information field lookup
 * reads without a default. A program in another JVM is given them with -D.
 */
public final class StandInServers
{
	public static final String DNB_URL_PROPERTY = "LOTS.mdm.discovery.dnb.URL";
	public static final String EQUIFAX_URL_PROPERTY = "LOTS.mdm.discovery.equifax.URL";
	/** Read by the sourcing-event code (SourcingEventHelper.ESP_BACKEND_URL). */
	public static final String ESP_BACKEND_URL_PROPERTY = "com.ibm.esp.backend.url";

	private static SmtpSink s_smtp;
	private static SearchServer s_search;
	private static DnbServer s_dnb;
	private static EquifaxServer s_equifax;
	private static EspServer s_esp;
	private static PartnerSyncServer s_partnerSync;
	/** Serves the SLM page when the SLM address is not on the ESP stand-in's port. */
	private static EspServer s_slm;

	/** The SLM web application's start page (Administration → Supplier lifecycle management opens it). */
	private static final String SLM_PAGE = "<!DOCTYPE html><html><head><title>Supplier Lifecycle Management</title></head>"
			+ "<body><h1>Supplier Lifecycle Management</h1><p>Stand-in for the SLM web application.</p></body></html>";
	/** The SLM supplier self-registration page (the sign-in page's registration link opens it). */
	private static final String SLM_REGISTRATION_PAGE = "<!DOCTYPE html><html><head><title>Supplier registration</title></head>"
			+ "<body><h1>Supplier registration</h1><p>Stand-in for the SLM supplier self-registration page.</p></body></html>";

	private StandInServers()
	{
	}

	/**
	 * Starts every stand-in not running yet. One that cannot start (port taken, no right to a
	 * port below 1024) does not keep the others from starting; the failures are thrown together
	 * at the end.
	 */
	public static synchronized void start() throws IOException
	{
		StringBuilder failures = new StringBuilder();
		writeServerIndex();
		if (s_smtp == null)
		{
			try
			{
				SmtpSink smtp = new SmtpSink(intProperty("LOTS.mail.SMTP_PORT", 25), intProperty("standin.mail.http.port", 8025));
				smtp.start();
				s_smtp = smtp;
			}
			catch (IOException e)
			{
				failures.append("SMTP sink: ").append(e).append("; ");
			}
		}
		if (s_search == null)
		{
			try
			{
				URI uri = URI.create(System.getProperty("index.server.url", "http://localhost:8983/solr"));
				SearchServer search = new SearchServer(port(uri), uri.getPath());
				search.start();
				s_search = search;
			}
			catch (IOException e)
			{
				failures.append("search server: ").append(e).append("; ");
			}
		}
		if (s_dnb == null)
		{
			try
			{
				URI uri = localUri(DNB_URL_PROPERTY, "http://localhost:" + intProperty("standin.dnb.port", 8091) + "/DnBAPI-13/rest");
				DnbServer dnb = new DnbServer(port(uri), uri.getPath());
				dnb.start();
				s_dnb = dnb;
			}
			catch (IOException e)
			{
				failures.append("D&B: ").append(e).append("; ");
			}
		}
		if (s_equifax == null)
		{
			try
			{
				URI uri = localUri(EQUIFAX_URL_PROPERTY,
						"http://localhost:" + intProperty("standin.equifax.port", 8092) + "/Melnenix/webservices/WebServices.asmx");
				EquifaxServer equifax = new EquifaxServer(port(uri), uri.getPath());
				equifax.start();
				s_equifax = equifax;
			}
			catch (IOException e)
			{
				failures.append("Equifax: ").append(e).append("; ");
			}
		}
		if (s_esp == null)
		{
			try
			{
				String esp = System.getProperty(ESP_BACKEND_URL_PROPERTY, System.getProperty("esp.web.url", "http://localhost:8081/esp"));
				if (System.getProperty(ESP_BACKEND_URL_PROPERTY) == null)
				{
					System.setProperty(ESP_BACKEND_URL_PROPERTY, esp);
				}
				URI uri = URI.create(esp);
				if (isLocal(uri))
				{
					EspServer server = new EspServer(port(uri), uri.getPath());
					EspServer.addEvents("standin/esp-events.csv");
					server.start();
					s_esp = server;
				}
			}
			catch (IOException e)
			{
				failures.append("ESP: ").append(e).append("; ");
			}
		}
		if (s_partnerSync == null)
		{
			try
			{
				PartnerSyncServer partnerSync = new PartnerSyncServer(intProperty("standin.jmx.port", 2809));
				partnerSync.start();
				s_partnerSync = partnerSync;
			}
			catch (IOException e)
			{
				failures.append("partner data sync: ").append(e).append("; ");
			}
		}
		if (s_slm == null)
		{
			try
			{
				URI uri = URI.create(System.getProperty("slm.web.url", "http://localhost:8081/slm"));
				if (isLocal(uri))
				{
					EspServer.addPage(uri.getPath() + "/web", SLM_PAGE);
					EspServer.addPage(uri.getPath() + "/supplierReg/auth/", SLM_REGISTRATION_PAGE);
					if (s_esp == null || port(uri) != port(URI.create(System.getProperty(ESP_BACKEND_URL_PROPERTY))))
					{
						EspServer server = new EspServer(port(uri), uri.getPath());
						server.start();
						s_slm = server;
					}
				}
			}
			catch (IOException e)
			{
				failures.append("SLM: ").append(e).append("; ");
			}
		}
		try
		{
			if (com.solmevex.webservices.EcmStore.getContractTemplates().isEmpty())
			{
				com.solmevex.webservices.EcmStore.addContractTemplates("standin/ecm-templates.csv");
			}
		}
		catch (IOException e)
		{
			failures.append("ECM templates: ").append(e).append("; ");
		}
		try
		{
			createTrustStore();
		}
		catch (Exception e)
		{
			failures.append("trust store: ").append(e).append("; ");
		}
		if (failures.length() > 0)
		{
			throw new IOException("Stand-in servers not started: " + failures);
		}
	}

	/**
	 * The application server's PKCS12 trust store, where the SAML IdP and BlueID signer
	 * certificates are imported (ssm.saml.truststore.path, as GatewayProperties reads it): made
	 * empty when there is none.
	 */
	private static void createTrustStore() throws Exception
	{
		java.io.File file = new java.io.File(System.getProperty("ssm.saml.truststore.path", "target/security/ssm-truststore.p12"));
		if (!file.exists())
		{
			file.getAbsoluteFile().getParentFile().mkdirs();
			java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
			store.load(null, null);
			try (java.io.OutputStream out = new java.io.FileOutputStream(file))
			{
				store.store(out, System.getProperty("ssm.saml.truststore.password", "changeit").toCharArray());
			}
		}
	}

	/** Stops every stand-in; received mail stays readable through SmtpSink.getMessages(). */
	public static synchronized void stop()
	{
		if (s_smtp != null)
		{
			s_smtp.stop();
			s_smtp = null;
		}
		if (s_search != null)
		{
			s_search.stop();
			s_search = null;
		}
		if (s_dnb != null)
		{
			s_dnb.stop();
			s_dnb = null;
		}
		if (s_equifax != null)
		{
			s_equifax.stop();
			s_equifax = null;
		}
		if (s_esp != null)
		{
			s_esp.stop();
			s_esp = null;
		}
		if (s_partnerSync != null)
		{
			s_partnerSync.stop();
			s_partnerSync = null;
		}
		if (s_slm != null)
		{
			s_slm.stop();
			s_slm = null;
		}
	}

	/**
	 * Writes the application server's port list that PortService reads (the data-sync clients
	 * register this program's HTTP port with the partner applications):
	 * ./config/cells/{was.cell.name}/nodes/{was.node.name}/serverindex.xml, with WC_defaulthost =
	 * jetty.http.port (8080), WC_adminhost_secure = standin.https.port (8443) and BOOTSTRAP_ADDRESS
	 * = standin.jmx.port (2809), where the data-sync monitor reaches the partners' JMX connector.
	 */
	public static void writeServerIndex() throws IOException
	{
		AdminService admin = AdminServiceFactory.getAdminService();
		File file = new File("./config/cells/" + admin.getCellName() + "/nodes/" + admin.getNodeName() + "/serverindex.xml");
		file.getParentFile().mkdirs();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<serverindex:ServerIndex xmlns:serverindex=\"http://www.ibm.com/websphere/appserver/schemas/5.0/serverindex.xmi\" hostName=\"localhost\">\n"
				+ "  <serverEntries serverName=\"" + admin.getProcessName() + "\" serverType=\"APPLICATION_SERVER\">\n"
				+ "    <specialEndpoints endPointName=\"WC_defaulthost\"><endPoint host=\"*\" port=\"" + intProperty("jetty.http.port", 8080) + "\"/></specialEndpoints>\n"
				+ "    <specialEndpoints endPointName=\"WC_adminhost_secure\"><endPoint host=\"*\" port=\"" + intProperty("standin.https.port", 8443) + "\"/></specialEndpoints>\n"
				+ "    <specialEndpoints endPointName=\"BOOTSTRAP_ADDRESS\"><endPoint host=\"*\" port=\"" + intProperty("standin.jmx.port", 2809) + "\"/></specialEndpoints>\n"
				+ "  </serverEntries>\n"
				+ "</serverindex:ServerIndex>\n";
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The address in the property when it names this machine; otherwise the stand-in's own
	 * address, written into the property so the program uses it.
	 */
	private static URI localUri(String property, String standInUrl)
	{
		String configured = System.getProperty(property);
		if (configured != null)
		{
			URI uri = URI.create(configured.trim());
			if (isLocal(uri))
			{
				return uri;
			}
		}
		System.setProperty(property, standInUrl);
		return URI.create(standInUrl);
	}

	private static boolean isLocal(URI uri)
	{
		return "localhost".equalsIgnoreCase(uri.getHost()) || "127.0.0.1".equals(uri.getHost());
	}

	private static int port(URI uri)
	{
		if (uri.getPort() > 0)
		{
			return uri.getPort();
		}
		return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
	}

	private static int intProperty(String name, int defaultValue)
	{
		String value = System.getProperty(name);
		return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
	}

	/** Starts everything and runs until the process is stopped. */
	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("Stand-in servers running:");
		System.out.println("  SMTP         localhost:" + intProperty("LOTS.mail.SMTP_PORT", 25)
				+ "   (mail: http://localhost:" + intProperty("standin.mail.http.port", 8025) + "/mail)");
		System.out.println("  search       " + System.getProperty("index.server.url", "http://localhost:8983/solr"));
		System.out.println("  D&B          " + System.getProperty(DNB_URL_PROPERTY));
		System.out.println("  Equifax      " + System.getProperty(EQUIFAX_URL_PROPERTY));
		System.out.println("  ESP          " + System.getProperty(ESP_BACKEND_URL_PROPERTY) + "/sourcing-api/rest");
		System.out.println("  partner sync service:jmx:rmi:///jndi/rmi://localhost:" + intProperty("standin.jmx.port", 2809) + "/jmxrmi");
		Runtime.getRuntime().addShutdownHook(new Thread(StandInServers::stop));
		Thread.currentThread().join();
	}
}
