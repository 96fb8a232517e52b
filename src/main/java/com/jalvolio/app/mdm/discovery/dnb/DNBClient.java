/*
 * Sends requests over HTTP or HTTPS to a DNB web service and returns the response body as text,
 * passing the API key, username and password as request headers. POST requests carry a JSON body
 * and get paging and sort parameters appended to the URL; GET requests send no body. The static
 * lookups for countries, states and industries rely on reference data fetched once from the
 * configured service's referenceData endpoint. That data is kept in static fields for as long as
 * the class is loaded. A command-line entry point fetches the reference data and prints the
 * countries.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DNBClient {
    public static enum RequestMethod {
        GET, POST
    }

    /**
     * Filled together with s_industries by initReferenceData; null here means the reference data
     * has not been loaded yet. Keys are lower-cased country names.
     */
    private static Map<String,DNBCountry> s_countriesByName;
    /**
     * Industries in their natural sort order, assigned just before s_countriesByName in the same
     * load.
     */
    private static List<DNBIndustry> s_industries;
    /**
     * These three values are sent as the API-KEY, username and password headers on every request
     * from this instance.
     */
    private String _key;
    private String _username;
    private String _password;

    public DNBClient(String key, String username, String password) {
        _key = key;
        _username = username;
        _password = password;
    }

    /**
     * Shortcut that always uses POST, so the paging and sort parameters are always added to the
     * URL.
     */
    public String sendRequest(String url, String json, int hitOffset, int maxRecords) throws DiscoveryException {
        return sendRequest(url, RequestMethod.POST, json, hitOffset, maxRecords);
    }

    /**
     * Opens the connection, sets the headers, writes the JSON body for POST and reads the whole
     * response. IO failures become DiscoveryException, while a POST with a null body or an
     * unrecognized URL scheme throws RMRuntimeException. The reader and the connection are closed
     * in finally whether or not the call succeeds.
     */
    public String sendRequest(String url, RequestMethod method, String json, int hitOffset, int maxRecords) throws DiscoveryException {
        // GET leaves the URL untouched, so hitOffset and maxRecords are ignored for it;
        // initReferenceData passes 0 for both.
        if (method == RequestMethod.POST) {
            // Add parameters
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            // Uses & when the URL already has a query string. Example: hitOffset 20 and maxRecords
            // 10 on a URL ending search?x=1 give
            // search?x=1&hit_offset=20&max_records=10&sort_direction=ascending&order_by=CompanyName&return_search_navigation=false.
            if (url.indexOf("?") == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("hit_offset=" + hitOffset);
            sb.append("&max_records=" + maxRecords);
            sb.append("&sort_direction=ascending");
            sb.append("&order_by=CompanyName");
            sb.append("&return_search_navigation=false");
            url = sb.toString();
        }
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            // Init connection
            con = getURLConnection(url);

            con.setInstanceFollowRedirects(true);
            con.setDoInput(true);
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Accept-Encoding", "UTF-8");
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            con.setRequestProperty("API-KEY", _key);
            con.setRequestProperty("username", _username);
            con.setRequestProperty("password", _password);
            con.setUseCaches(false);

            switch (method) {
                case GET:
                    con.setDoOutput(false);
                    con.setRequestMethod("GET");
                    break;
                case POST:
                    if (json == null) {
                        throw new RMRuntimeException("Request method set to POST but payload to post is null!");
                    }
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    // The length counts UTF-8 bytes, not characters, so it matches what the UTF-8
                    // writer below sends; a body of "é" has length 2.
                    con.setRequestProperty("Content-Length", ""+Integer.toString(getBytes(json).length));
                    break;
                default:
                    throw new RMRuntimeException();
            }

            // Write body of request
            if (method == RequestMethod.POST) {
                // Closing the writer also closes the request stream, which finishes the body
                // before the response is read.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                bw.write(json);
                bw.flush();
                bw.close();
            }

            // Read response
            StringBuffer response = new StringBuffer();
            // Decoded as UTF-8. Lines are rejoined with '\n', so a trailing
            // newline is lost and CR LF endings become LF.
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line = br.readLine();
            while (line != null) {
                if (response.length() > 0) {
                    response.append('\n');
                }
                response.append(line);
                line = br.readLine();
            }
            return response.toString();
        } catch (IOException e) {
            throw new DiscoveryException(e);
        } finally {
            if (br != null) {
                try { br.close(); } catch (IOException e) {}
            }
            if (con != null) {
                con.disconnect();
            }
        }

    }

    /**
     * Chooses the connection by a case-sensitive URL prefix, so a URL starting with "HTTPS:" is
     * rejected as unrecognized. The HTTPS branch sets a JVM-wide system property on every call.
     * Only the connect timeout of 60 seconds is set here.
     */
    private static HttpURLConnection getURLConnection(String urlToOpen) throws IOException {
        URL url = new URL(urlToOpen);
        HttpURLConnection con = null;
        if (urlToOpen.startsWith("http:")) {
            con = (HttpURLConnection) url.openConnection();
        } else if (urlToOpen.startsWith("https:")) {
            System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
            con = (HttpsURLConnection) url.openConnection();
        } else {
            throw new RMRuntimeException("Unrecognized URL: "+urlToOpen);
        }

        con.setConnectTimeout(60000); // 1 minute
        return con;
    }

    /**
     * Every Java platform supports UTF-8, so the wrapped exception is not expected in practice.
     */
    private static byte[] getBytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * The country name is matched case-insensitively, but the state name must match the reference
     * data exactly. It returns null when either is unknown, and a null countryName throws
     * NullPointerException from toLowerCase.
     */
    public static String getStateCode(String countryName, String stateName) {
        DNBCountry dnbCountry = getCountriesByName().get(countryName.toLowerCase());
        if (dnbCountry == null) {
            return null;
        }
        return dnbCountry.getStateCode(stateName);
    }

    /**
     * Case-insensitive lookup by country name that returns null for an unknown country; it loads
     * the reference data first if needed.
     */
    public static String getCountryCode(String name) {
        DNBCountry dnbCountry = getCountriesByName().get(name.toLowerCase());
        if (dnbCountry != null) {
            return dnbCountry.getCode();
        }
        return null;
    }

    /**
     * Linear scan over a freshly built, name-sorted list on each call; a null id or no match
     * returns null.
     */
    public static DNBCountry getCountry(Integer countryId) {
        if (countryId != null) {
            for (DNBCountry country : getCountries()) {
                if (country.getId() == countryId.intValue()) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * Loads the reference data on first use and returns the shared static list itself, not a copy.
     */
    public static List<DNBIndustry> getIndustries() {
        initReferenceData();
        return s_industries;
    }

    private static synchronized Map<String,DNBCountry> getCountriesByName() {
        initReferenceData();
        return s_countriesByName;
    }

    /**
     * Only s_countriesByName is checked, so a failed load leaves it null and the next call tries
     * again. Both static fields are assigned only after all parsing succeeds, and checked failures
     * are rethrown as RMRuntimeException so the lookups declare none.
     */
    private static synchronized void initReferenceData() {
        if (s_countriesByName != null) {
            return;
        }

        String url = GatewayProperties.getDNBDiscoveryURL();
        String key = GatewayProperties.getDNBDiscoveryKey();
        String username = GatewayProperties.getDNBDiscoveryUsername();
        String password = GatewayProperties.getDNBDiscoveryPassword();
        // Ensures exactly one slash before referenceData, so a base ending in "api" or in "api/"
        // both end up as "api/referenceData".
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "referenceData";
        DNBClient client = new DNBClient(key, username, password);
        try {
            String response = client.sendRequest(url, RequestMethod.GET, null, 0, 0);
            JSONDocument json = new JSONDocument(response);
            JSONElement countries = json.getElement("countries");
            JSONElement states = json.getElement("states");
            JSONElement industries = json.getElement("dnbIndustries");
            Map<String,DNBCountry> countriesByName = new HashMap<String,DNBCountry>();
            List<DNBIndustry> industryList = new ArrayList<DNBIndustry>();
            Map<Integer,DNBCountry> countriesById = new HashMap<Integer,DNBCountry>();
            // The id map exists only to attach states to countries and is dropped after loading. A
            // later country with the same lower-cased name replaces the earlier one in the name
            // map.
            for (JSONElement country : countries.getElements("country")) {
                Integer id = country.getInt("id");
                String code = country.getString("shortName");
                String countryName = country.getString("name");
                DNBCountry dnbCountry = new DNBCountry(id, code, countryName);
                countriesByName.put(countryName.toLowerCase(), dnbCountry);
                countriesById.put(id, dnbCountry);
            }
            for (JSONElement state : states.getElements("stateName")) {
                String shortName = state.getString("state");
                int countryId = state.getInt("countryId");
                String stateName = state.getString("name");
                DNBCountry dnbCountry = countriesById.get(countryId);
                // A state whose countryId matches no loaded country is dropped.
                if (dnbCountry != null) {
                    dnbCountry.addState(new DNBState(shortName, stateName));
                }
            }
            for (JSONElement element : industries.getElements("dnbicInfo")) {
                DNBIndustry industry = new DNBIndustry(element);
                industryList.add(industry);
            }
            Collections.sort(industryList);
            s_industries = industryList;
            s_countriesByName = countriesByName;
        } catch (DiscoveryException e) {
            throw new RMRuntimeException(e);
        } catch (ParseException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Builds a new list sorted by country name on each call, so callers can change it without
     * touching the cached map.
     */
    public static List<DNBCountry> getCountries() {
        List<DNBCountry> countries = new ArrayList<DNBCountry>(getCountriesByName().values());
        Collections.sort(countries);
        return countries;
    }

    /**
     * Command-line check that marks the system as standalone, fetches the reference data with the
     * credentials written below and prints the countries element. It exits with 0 on success and
     * -1 on a request or parse failure.
     */
    public static void main(String[] args) {
        SystemProperties.STANDALONE = true;
        String url = "http://dnbdirect-sandbox.dnb.com/DnBAPI-13/rest/referenceData";
        String key = "YOUR_API_KEY";
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        DNBClient client = new DNBClient(key, username, password);
        try {
            String response = client.sendRequest(url, RequestMethod.GET, null, 0, 0);
            JSONDocument json = new JSONDocument(response);
            JSONElement countries = json.getElement("countries");
            System.out.println("countries: "+countries);
            System.exit(0);
        } catch (DiscoveryException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (ParseException e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }
}
