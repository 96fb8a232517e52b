// Stand-in for the Equifax company-data SOAP service (namespace "EFXDMWS", operations Search,
// Details and Discovery, SOAP 1.1 and 1.2, document/literal) the supplier discovery calls,
// answering from standin/companies.csv.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The service at one path (default /Melnenix/webservices/WebServices.asmx). A request is a SOAP
 * envelope whose header holds EFXDMWS:AuthHeader (Username, Password) and whose body holds one
 * element: Search_Elements, EFXID or Match_String, each field a child element. The answer's
 * body holds one element (SearchResponse, DetailsResponse, DiscoveryResponse) whose children are
 * the result: SearchResult items, one DetailsResult, DiscoveryResult items. Errors are SOAP
 * faults of the request's SOAP version.
 */
public class EquifaxServer
{
	static final String NAMESPACE = "EFXDMWS";
	private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private final int _port;
	private final String _path;
	private HttpServer _http;

	public EquifaxServer(int port, String path)
	{
		_port = port;
		_path = path;
	}

	public void start() throws IOException
	{
		// The server binds to the loopback address only, so unlike the public Equifax service it
		// can be reached from this machine alone.
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
		_http.createContext(_path, this::handle);
		_http.start();
	}

	public void stop()
	{
		if (_http != null)
		{
			_http.stop(0);
		}
	}

	private static final class Fault extends Exception
	{
		private static final long serialVersionUID = 1L;
		private final boolean _client;

		Fault(boolean client, String message)
		{
			super(message);
			_client = client;
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = exchange.getRequestBody().readAllBytes();
		String soapNs = SOAP11;
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
			{
				throw new Fault(true, "Only POST is served here");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element envelope = request.getDocumentElement();
			soapNs = SOAP12.equals(envelope.getNamespaceURI()) ? SOAP12 : SOAP11;
			Element header = child(envelope, "Header");
			Element auth = header == null ? null : child(header, "AuthHeader");
			// The only check is that a Username is present; the Password is never read, so any
			// credentials with a Username pass here, unlike the public service, which
			// authenticates the caller.
			if (auth == null || text(auth, "Username") == null)
			{
				throw new Fault(true, "Authentication failed: no AuthHeader with a Username");
			}
			Element soapBody = child(envelope, "Body");
			Element operation = soapBody == null ? null : firstElement(soapBody);
			if (operation == null)
			{
				throw new Fault(true, "Empty SOAP body");
			}
			Document answer = factory.newDocumentBuilder().newDocument();
			Element result;
			String name = operation.getLocalName();
			if ("Search_Elements".equals(name))
			{
				result = search(answer, operation);
			}
			else if ("EFXID".equals(name))
			{
				result = details(answer, operation);
			}
			else if ("Match_String".equals(name))
			{
				result = discovery(answer, operation);
			}
			else
			{
				throw new Fault(true, "Unknown operation element " + name);
			}
			send(exchange, 200, soapNs, envelope(answer, soapNs, result));
		}
		catch (Fault f)
		{
			sendFault(exchange, soapNs, f._client, f.getMessage());
		}
		catch (Exception e)
		{
			sendFault(exchange, soapNs, true, "Request not understood: " + e);
		}
	}

	//============= operations =============

	/** Companies meeting every criterion given; an empty criterion is no restriction. */
	private Element search(Document answer, Element request)
	{
		Element response = answer.createElementNS(NAMESPACE, "SearchResponse");
		for (Companies.Company c : Companies.all())
		{
			if (matches(c, request))
			{
				Element item = add(answer, response, "SearchResult", null);
				add(answer, item, "EFX_ID", c.get("efxId"));
				add(answer, item, "Company_Name", c.get("name"));
				add(answer, item, "Street", c.get("street"));
				add(answer, item, "City", c.get("city"));
				add(answer, item, "State_Region", c.get("state"));
				add(answer, item, "Postal_Code", c.get("zip"));
				add(answer, item, "Country", c.get("country"));
			}
		}
		return response;
	}

