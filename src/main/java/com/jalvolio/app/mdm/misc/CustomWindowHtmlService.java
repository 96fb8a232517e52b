/*
 * Writes the first HTML page of an application window. service builds a MyHtmlDocument for the
 * connection's container instance, sets the page language from the language cookie, includes the
 * client engine script, starts it from the body's onload handler and then writes the page to the
 * response. The document's constructor adds a favicon link that carries the active branding deploy
 * time, runs addSessionTimeout, and styles the body to fill the window. addSessionTimeout adds
 * either stub scripts or the full stylesheets, scripts, navigation and idle-timeout elements,
 * depending on the request's application attribute. The onload handler calls initGateway, and
 * every path through addSessionTimeout defines that function.
 */
package com.jalvolio.app.mdm.misc;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.style.BaseHtmlDocument;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.WindowHtmlService;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ContentType;
import nextapp.echo2.webrender.output.CssStyle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A <code>Service</code> which provides the inital HTML for
 * a Jalvolio Mobility Suite application.
 *
 */
public class CustomWindowHtmlService
extends WindowHtmlService {
    static final Logger s_log = Logger.getLogger(CustomWindowHtmlService.class.getName());

    public static final String SSM_ANCHOR_CLASS = "SSM_ANCHOR";

    /**
     * @see nextapp.echo2.webrender.Service#service(nextapp.echo2.webrender.Connection)
     */
    public void service(Connection conn)
    throws IOException {
        // The cast needs a container instance already bound to this connection, as
        // CustomNewInstanceService creates before calling here.
        ContainerInstance ci = (ContainerInstance) conn.getUserInstance();

        conn.setContentType(ContentType.TEXT_HTML);
        // Debug is on unless the servlet init parameter is exactly "false", so a missing parameter
        // also turns it on.
        boolean debug = !"false".equals(conn.getServlet().getInitParameter("echo2.debug"));
        String userAgent = conn.getRequest().getHeader("user-agent");
        // The Internet Explorer version parsed from the user-agent header becomes the emulation
        // value the document is built with.
        int ver = RequestContext.getInternetExplorerVersion(userAgent);
        String emulateIEVer = RequestContext.getXUACompatible(ver);
        // The constructor already adds the favicon, the session-timeout setup and the body style,
        // so those elements exist before anything below is added.
        BaseHtmlDocument baseDoc = new MyHtmlDocument("c_root", emulateIEVer);

        baseDoc.setGenarator("NextApp Echo v2.1.1");
        String lang = CookieUtil.processLanguage(conn.getRequest(), conn.getResponse());
        // Only the part before the first underscore is kept, so "en_US" becomes "en", while a
        // value with no underscore is used whole.
        if (lang != null && lang.indexOf('_') != -1) {
            lang = lang.substring(0, lang.indexOf('_'));
        }
        baseDoc.getDocument().getDocumentElement().setAttribute("lang", lang);

        // The cleaned servlet URI is used both in the client engine script URL and as the first
        // argument of EchoClientEngine.init.
        String servletUri = StringUtil.cleanUri(ci.getServletUri());
        baseDoc.addJavaScriptInclude(servletUri + "?serviceId=Echo.ClientEngine");
        // With a cleaned URI of /app and debug on, the handler reads EchoClientEngine.init('/app',
        // true);initGateway(); so the gateway starts after the engine.
        baseDoc.getBodyElement().setAttribute("onload", "EchoClientEngine.init('" + servletUri + "', " + debug + ");" + "initGateway();");
        baseDoc.render(conn.getWriter());
    }

    /**
     * Page document that adds the branding-versioned favicon, the session-timeout setup and the
     * full-window body style on top of what BaseHtmlDocument provides.
     */
    private static final class MyHtmlDocument extends BaseHtmlDocument {

        private MyHtmlDocument(String contentId, String emulateIEVer) {
            super(contentId, emulateIEVer);

            long lastModifiedTime;
            // The account is looked up by the suite context root without its first character, and
            // that account's active logos-and-images deploy time versions the favicon.
            String aa_id = ApplicationAccount.getCurrentApplicationAccountId(SuiteApplicationDefinition.SSM_CONTEXT_ROOT.substring(1));
            lastModifiedTime = BrandingUtility.getActiveBrandingDeployTime(aa_id, Branding.BrandingType.LogosAndImages);

            Element favicon = getDocument().createElement("link");
            favicon.setAttribute("rel", "icon");
            favicon.setAttribute("type", "image/x-icon");
            // The deploy time as a query parameter changes the URL whenever branding is deployed
            // again, so browsers fetch the new icon; a time of 1500 gives favicon.ico?_=1500.
            favicon.setAttribute("href", "favicon.ico" + "?_=" + lastModifiedTime);
            getHeadElement().appendChild(favicon);

            // This runs during construction, so its head links and scripts come before those that
            // service adds later, such as the client engine include.
            addSessionTimeout();

            CssStyle cssStyle = new CssStyle();
            cssStyle.setAttribute("position", "absolute");
            cssStyle.setAttribute("font-family", "\"Helvetica Neue for IBM\", \"Helvetica Neue\", Helvetica, Arial, sans-serif");

            cssStyle.setAttribute("font-size", "10pt");
            cssStyle.setAttribute("height", "100%");
            cssStyle.setAttribute("width", "100%");
            cssStyle.setAttribute("padding", "0px");
            cssStyle.setAttribute("margin", "0px");
            cssStyle.setAttribute("overflow", "hidden");
            Element bodyElement = getBodyElement();
            // Absolute position, full width and height and hidden overflow make the body fill the
            // window without scrollbars; initGateway later sets overflow auto on the html element.
            bodyElement.setAttribute("style", cssStyle.renderInline());
        }

        /**
         * Appends a stylesheet link to the first head element found by tag name, so links appear
         * in call order after what the head already holds.
         */
        public void addStylesheetLink(String uri) {
            Document document = getDocument();
            Element headElement = (Element) document.getElementsByTagName("head").item(0);
            Element linkElement = document.createElement("link");
            linkElement.setAttribute("rel", "stylesheet");
            linkElement.setAttribute("type", "text/css");
            linkElement.setAttribute("href", uri);
            headElement.appendChild(linkElement);
        }

        /**
         * There are three outcomes. With no request context only stub initGateway and
         * initSessionTimeout functions are written. For an unknown application the name is
         * logged and a stub initGateway is
         * written. Otherwise the full navigation and timeout setup is added.
         */
        protected void addSessionTimeout() {
            // The request context comes from a static lookup, not from the connection; with none
            // bound, the stubs stop the onload call to initGateway from failing.
            RequestContext reqContext = RequestContext.getInstance();
            if (reqContext == null) {
                addJavaScriptText("function initGateway() {}\nfunction initSessionTimeout() {}");
                return;
            }

            HttpServletRequest request = reqContext.getRequest();
            // The attribute holds an application class name, which is mapped to the short name
            // passed to navigation.jsp; the VSMApplication class name becomes "VSM".
            String appName = (String) request.getAttribute("jalvolio.app");
            if (VSMApplication.class.getName().equals(appName)) {
                appName = "VSM";
            }
            else if (PGMApplication.class.getName().equals(appName)) {
                appName = "PGM";
            }
            else {
                // The logged name may be null when the request has no such attribute, since
                // neither equals check matches null.
                s_log.error("CustomWindowHtmlService.init(\"" + appName + "\")");
                addJavaScriptText("function initGateway() {}");
                return;
            }

            addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/helvneueibm.css");
            addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/bootstrap.css");
            addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/nav-popup.css");
            addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/timeout.css");
            // jQuery is included before the plugins and session-timeout.js that use it, and the
            // inline script added next runs after all of them; its noConflict(true) call takes
            // this jQuery into jquery310 and gives the previous jQuery and $ globals back to the
            // page.
            addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery-3.1.0.min.js");
            addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/bootstrap.js");
            addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery.idle-timer.js");
            addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery.idle-timeout.js");
            addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/session-timeout.js");

            // @formatter:off
            String script =
                "\n"
              + "var jquery310 = jQuery.noConflict(true);\n"
              + "function initGateway() {\n"
              + "    document.getElementsByTagName('html')[0].style.overflow='auto';\n"
              + "    jquery310('#navigation').load('"+SuiteApplicationDefinition.SSM_CONTEXT_ROOT+"/navigation.jsp?app="+appName+"');\n"
              + "    initSessionTimeout();\n"
              + "}\n"
              + "function initSessionTimeout() {\n"
              + "    jquery310.ajax({\n"
              + "        url: '"+SuiteApplicationDefinition.SSM_CONTEXT_ROOT+"/jaxrs/session-timeout-config',\n"
              + "        dataType: 'json',\n"
              + "        cache: false,\n"
              + "        success: function(data) {\n"
              + "            SESSION_TIMEOUT.config(data, 'base');\n"
              + "            SESSION_TIMEOUT.display();\n"
              + "        }\n"
              + "    });\n"
              + "}\n";
            // @formatter:on
            addJavaScriptText(script);

            Element bodyElement = getBodyElement();
            // initGateway loads navigation.jsp into this div by its id, and its class and aria
            // attributes set it up as a hidden modal dialog.
            final Element navigationElement = getDocument().createElement("div");
            navigationElement.setAttribute("id", "navigation");
            navigationElement.setAttribute("class", "modal fade in");
            navigationElement.setAttribute("tabindex", "-1");
            navigationElement.setAttribute("role", "dialog");
            navigationElement.setAttribute("aria-hidden", "true");
            navigationElement.setAttribute("aria-labelledby", "navigation");
            // Given content like the idle-timeout div: written as an empty element, the browser would
            // read the next element (the application's root form) into it, and the load replaces it.
            navigationElement.setTextContent(" ");

            bodyElement.insertBefore(navigationElement, bodyElement.getFirstChild());

            // Both divs are inserted as the body's first child, and idletimeout is inserted last,
            // so it ends up before navigation.
            final Element idletimeoutElement = getDocument().createElement("div");
            idletimeoutElement.setAttribute("id", "idletimeout");
            idletimeoutElement.setTextContent(" ");
            bodyElement.insertBefore(idletimeoutElement, bodyElement.getFirstChild());
        }
    }
}
