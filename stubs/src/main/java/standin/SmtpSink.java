// Stand-in for the outgoing mail (SMTP) server the program sends e-mails through: it accepts
// every message, keeps it in memory and shows the received messages over HTTP GET /mail.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A mail sink speaking plain SMTP (HELO/EHLO, MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT). Every
 * message accepted is kept as a {@link Message}; {@link #getMessages()} answers them and
 * GET /mail on the HTTP port lists them as text.
 */
public class SmtpSink
{
	/** One received message: envelope sender, envelope recipients and the raw message text. */
	public static class Message
	{
		private final Date _received = new Date();
		private final String _from;
		private final List<String> _recipients;
		private final String _data;

		Message(String from, List<String> recipients, String data)
		{
			_from = from;
			_recipients = Collections.unmodifiableList(new ArrayList<String>(recipients));
			_data = data;
		}

		public Date getReceived()
		{
			return _received;
		}

		public String getFrom()
		{
			return _from;
		}

		public List<String> getRecipients()
		{
			return _recipients;
		}

		/** The message as sent after DATA: headers, blank line, body (dot-stuffing undone). */
		public String getData()
		{
			return _data;
		}

		/** The value of the first header of that name (unfolded, encoded words decoded), or null. */
		public String getHeader(String name)
		{
			String[] lines = _data.split("\r?\n", -1);
			for (int i = 0; i < lines.length && lines[i].length() > 0; i++)
			{
				int colon = lines[i].indexOf(':');
				if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name))
				{
					StringBuilder value = new StringBuilder(lines[i].substring(colon + 1).trim());
					while (i + 1 < lines.length && lines[i + 1].length() > 0 && Character.isWhitespace(lines[i + 1].charAt(0)))
					{
						value.append(' ').append(lines[++i].trim());
					}
					try
					{
						return javax.mail.internet.MimeUtility.decodeText(value.toString());
					}
					catch (java.io.UnsupportedEncodingException e)
					{
						return value.toString();
					}
				}
			}
			return null;
		}

		public String getSubject()
		{
			return getHeader("Subject");
		}

		/** Everything after the first blank line. */
		public String getBody()
		{
			int cut = _data.indexOf("\r\n\r\n");
			if (cut >= 0)
			{
				return _data.substring(cut + 4);
			}
			cut = _data.indexOf("\n\n");
			return cut >= 0 ? _data.substring(cut + 2) : "";
		}
	}

	/**
	 * Unlike a real mail server, accepted mail is never relayed or delivered to a mailbox; it only
	 * lands in this static list, which is shared by every SmtpSink instance and lasts until
	 * clearMessages is called.
	 */
	private static final List<Message> s_messages = Collections.synchronizedList(new ArrayList<Message>());

	private final int _smtpPort;
	private final int _httpPort;
	private ServerSocket _serverSocket;
	private HttpServer _http;
	private Thread _acceptor;

	public SmtpSink(int smtpPort, int httpPort)
	{
		_smtpPort = smtpPort;
		_httpPort = httpPort;
	}

	/** The messages received so far, oldest first. */
	public static List<Message> getMessages()
	{
		synchronized (s_messages)
		{
			return new ArrayList<Message>(s_messages);
		}
	}

	public static void clearMessages()
	{
		s_messages.clear();
	}

	public void start() throws IOException
	{
		_serverSocket = new ServerSocket();
		_serverSocket.setReuseAddress(true);
		_serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), _smtpPort));
		_acceptor = new Thread("standin-smtp")
		{
			public void run()
			{
				acceptLoop();
			}
		};
		_acceptor.setDaemon(true);
		_acceptor.start();

		try
		{
			_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _httpPort), 0);
		}
		catch (IOException e)
		{
			_serverSocket.close();
			throw e;
		}
		_http.createContext("/mail", this::showMail);
		_http.start();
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
		if (_http != null)
		{
			_http.stop(0);
		}
	}

	private void acceptLoop()
	{
		while (!_serverSocket.isClosed())
		{
			try
			{
				final Socket socket = _serverSocket.accept();
				Thread session = new Thread("standin-smtp-session")
				{
					public void run()
					{
						serve(socket);
					}
				};
				session.setDaemon(true);
				session.start();
			}
			catch (SocketException e)
			{
				return; // closed
			}
			catch (IOException e)
			{
				// next connection
			}
		}
	}

	/** One SMTP session. */
	private void serve(Socket socket)
	{
		try
		{
			socket.setSoTimeout(60000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
			reply(out, "220 localhost stand-in SMTP ready");
			String from = null;
			List<String> recipients = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null)
			{
				String upper = line.toUpperCase();
				if (upper.startsWith("EHLO"))
				{
					reply(out, "250-localhost\r\n250-8BITMIME\r\n250 OK");
				}
				else if (upper.startsWith("HELO"))
				{
					reply(out, "250 localhost");
				}
				else if (upper.startsWith("MAIL FROM:"))
				{
					from = address(line.substring(10));
					recipients.clear();
					reply(out, "250 OK");
				}
				else if (upper.startsWith("RCPT TO:"))
				{
					if (from == null)
					{
						reply(out, "503 MAIL first");
					}
					else
					{
						// Every recipient address is accepted without checking that a mailbox
						// exists, whereas a real server may answer an unknown recipient with a 550
						// rejection.
						recipients.add(address(line.substring(8)));
						reply(out, "250 OK");
					}
				}
				else if (upper.equals("DATA"))
				{
					if (recipients.isEmpty())
					{
						reply(out, "503 RCPT first");
						continue;
					}
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder data = new StringBuilder();
					String dataLine;
					while ((dataLine = in.readLine()) != null && !dataLine.equals("."))
					{
						if (dataLine.startsWith("."))
						{
							dataLine = dataLine.substring(1);
						}
						data.append(dataLine).append("\r\n");
					}
					byte[] raw = data.toString().getBytes(StandardCharsets.ISO_8859_1);
					// The message is read as ISO-8859-1 and then decoded as UTF-8 whatever charset
					// its headers declare, whereas a real server keeps the bytes as they were
					// sent.
					s_messages.add(new Message(from, recipients, new String(raw, StandardCharsets.UTF_8)));
					from = null;
					recipients.clear();
					reply(out, "250 OK queued as " + s_messages.size());
				}
				else if (upper.equals("RSET"))
				{
					from = null;
					recipients.clear();
					reply(out, "250 OK");
				}
				else if (upper.startsWith("NOOP"))
				{
					reply(out, "250 OK");
				}
				else if (upper.equals("QUIT"))
				{
					reply(out, "221 Bye");
					break;
				}
				else
				{
					// Extensions such as STARTTLS and AUTH are not offered and get this 502 reply,
					// so a client that requires TLS or sign-in will fail here.
					reply(out, "502 Command not implemented");
				}
			}
		}
		catch (IOException e)
		{
			// client went away
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// closed anyway
			}
		}
	}

	/** "&lt;a@b&gt; SIZE=12" and " a@b" both give "a@b". */
	private static String address(String text)
	{
		String s = text.trim();
		int lt = s.indexOf('<');
		int gt = s.indexOf('>');
		if (lt >= 0 && gt > lt)
		{
			return s.substring(lt + 1, gt);
		}
		int space = s.indexOf(' ');
		return space > 0 ? s.substring(0, space) : s;
	}

	private static void reply(Writer out, String text) throws IOException
	{
		out.write(text + "\r\n");
		out.flush();
	}

	/** GET /mail: every message received, newest first, as plain text. */
	private void showMail(HttpExchange exchange) throws IOException
	{
		List<Message> messages = getMessages();
		StringBuilder page = new StringBuilder();
		page.append(messages.size()).append(" message(s) received\n\n");
		for (int i = messages.size() - 1; i >= 0; i--)
		{
			Message m = messages.get(i);
			page.append("==== #").append(i + 1).append(" at ").append(m.getReceived()).append('\n');
			page.append("Envelope from: ").append(m.getFrom()).append('\n');
			page.append("Envelope to: ").append(String.join(", ", m.getRecipients())).append('\n');
			page.append(m.getData()).append("\n\n");
		}
		byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
