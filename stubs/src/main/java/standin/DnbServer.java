// Stand-in for the D&B (Dun & Bradstreet) REST service the supplier discovery reads: GET
// {base}/company/{duns}, GET {base}/referenceData and POST {base}/search, answered in JSON from
// standin/companies.csv.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * D&amp;B REST under a base path (default /DnBAPI-13/rest). The company document carries the
 * elements the program reads: name, fullDescription, legalStatus, synopsis, ethnicity, dbaNames,
 * yearFounded, keyNumbersHistory, womenOwned, stocks, exchangePrimary, primaryURLs, phones,
 * locations, topExecutives, industries, parentDuns. Reference data lists the countries, states
 * and industries (NAICS sectors with their codes) of the companies known. An unknown DUNS number
 * answers 404.
 */
public class DnbServer
{
	private final int _port;
	private final String _basePath;
	private HttpServer _http;

	public DnbServer(int port, String basePath)
	{
		_port = port;
		_basePath = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
	}

	public void start() throws IOException
	{
		// The server binds to the loopback address only, so unlike the public D&B service it can
		// be reached from this machine alone.
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
		_http.createContext(_basePath, this::handle);
		_http.start();
	}

	public void stop()
	{
		if (_http != null)
		{
			_http.stop(0);
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] request = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath().substring(_basePath.length());
		try
		{
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/search"))
			{
				send(exchange, 200, search(new JSONObject(new String(request, StandardCharsets.UTF_8)), exchange.getRequestURI().getQuery()));
			}
			else if (!"GET".equals(exchange.getRequestMethod()))
			{
				send(exchange, 405, error("Method not allowed: " + exchange.getRequestMethod()));
			}
			else if (path.equals("/referenceData"))
			{
				send(exchange, 200, referenceData());
			}
			else if (path.startsWith("/company/"))
			{
				Companies.Company company = Companies.byDuns(path.substring("/company/".length()));
				if (company == null)
				{
					send(exchange, 404, error("No company with DUNS number " + path.substring("/company/".length())));
				}
				else
				{
					send(exchange, 200, company(company));
				}
			}
			else
			{
				send(exchange, 404, error("No resource " + path));
			}
		}
		catch (RuntimeException e)
		{
			send(exchange, 500, error(String.valueOf(e)));
		}
	}

	private static JSONObject error(String message)
	{
		return new JSONObject().put("errorMessage", message);
	}