	private static boolean matches(Companies.Company c, Element r)
	{
		List<String> nameWords = c.getNameWords();
		for (String word : Companies.words(text(r, "Company_Name")))
		{
			if (!hasPrefix(nameWords, word))
			{
				return false;
			}
		}
		List<String> keywords = Companies.words(text(r, "Keywords"));
		if (!keywords.isEmpty())
		{
			List<String> all = new ArrayList<String>(nameWords);
			all.addAll(Companies.words(c.get("description")));
			boolean any = false;
			for (String word : keywords)
			{
				any |= hasPrefix(all, word);
			}
			if (!any)
			{
				return false;
			}
		}
		String relationship = Companies.digits(text(r, "Relationship_ID"));
		if (relationship.length() > 0)
		{
			Companies.Company parent = c.get("parentDuns") == null ? null : Companies.byDuns(c.get("parentDuns"));
			boolean related = relationship.equals(c.get("efxId")) || (parent != null && relationship.equals(parent.get("efxId")));
			if (!related)
			{
				return false;
			}
		}
		String phone = Companies.digits(text(r, "Phone_Number"));
		if (phone.length() > 0 && !Companies.digits(c.get("phone")).endsWith(phone))
		{
			return false;
		}
		String country = text(r, "Country_Code");
		if (country != null && !country.equals(c.get("countryNumeric")) && !country.equalsIgnoreCase(c.get("country")))
		{
			return false;
		}
		for (String word : Companies.words(text(r, "Street_Name")))
		{
			if (!hasPrefix(Companies.words(c.get("street")), word))
			{
				return false;
			}
		}
		int streetNumber = leadingNumber(c.get("street"));
		if (!inRange(streetNumber, text(r, "Street_Num_Min"), text(r, "Street_Num_Max")))
		{
			return false;
		}
		if (text(r, "City") != null && !text(r, "City").trim().equalsIgnoreCase(c.get("city")))
		{
			return false;
		}
		if (text(r, "Postal_Code") != null && (c.get("zip") == null || !c.get("zip").startsWith(text(r, "Postal_Code").trim())))
		{
			return false;
		}
		if (text(r, "US_State_Short") != null && !text(r, "US_State_Short").trim().equalsIgnoreCase(c.get("state")))
		{
			return false;
		}
		if (!inRange(c.getInt("yearFounded"), text(r, "Established_Year_Min"), text(r, "Established_Year_Max")))
		{
			return false;
		}
		if (!inRange(c.getDouble("salesMillions") * 1000000d, text(r, "Annual_Sales_Min"), text(r, "Annual_Sales_Max")))
		{
			return false;
		}
		if (!inRange(c.getInt("employees"), text(r, "Employee_Num_Min"), text(r, "Employee_Num_Max")))
		{
			return false;
		}
		if (text(r, "Stock_Symbol") != null && !text(r, "Stock_Symbol").trim().equalsIgnoreCase(c.get("ticker")))
		{
			return false;
		}
		if ("1".equals(text(r, "Ownership_Gender")) && !c.getBoolean("womenOwned"))
		{
			return false;
		}
		String ethnicity = text(r, "Ownership_Ethnicity");
		if (ethnicity != null && !ethnicity.equals(ethnicityCode(c.get("ethnicity"))))
		{
			return false;
		}
		if (!ownershipCategory(c, text(r, "Ownership_Category")))
		{
			return false;
		}
		if ("true".equals(text(r, "Parent_Records_Only")) && c.get("parentDuns") != null)
		{
			return false;
		}
		String industries = text(r, "Industry_Codes");
		if (industries != null)
		{
			boolean any = false;
			for (String code : industries.split(","))
			{
				String trimmed = code.trim();
				any |= trimmed.length() > 0 && ((c.get("naics") != null && c.get("naics").startsWith(trimmed))
						|| (c.get("sic") != null && c.get("sic").startsWith(trimmed)));
			}
			if (!any)
			{
				return false;
			}
		}
		return true;
	}

	/** Ownership category codes: 1 MWBE, 2 MBE, 3 WBE, 4 SBE (under 500 employees); others none. */
	private static boolean ownershipCategory(Companies.Company c, String code)
	{
		if (code == null)
		{
			return true;
		}
		switch (code)
		{
			case "1":
				return c.getBoolean("womenOwned") && c.getBoolean("minorityOwned");
			case "2":
				return c.getBoolean("minorityOwned");
			case "3":
				return c.getBoolean("womenOwned");
			case "4":
				return c.getInt("employees") < 500;
			default:
				return false;
		}
	}

	/** The service's code of an ethnicity name, or null. */
	private static String ethnicityCode(String ethnicity)
	{
		if (ethnicity == null)
		{
			return "6";
		}
		String e = ethnicity.toLowerCase(Locale.ENGLISH);
		if (e.contains("african"))
		{
			return "1";
		}
		if (e.contains("indian") && e.contains("asian"))
		{
			return "2";
		}
		if (e.contains("pacific"))
		{
			return "3";
		}
		if (e.contains("hispanic"))
		{
			return "4";
		}
		if (e.contains("native"))
		{
			return "5";
		}
		if (e.contains("asian"))
		{
			return "8";
		}
		return null;
	}

