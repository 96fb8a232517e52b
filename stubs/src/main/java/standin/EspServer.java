// Stand-in for the sourcing application's (ESP) REST API the program calls for sourcing events
// (rfx, rfx/pgmIntg, rfx/pgmIntg/{id}) and RFx information fields (attribute/rfxheaderinfofields),
// answering from events and fields held in memory; on the same port, the sync client registrations
// the partner applications' data-sync servers accept; on the same host and port it also serves the
// pages of other suite applications given to it (the SLM web application's start page).
package standin;

import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Under {base}/sourcing-api/rest (base = the path of the ESP URL, e.g. /esp):
 * <ul>
 * <li>GET rfx/pgmIntg and GET rfx: {"data": [events]}, narrowed by categoryMasterId,
 * organizationUUId and where (clauses joined by " and ": name like "RFP*", status in [OPEN,CLOSED],
 * type="RFP"), rfx sorted by orderBy (%+name% / %-type%);</li>
 * <li>GET rfx/pgmIntg/{id}[?organizationUUId=]: the event, or 404;</li>
 * <li>GET attribute/rfxheaderinfofields?where=dataType="..."&amp;organizationUUId=...: {"data": [fields]}.</li>
 * </ul>
 * Events carry id, name, code, type, style, status, categoryMasterId, businessUnitUUId,
 * organizationUUId, startDate, endDate (yyyy-MM-dd'T'HH:mm:ss.SSSZ), primaryCurrencyCode,
 * decimalPlaces, description; fields carry code, name, description, dataType, organizationUUId,
 * nameTranslation; one without an organizationUUId is listed for every organization. Both are
 * added with {@link #addEvent} (or {@link #addEvents} from a file) and {@link #addInfoField}; the
 * stand-in servers start it with the events of standin/esp-events.csv.
 * <p>
 * Served over plain sockets (HTTP/1.1, one request a connection): the field lookup sends its
 * query unencoded (quotes, braces), which a stricter HTTP server would refuse.
 */
public class EspServer
{
	private static final List<JSONObject> s_events = Collections.synchronizedList(new ArrayList<JSONObject>());
	private static final List<JSONObject> s_fields = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** path -> HTML page served there (another suite application's page on this host, e.g. SLM's). */
	private static final Map<String, String> s_pages = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	private final int _port;
	private final String _basePath;
	private ServerSocket _serverSocket;

	/**
	 * @param basePath path of the ESP URL; the event search lower-cases it, so the lower-case
	 *            form is served too
	 */
	public EspServer(int port, String basePath)
	{
		_port = port;
		_basePath = (basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath) + "/sourcing-api/rest";
	}

	/**
	 * Adds (or replaces, by id) a sourcing event; values as listed in the class comment. The id
	 * is sent as a number, every other value as text, as the program reads them.
	 */
	public static void addEvent(Map<String, ?> event)
	{
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> e : event.entrySet())
		{
			if (e.getValue() != null)
			{
				json.put(e.getKey(), "id".equals(e.getKey()) ? (Object) Long.valueOf(e.getValue().toString()) : e.getValue().toString());
			}
		}
		synchronized (s_events)
		{
			s_events.removeIf(e -> e.has("id") && json.has("id") && e.get("id").toString().equals(json.get("id").toString()));
			s_events.add(json);
		}
	}

	/**
	 * Adds the events of a CSV resource on the class path (first non-comment line = column names,
	 * "#" lines are comments, no quoting; an empty value is left out), e.g. standin/esp-events.csv.
	 */
	public static void addEvents(String resource) throws IOException
	{
		InputStream in = EspServer.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
		{
			throw new IOException("No resource " + resource);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			String[] header = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				String[] fields = line.split(",", -1);
				if (header == null)
				{
					header = fields;
					continue;
				}
				Map<String, String> event = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length && i < fields.length; i++)
				{
					if (fields[i].trim().length() > 0)
					{
						event.put(header[i].trim(), fields[i].trim());
					}
				}
				addEvent(event);
			}
		}
	}

	/** Adds an RFx information field; values as listed in the class comment. */
	public static void addInfoField(Map<String, ?> field)
	{
		s_fields.add(new JSONObject(field));
	}

	/** Serves the HTML page at the path (e.g. /slm/web). */
	public static void addPage(String path, String html)
	{
		s_pages.put(path, html);
	}

	/** Forgets every event and field. */
	public static void clear()
	{
		s_events.clear();
		s_fields.clear();
	}

	public void start() throws IOException
	{
		_serverSocket = new ServerSocket();
		_serverSocket.setReuseAddress(true);
		_serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port));
		Thread acceptor = new Thread("standin-esp")
		{
			public void run()
			{
				while (!_serverSocket.isClosed())
				{
					try
					{
						final Socket socket = _serverSocket.accept();
						Thread worker = new Thread(() -> serve(socket), "standin-esp-request");
						worker.setDaemon(true);
						worker.start();
					}
					catch (IOException e)
					{
						// closed, or one failed connection
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop()
	{
		try
		{
			if (_serverSocket != null)
			{
				_serverSocket.close();
			}
		}
		catch (IOException e)
		{
			// closing anyway
		}
	}

	/**
	 * Reads one request (request line, headers and a POST's body) and answers it. A POST to a path
	 * ending in /register is a sync client's registration with a partner application's data-sync
	 * server on this port (e.g. /solmevex/dsfsync/register, /expensemap/register): accepted when
	 * its body is a client configuration; the partners' sync records are served by PartnerSyncServer.
	 */
	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			s.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			String line;
			int length = 0;
			while ((line = in.readLine()) != null && line.length() > 0)
			{
				if (line.toLowerCase().startsWith("content-length:"))
				{
					length = Integer.parseInt(line.substring(15).trim());
				}
			}
			char[] content = new char[length];
			for (int n = 0, read = 0; n < length && read >= 0; n += Math.max(read, 0))
			{
				read = in.read(content, n, length - n);
			}
			Object[] answer;
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2)
			{
				answer = new Object[] { Integer.valueOf(400), new JSONObject().put("message", "Bad request line") };
			}
			else if ("POST".equals(parts[0]) && parts[1].endsWith("/register"))
			{
				answer = register(new String(content).getBytes(StandardCharsets.ISO_8859_1));
			}
			else if (!"GET".equals(parts[0]))
			{
				answer = new Object[] { Integer.valueOf(405), new JSONObject().put("message", "Only GET is served") };
			}
			else if (s_pages.containsKey(parts[1].split("\\?")[0]))
			{
				answer = new Object[] { Integer.valueOf(200), s_pages.get(parts[1].split("\\?")[0]) };
			}
			else
			{
				try
				{
					answer = answer(parts[1]);
				}
				catch (RuntimeException e)
				{
					answer = new Object[] { Integer.valueOf(400), new JSONObject().put("message", String.valueOf(e)) };
				}
			}
			byte[] body = answer[1].toString().getBytes(StandardCharsets.UTF_8);
			int status = ((Integer) answer[0]).intValue();
			String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
					+ "Content-Type: " + (answer[1] instanceof String ? "text/html" : "application/json") + ";charset=UTF-8\r\n"
					+ "Content-Length: " + body.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			OutputStream out = s.getOutputStream();
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
		catch (IOException e)
		{
			// client went away
		}
	}

	/** Status and answer of a sync client's registration (the XML the data-sync library posts). */
	private static Object[] register(byte[] xml)
	{
		try
		{
			if (MessageSerializer.fromXml(new String(xml, StandardCharsets.UTF_8)) instanceof HttpSyncClientConfig)
			{
				return new Object[] { Integer.valueOf(200), "OK" };
			}
		}
		catch (RuntimeException e)
		{
			// not readable: refused below
		}
		return new Object[] { Integer.valueOf(400), new JSONObject().put("message", "Not a client registration") };
	}

	/** Status and JSON answer of one request target ("/esp/sourcing-api/rest/rfx?..."). */
	private Object[] answer(String target)
	{
		int q = target.indexOf('?');
		String rawPath = q < 0 ? target : target.substring(0, q);
		String fullPath = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
		String basePath = fullPath.startsWith(_basePath) ? _basePath : _basePath.toLowerCase();
		if (!fullPath.startsWith(basePath))
		{
			return new Object[] { Integer.valueOf(404), new JSONObject().put("message", "No resource " + fullPath) };
		}
		String path = fullPath.substring(basePath.length());
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (q >= 0)
		{
			for (String pair : target.substring(q + 1).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		try
		{
			if (path.equals("/rfx") || path.equals("/rfx/pgmIntg"))
			{
				List<JSONObject> found = select(s_events, params);
				String orderBy = strip(params.get("orderBy"));
				if (orderBy != null && orderBy.length() > 1)
				{
					boolean descending = orderBy.startsWith("-");
					String key = orderBy.startsWith("-") || orderBy.startsWith("+") ? orderBy.substring(1) : orderBy;
					found.sort((a, b) -> {
						int c = a.optString(key).compareToIgnoreCase(b.optString(key));
						return descending ? -c : c;
					});
				}
				return new Object[] { Integer.valueOf(200), new JSONObject().put("data", new JSONArray(found)) };
			}
			if (path.startsWith("/rfx/pgmIntg/"))
			{
				String id = path.substring("/rfx/pgmIntg/".length());
				Map<String, String> byId = new LinkedHashMap<String, String>();
				if (params.containsKey("organizationUUId"))
				{
					byId.put("organizationUUId", params.get("organizationUUId"));
				}
				for (JSONObject event : select(s_events, byId))
				{
					if (event.optString("id").equals(id))
					{
						return new Object[] { Integer.valueOf(200), event };
					}
				}
				return new Object[] { Integer.valueOf(404), new JSONObject().put("message", "No sourcing event " + id) };
			}
			if (path.equals("/attribute/rfxheaderinfofields"))
			{
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject field : select(s_fields, params))
				{
					JSONObject shown = new JSONObject();
					for (String key : new String[] { "name", "code", "dataType", "description", "nameTranslation" })
					{
						if (field.has(key))
						{
							shown.put(key, field.get(key));
						}
					}
					found.add(shown);
				}
				return new Object[] { Integer.valueOf(200), new JSONObject().put("data", new JSONArray(found)) };
			}
			return new Object[] { Integer.valueOf(404), new JSONObject().put("message", "No resource " + path) };
		}
		catch (RuntimeException e)
		{
			return new Object[] { Integer.valueOf(400), new JSONObject().put("message", String.valueOf(e)) };
		}
	}

	/**
	 * The items matching the categoryMasterId and organizationUUId parameters and the where
	 * expression; an item without an organizationUUId belongs to every organization.
	 */
	private static List<JSONObject> select(List<JSONObject> items, Map<String, String> params)
	{
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<JSONObject> copy;
		synchronized (items)
		{
			copy = new ArrayList<JSONObject>(items);
		}
		String where = strip(params.get("where"));
		for (JSONObject item : copy)
		{
			if (params.containsKey("categoryMasterId") && !params.get("categoryMasterId").equals(item.optString("categoryMasterId")))
			{
				continue;
			}
			if (params.containsKey("organizationUUId") && item.has("organizationUUId") && !params.get("organizationUUId").equals(item.optString("organizationUUId")))
			{
				continue;
			}
			if (where != null && !matches(item, where))
			{
				continue;
			}
			found.add(item);
		}
		return found;
	}

	private static final Pattern LIKE = Pattern.compile("^\\s*(\\w+)\\s+like\\s+\"(.*)\"\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern IN = Pattern.compile("^\\s*(\\w+)\\s+in\\s+\\[(.*)\\]\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern EQUALS = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"?(.*?)\"?\\s*$", Pattern.DOTALL);

	/** Every " and "-joined clause holds for the item. */
	private static boolean matches(JSONObject item, String where)
	{
		for (String clause : where.split("(?i)\\s+and\\s+"))
		{
			Matcher m;
			if ((m = LIKE.matcher(clause)).matches())
			{
				String regex = "(?is)" + Pattern.quote(m.group(2)).replace("*", "\\E.*\\Q");
				if (!item.optString(m.group(1)).matches(regex))
				{
					return false;
				}
			}
			else if ((m = IN.matcher(clause)).matches())
			{
				boolean any = false;
				for (String value : m.group(2).split(","))
				{
					any |= value.trim().replace("\"", "").equalsIgnoreCase(item.optString(m.group(1)));
				}
				if (!any)
				{
					return false;
				}
			}
			else if ((m = EQUALS.matcher(clause)).matches())
			{
				if (!m.group(2).equalsIgnoreCase(item.optString(m.group(1))))
				{
					return false;
				}
			}
			else if (clause.trim().length() > 0)
			{
				throw new IllegalArgumentException("Cannot read where clause: " + clause);
			}
		}
		return true;
	}

	/** "%text%" gives "text"; null stays null. */
	private static String strip(String value)
	{
		if (value == null)
		{
			return null;
		}
		String s = value.trim();
		if (s.startsWith("%"))
		{
			s = s.substring(1);
		}
		if (s.endsWith("%"))
		{
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}
}