	private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException
	{
		byte[] body = json.toString(2).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/**
	 * The companies matching every criterion given ({"companies":[{"duns":...,"name":...}]}), from
	 * hit_offset, at most max_records. Names and keywords match by words, city, state and country
	 * (ISO-2, ISO-3 or numeric) ignoring case, street by part, postal code and phone by their start.
	 */
	static JSONObject search(JSONObject criteria, String query)
	{
		int offset = 0;
		int max = Integer.MAX_VALUE;
		for (String param : query == null ? new String[0] : query.split("&"))
		{
			String[] pair = param.split("=", 2);
			if (pair.length == 2 && pair[0].equals("hit_offset"))
			{
				offset = Integer.parseInt(pair[1]);
			}
			else if (pair.length == 2 && pair[0].equals("max_records"))
			{
				max = Integer.parseInt(pair[1]);
			}
		}
		JSONArray companies = new JSONArray();
		int found = 0;
		for (Companies.Company c : Companies.all())
		{
			if (matches(c, criteria) && found++ >= offset && companies.length() < max)
			{
				companies.put(new JSONObject().put("duns", c.get("duns")).put("name", c.get("name")));
			}
		}
		return new JSONObject().put("companies", companies).put("totalHits", found);
	}

	private static boolean matches(Companies.Company c, JSONObject criteria)
	{
		List<String> text = new ArrayList<String>(c.getNameWords());
		text.addAll(Companies.words(c.get("description")));
		text.addAll(Companies.words(c.get("naicsDesc")));
		String country = criteria.optString("countryCode", null);
		return (!criteria.has("name") || c.getNameWords().containsAll(Companies.words(criteria.optString("name"))))
				&& (!criteria.has("keywords") || text.containsAll(Companies.words(criteria.optString("keywords"))))
				&& (!criteria.has("duns") || c == Companies.byDuns(criteria.optString("duns")))
				&& (!criteria.has("phone") || Companies.digits(c.get("phone")).startsWith(Companies.digits(criteria.optString("phone"))))
				&& (!criteria.has("stockSymbol") || criteria.optString("stockSymbol").trim().equalsIgnoreCase(c.get("ticker")))
				&& (!criteria.has("annualSalesMin") || c.getDouble("salesMillions") >= criteria.getDouble("annualSalesMin"))
				&& (!criteria.has("annualSalesMax") || c.getDouble("salesMillions") <= criteria.getDouble("annualSalesMax"))
				&& (!criteria.has("employeesMin") || c.getInt("employees") >= criteria.getInt("employeesMin"))
				&& (!criteria.has("employeesMax") || c.getInt("employees") <= criteria.getInt("employeesMax"))
				&& (!criteria.has("street") || String.valueOf(c.get("street")).toLowerCase().contains(criteria.optString("street").trim().toLowerCase()))
				&& (!criteria.has("city") || criteria.optString("city").trim().equalsIgnoreCase(c.get("city")))
				&& (!criteria.has("state") || criteria.optString("state").trim().equalsIgnoreCase(c.get("state")))
				&& (country == null || country.trim().equalsIgnoreCase(c.get("country")) || country.trim().equalsIgnoreCase(c.getCountryIso3())
						|| country.trim().equals(c.get("countryNumeric")))
				&& (!criteria.has("postalCode") || String.valueOf(c.get("zip")).toLowerCase().startsWith(criteria.optString("postalCode").trim().toLowerCase()))
				&& (!criteria.has("womenOwned") || criteria.getBoolean("womenOwned") == c.getBoolean("womenOwned"))
				&& (!criteria.has("minorityOwned") || criteria.getBoolean("minorityOwned") == c.getBoolean("minorityOwned"));
	}

	/** Countries, states and industries of the companies known. */
	static JSONObject referenceData()
	{
		Map<Integer, JSONObject> countries = new TreeMap<Integer, JSONObject>();
		Map<String, JSONObject> states = new TreeMap<String, JSONObject>();
		Map<Integer, Map<Integer, String>> sectors = new TreeMap<Integer, Map<Integer, String>>();
		for (Companies.Company c : Companies.all())
		{
			int countryId = c.getInt("countryNumeric");
			countries.put(Integer.valueOf(countryId), new JSONObject().put("id", countryId).put("shortName", c.get("country")).put("name", c.getCountryName()));
			if (c.get("state") != null)
			{
				states.put(countryId + "/" + c.get("state"), new JSONObject().put("state", c.get("state")).put("countryId", countryId).put("name", c.get("stateName")));
			}
			if (c.get("naics") != null)
			{
				int naics = c.getInt("naics");
				sectors.computeIfAbsent(Integer.valueOf(Integer.parseInt(c.get("naics").substring(0, 2))), k -> new TreeMap<Integer, String>())
						.put(Integer.valueOf(naics), c.get("naicsDesc"));
			}
		}
		JSONArray industries = new JSONArray();
		for (Map.Entry<Integer, Map<Integer, String>> sector : sectors.entrySet())
		{
			JSONArray children = new JSONArray();
			for (Map.Entry<Integer, String> child : sector.getValue().entrySet())
			{
				children.put(new JSONObject().put("code", child.getKey().intValue()).put("name", child.getValue()));
			}
			industries.put(new JSONObject().put("code", sector.getKey().intValue()).put("name", "NAICS sector " + sector.getKey())
					.put("childIndustries", new JSONObject().put("dnbicInfo", children)));
		}
		return new JSONObject()
				.put("countries", new JSONObject().put("country", new JSONArray(new ArrayList<Object>(countries.values()))))
				.put("states", new JSONObject().put("stateName", new JSONArray(new ArrayList<Object>(states.values()))))
				.put("dnbIndustries", new JSONObject().put("dnbicInfo", industries));
	}

	/** The company document of one company. */
	static JSONObject company(Companies.Company c)
	{
		JSONObject json = new JSONObject();
		json.put("duns", c.get("duns"));
		json.put("name", c.get("legalName") != null ? c.get("legalName") : c.get("name"));
		json.put("fullDescription", c.get("description"));
		json.put("synopsis", c.get("description"));
		json.put("legalStatus", c.get("legalStatus"));
		json.put("ethnicity", c.get("ethnicity"));
		json.put("womenOwned", c.getBoolean("womenOwned"));
		json.put("minorityOwned", c.getBoolean("minorityOwned"));
		if (c.get("dba") != null)
		{
			json.put("dbaNames", new JSONObject().put("dba", new JSONArray().put(c.get("dba"))));
		}
		if (c.get("yearFounded") != null)
		{
			json.put("yearFounded", c.getInt("yearFounded"));
		}
		if (c.get("salesMillions") != null || c.get("employees") != null)
		{
			JSONObject keyNumbers = new JSONObject();
			keyNumbers.put("fiscalPeriod", "FY" + c.get("fiscalYear"));
			if (c.get("employees") != null)
			{
				keyNumbers.put("employeesTotal", c.getInt("employees"));
			}
			if (c.get("salesMillions") != null)
			{
				keyNumbers.put("sales", c.get("salesMillions"));
			}
			json.put("keyNumbersHistory", new JSONObject().put("annualKeyNumbersHistory",
					new JSONObject().put("keyNumbers", new JSONArray().put(keyNumbers))));
		}
		if (c.get("ticker") != null)
		{
			json.put("stocks", new JSONObject().put("tickerUS", c.get("ticker")));
			if (c.get("exchange") != null)
			{
				json.put("exchangePrimary", new JSONObject().put("tickerSymbol", c.get("ticker")).put("exchangeName", c.get("exchange")));
			}
		}
		if (c.get("website") != null)
		{
			json.put("primaryURLs", new JSONObject().put("primaryUrl", new JSONArray().put(new JSONObject().put("url", c.get("website")))));
		}
		JSONObject phones = new JSONObject();
		if (c.get("phone") != null)
		{
			phones.put("phoneNumber", new JSONArray().put(phone(c.get("phone"))));
		}
		if (c.get("fax") != null)
		{
			phones.put("faxNumber", new JSONArray().put(phone(c.get("fax"))));
		}
		json.put("phones", phones);
		JSONObject location = new JSONObject()
				.put("address1", c.get("street"))
				.put("city", c.get("city"))
				.put("countryId", c.getInt("countryNumeric"))
				.put("zip", c.get("zip"));
		if (c.get("state") != null)
		{
			location.put("state", c.get("state"));
		}
		json.put("locations", new JSONObject().put("location", new JSONArray().put(location)));
		if (c.get("contactLast") != null)
		{
			JSONObject official = new JSONObject()
					.put("person", new JSONObject().put("firstName", c.get("contactFirst")).put("lastName", c.get("contactLast")))
					.put("latestPosition", new JSONObject().put("title", c.get("contactTitle")));
			json.put("topExecutives", new JSONObject().put("official", new JSONArray().put(official)));
		}
		JSONObject industries = new JSONObject();
		if (c.get("naics") != null)
		{
			industries.put("primaryNAICS", c.getInt("naics"));
			industries.put("allNAICS", new JSONObject().put("item", new JSONArray().put(
					new JSONObject().put("naics", c.getInt("naics")).put("description", c.get("naicsDesc")))));
		}
		if (c.get("sic") != null)
		{
			industries.put("primaryUSSIC", c.getInt("sic"));
			industries.put("allUSSIC", new JSONObject().put("item", new JSONArray().put(
					new JSONObject().put("ussic", c.getInt("sic")).put("description", c.get("sicDesc")))));
		}
		json.put("industries", industries);
		if (c.get("parentDuns") != null)
		{
			json.put("parentDuns", Integer.parseInt(Companies.digits(c.get("parentDuns"))));
		}
		return json;
	}

	/** "206-555-0142" gives areaCode 206 and phoneNumber 5550142; shorter numbers stay whole. */
	private static JSONObject phone(String number)
	{
		String[] parts = number.split("-", 2);
		if (parts.length == 2 && parts[0].length() == 3)
		{
			return new JSONObject().put("areaCode", parts[0]).put("phoneNumber", parts[1].replace("-", ""));
		}
		return new JSONObject().put("phoneNumber", number);
	}
}