	private Element details(Document answer, Element request) throws Fault
	{
		String id = Companies.digits(text(request, "EFX_ID"));
		Companies.Company c = id.length() == 0 ? null : Companies.byEfxId(Long.parseLong(id));
		if (c == null)
		{
			throw new Fault(true, "No company with EFX_ID " + text(request, "EFX_ID"));
		}
		Element response = answer.createElementNS(NAMESPACE, "DetailsResponse");
		Element d = add(answer, response, "DetailsResult", null);
		add(answer, d, "Company_Name", c.get("name"));
		add(answer, d, "Legal_Name", c.get("legalName"));
		add(answer, d, "Owner_Gender", c.getBoolean("womenOwned") ? "Women Owned" : null);
		add(answer, d, "Owner_Ethnicity", c.get("ethnicity"));
		add(answer, d, "Primary_Business_Description", c.get("naicsDesc"));
		add(answer, d, "Primary_Narrative_Description", c.get("description"));
		add(answer, d, "Bus_Type", c.get("legalStatus"));
		add(answer, d, "Date_Established", c.get("yearFounded"));
		add(answer, d, "Dead_Status", "0");
		add(answer, d, "Fiscal_Yr_End", c.get("fiscalYear") == null ? null : "12");
		add(answer, d, "Stock_Exch", c.get("exchange"));
		add(answer, d, "Stock_Sym", c.get("ticker"));
		add(answer, d, "Num_Employees", String.valueOf(c.getInt("employees")));
		add(answer, d, "Web_Addr", c.get("website"));
		add(answer, d, "Tax_ID", c.get("taxId"));
		add(answer, d, "W9_Name", c.get("legalName"));
		add(answer, d, "W9_Bus_Name", c.get("name"));
		Element address = add(answer, d, "Addresses", null);
		add(answer, address, "Address_Type", "legal");
		add(answer, address, "Street", c.get("street"));
		add(answer, address, "City", c.get("city"));
		add(answer, address, "State", c.get("state"));
		add(answer, address, "Zip", c.get("zip"));
		add(answer, address, "Country_ISO2", c.get("country"));
		add(answer, d, "Company_Phone", c.get("phone"));
		add(answer, d, "Company_Fax", c.get("fax"));
		add(answer, d, "US_Citizen", "US".equals(c.get("country")) ? "1" : "0");
		if (c.get("contactLast") != null)
		{
			Element contact = add(answer, d, "Primary_Contact", null);
			add(answer, contact, "First_Name", c.get("contactFirst"));
			add(answer, contact, "Last_Name", c.get("contactLast"));
			add(answer, contact, "Title_Desc", c.get("contactTitle"));
			add(answer, contact, "EMail", c.get("contactEmail"));
			add(answer, contact, "Contact_Phone", c.get("phone"));
		}
		if (c.get("salesMillions") != null)
		{
			Element sale = add(answer, d, "Annual_Sales", null);
			add(answer, sale, "Sales_Amount", String.valueOf(Math.round(c.getDouble("salesMillions") * 1000000d)));
		}
		if (c.get("naics") != null)
		{
			Element naics = add(answer, d, "Primary_NAICS", null);
			add(answer, naics, "NAICS_Code", c.get("naics"));
			add(answer, naics, "NAICS_Desc", c.get("naicsDesc"));
		}
		if (c.get("sic") != null)
		{
			Element sic = add(answer, d, "Primary_SIC", null);
			add(answer, sic, "SIC_Code", c.get("sic"));
			add(answer, sic, "SIC_Desc", c.get("sicDesc"));
		}
		Companies.Company parent = c.get("parentDuns") == null ? null : Companies.byDuns(c.get("parentDuns"));
		if (parent != null)
		{
			add(answer, d, "Leg_Imm_Parent_AT_Key", parent.get("efxId"));
			add(answer, d, "Imm_Parent_AT_Key", parent.get("efxId"));
		}
		return response;
	}

	/**
	 * Companies resembling the one given: the match rate is the share of the given name's words
	 * found in the company's names (70%), plus city, state, postal code and phone agreeing (30%);
	 * companies below Minimum_Confidence are left out; best first.
	 */
	private Element discovery(Document answer, Element request)
	{
		List<String> words = Companies.words(text(request, "Company_Name"));
		int minimum = 0;
		if (text(request, "Minimum_Confidence") != null)
		{
			minimum = Integer.parseInt(text(request, "Minimum_Confidence").trim());
		}
		List<Object[]> found = new ArrayList<Object[]>();
		for (Companies.Company c : Companies.all())
		{
			if (words.isEmpty())
			{
				break;
			}
			List<String> nameWords = c.getNameWords();
			int hits = 0;
			for (String word : words)
			{
				if (nameWords.contains(word))
				{
					hits++;
				}
			}
			if (hits == 0)
			{
				continue;
			}
			int rate = 70 * hits / words.size();
			rate += agree(text(request, "City"), c.get("city")) ? 10 : 0;
			rate += agree(text(request, "State"), c.get("state")) ? 5 : 0;
			rate += text(request, "Postal_Code") != null && c.get("zip") != null && c.get("zip").startsWith(text(request, "Postal_Code").trim()) ? 10 : 0;
			String phone = Companies.digits(text(request, "Phone"));
			rate += phone.length() > 0 && Companies.digits(c.get("phone")).endsWith(phone) ? 5 : 0;
			if (rate >= minimum)
			{
				found.add(new Object[] { c, Integer.valueOf(rate) });
			}
		}
		found.sort((a, b) -> ((Integer) b[1]).compareTo((Integer) a[1]));
		Element response = answer.createElementNS(NAMESPACE, "DiscoveryResponse");
		for (Object[] hit : found)
		{
			Companies.Company c = (Companies.Company) hit[0];
			Element item = add(answer, response, "DiscoveryResult", null);
			add(answer, item, "EFX_ID", c.get("efxId"));
			add(answer, item, "CompanyName", c.get("name"));
			add(answer, item, "Address", c.get("street"));
			add(answer, item, "City", c.get("city"));
			add(answer, item, "State_Region", c.get("state"));
			add(answer, item, "Postal_Code", c.get("zip"));
			add(answer, item, "Country_ISO3", c.getCountryIso3());
			add(answer, item, "Phone", c.get("phone"));
			add(answer, item, "Match_Rate", hit[1].toString());
		}
		return response;
	}

	//============= helpers =============

	private static boolean agree(String given, String known)
	{
		return given != null && known != null && given.trim().equalsIgnoreCase(known.trim());
	}

	private static boolean hasPrefix(List<String> words, String prefix)
	{
		for (String w : words)
		{
			if (w.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	private static int leadingNumber(String street)
	{
		String digits = street == null ? "" : street.replaceFirst("^\\s*(\\d*).*$", "$1");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** Whether value lies within the bounds given as text (empty = open). */
	private static boolean inRange(double value, String min, String max)
	{
		if (min != null && min.trim().length() > 0 && value < Double.parseDouble(min.trim()))
		{
			return false;
		}
		return max == null || max.trim().length() == 0 || value <= Double.parseDouble(max.trim());
	}

	private static Element child(Element parent, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName()))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				return (Element) n;
			}
		}
		return null;
	}

	/** Text of the named child, or null when missing or blank. */
	private static String text(Element parent, String localName)
	{
		Element e = child(parent, localName);
		if (e == null || e.getTextContent().trim().length() == 0)
		{
			return null;
		}
		return e.getTextContent();
	}

	/** Appends a child element in the service namespace; a null value adds nothing. */
	private static Element add(Document doc, Element parent, String name, String value)
	{
		Element e = doc.createElementNS(NAMESPACE, name);
		if (value != null)
		{
			e.setTextContent(value);
		}
		else if (!isContainer(name))
		{
			return e;
		}
		parent.appendChild(e);
		return e;
	}

	/** Elements that hold other elements and are added without a text value. */
	private static boolean isContainer(String name)
	{
		switch (name)
		{
			case "SearchResult":
			case "DetailsResult":
			case "DiscoveryResult":
			case "Addresses":
			case "Primary_Contact":
			case "Annual_Sales":
			case "Primary_NAICS":
			case "Primary_SIC":
				return true;
			default:
				return false;
		}
	}

	private static String envelope(Document doc, String soapNs, Element result) throws Exception
	{
		Element envelope = doc.createElementNS(soapNs, "soap:Envelope");
		doc.appendChild(envelope);
		Element body = doc.createElementNS(soapNs, "soap:Body");
		envelope.appendChild(body);
		if (result != null)
		{
			body.appendChild(result);
		}
		StringWriter out = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static void send(HttpExchange exchange, int status, String soapNs, String xml) throws IOException
	{
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				SOAP12.equals(soapNs) ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static void sendFault(HttpExchange exchange, String soapNs, boolean client, String message) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element fault = doc.createElementNS(soapNs, "soap:Fault");
			if (SOAP12.equals(soapNs))
			{
				Element code = doc.createElementNS(soapNs, "soap:Code");
				Element value = doc.createElementNS(soapNs, "soap:Value");
				value.setTextContent(client ? "soap:Sender" : "soap:Receiver");
				code.appendChild(value);
				fault.appendChild(code);
				Element reason = doc.createElementNS(soapNs, "soap:Reason");
				Element text = doc.createElementNS(soapNs, "soap:Text");
				text.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", "en");
				text.setTextContent(message);
				reason.appendChild(text);
				fault.appendChild(reason);
			}
			else
			{
				Element code = doc.createElement("faultcode");
				code.setTextContent(client ? "soap:Client" : "soap:Server");
				fault.appendChild(code);
				Element text = doc.createElement("faultstring");
				text.setTextContent(message);
				fault.appendChild(text);
			}
			send(exchange, 500, soapNs, envelope(doc, soapNs, fault));
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}
}
