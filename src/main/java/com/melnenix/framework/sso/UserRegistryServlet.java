/*
 * Answers user registry queries over HTTP GET, each as a small XML document. doGet prepares a
 * UTF-8 XML response and hands the request to getUserRegistryData. That method reads the action
 * parameter, calls the matching SSMUserRegistryImpl method with other request parameters, and
 * wraps the result with the nested XmlWriter. A RequestContext is created before the registry is
 * built, and both are released in a finally block. Unknown actions and any thrown error come back
 * as an error element, not an HTTP failure status.
 */
package com.melnenix.framework.sso;

import com.jalvolio.security.sso.UserRegistryImpl;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserRegistryServlet extends HttpServlet {

	/**
	 * Request parameter that selects which registry method getUserRegistryData calls.
	 */
	public static final String ACTION = "action";
	
	/**
	 * Each action branch reads only the parameters it needs; an absent parameter arrives as null.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String USERID = "userId";
	public static final String GROUPNAME = "groupName";
	public static final String GROUPID = "groupId";
	public static final String PATTERN = "pattern";
	public static final String LIMIT = "limit";

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

    /**
     * Builds the XML fragments returned to callers, one element per value type, nesting string
     * elements inside list and result.
     */
    public static class XmlWriter {
        public void alias(String s, Class c) {
        }

        /**
         * The text goes through StringUtil.forXML before it is wrapped in a string element.
         */
        public String toXML(String s) {
            return new StringBuffer("<string>")
                    .append(StringUtil.forXML(s))
                    .append("</string>").toString();
        }

        /**
         * A null Boolean is appended as the text null.
         */
        public String toXML(Boolean b) {
            return new StringBuffer("<boolean>").append(b).append("</boolean>").toString();
        }
        
        /**
         * Each element becomes its own string element, so [a, b] yields two string elements inside
         * list. An empty list yields an empty list element, and a null list throws, which
         * getUserRegistryData reports as an error element.
         */
        public String toXML(List<String> l) {
            StringBuffer ret = new StringBuffer("<list>");
            for (String e : l) {
                ret.append(toXML(e));
            }
            ret.append("</list>");
            return ret.toString();
        }
        
        /**
         * The hasMore flag goes in a more element after the list.
         */
        public String toXML(UserRegistryImpl.Result r) {
            StringBuffer ret = new StringBuffer("<result>");
            ret.append(toXML(r.getList()));
            ret.append("<more>").append(r.hasMore()).append("</more>");
            ret.append("</result>");
            return ret.toString();
        }
    }
    
    /**
     * Every branch sets ret to one XML fragment, and the finally block runs whether the method
     * returns normally or through the catch.
     */
    public String getUserRegistryData(HttpServletRequest request) {
        // The context must exist before the registry is constructed and used. The finally block
        // clears it so it does not remain after this call.
        RequestContext.createInstance(getServletContext(), getServletName(), request);
        SSMUserRegistryImpl userRegistry = new SSMUserRegistryImpl();
        XmlWriter xmlWriter = new XmlWriter();
        
        String action = request.getParameter(ACTION);
        String ret = null;
        
        try {
            /*
             *  checkPassword -- boolean
             *  getUserDisplayName -- string
             *  isValidUser -- boolean
             *  getUniqueUserId -- string
             *  getUserSecurityName -- string
             *  
             *  getUsers -- -- Pattern limit
             *  getGroupDisplayName  -- Name
             *  isValidGroup -- Name
             *  getUniqueGroupId -- Name
             *  getGroupSecurityName 
             *  getGroups
             *  getUniqueGroupIds
             *  getGroupsForUser
             *  getUsersForGroup 
             *  lockoutUser
             */
            
            
            if ("checkPassword".equals(action)) {
                String username = request.getParameter(USERNAME);
                String password = request.getParameter(PASSWORD);
                ret = xmlWriter.toXML(userRegistry.checkPassword(username, password));
                
            } else if ("getUserDisplayName".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xmlWriter.toXML(userRegistry.getUserDisplayName(username));
                
            } else if ("isValidUser".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xmlWriter.toXML(userRegistry.isValidUser(username));
                
            } else if ("getUniqueUserId".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xmlWriter.toXML(userRegistry.getUniqueUserId(username));
               
            } else if ("getUserSecurityName".equals(action)) {
                String userId = request.getParameter(USERID);
                ret = xmlWriter.toXML(userRegistry.getUserSecurityName(userId));
                
            } else if ("getUsers".equals(action)) {
                String pattern = request.getParameter(PATTERN);
                String limitStr = request.getParameter(LIMIT);
                // A missing limit becomes -1, and limit=25 passes 25. A non-numeric value throws
                // NumberFormatException, which the catch turns into an error element.
                int limit = (limitStr == null) ? -1 : Integer.parseInt(limitStr);
                ret = xmlWriter.toXML(userRegistry.getUsers(pattern, limit));
         
            } else if ("getGroupDisplayName".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xmlWriter.toXML(userRegistry.getGroupDisplayName(groupName));
               
            } else if ("isValidGroup".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xmlWriter.toXML(userRegistry.isValidGroup(groupName));
                
            } else if ("getUniqueGroupId".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xmlWriter.toXML(userRegistry.getUniqueGroupId(groupName));
                
            } else if ("getGroupSecurityName".equals(action)) {
                String groupId = request.getParameter(GROUPID);
                ret = xmlWriter.toXML(userRegistry.getGroupSecurityName(groupId));
                
            } else if ("getGroups".equals(action)) {
                // Reads no request parameters and always passes the pattern % with limit -1.
                ret = xmlWriter.toXML(userRegistry.getGroups("%", -1));
                
            } else if ("getUniqueGroupIds".equals(action)) {
                String userId = request.getParameter(USERID);
                ret = xmlWriter.toXML(userRegistry.getUniqueGroupIds(userId));
               
            } else if ("getGroupsForUser".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xmlWriter.toXML(userRegistry.getGroupsForUser(username));
               
            } else if ("getUsersForGroup".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                String limitStr = request.getParameter(LIMIT);
                int limit = (limitStr == null) ? -1 : Integer.parseInt(limitStr);
                ret = xmlWriter.toXML(userRegistry.getUsersForGroup(groupName, limit));
                
            } else if ("lockoutUser".equals(action)) {
                String username = request.getParameter(USERNAME);
                userRegistry.lockoutUser(username);
                // lockoutUser returns nothing, so success is reported as the string OK.
                ret = xmlWriter.toXML("OK");
                
            } else {
                // A request with no action parameter also lands here.
                ret = new StringBuilder("<error>Unsupported action: ")
                    .append(StringUtil.forXML(action))
                    .append("</error>").toString();
            }
            
            return ret;

        } catch (Throwable e) {
            String message = e.getMessage();
            // When an exception has no message, toString still supplies at least its class name.
            if (message == null) {
                message = e.toString();
            }
            return new StringBuilder("<error>").append(StringUtil.forXML(message)).append("</error>").toString();
        } finally {
            // Runs after either return and releases the registry first, then the request context.
            userRegistry.disposeApplicationInstance();
            RequestContext.clearInstance();
        }
    }
    
	@Override
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
	    // Content type and encoding are set before getWriter, because the writer's encoding is
	    // fixed when it is obtained.
	    response.setContentType("text/xml");
	    response.setCharacterEncoding("UTF-8");
	    PrintWriter writer = response.getWriter();
	    // The request encoding only takes effect if it is set before parameters are read, and the
	    // first read happens inside getUserRegistryData.
	    request.setCharacterEncoding("UTF-8");
	    
        String ret = getUserRegistryData(request);
	    writer.write(ret);
		writer.flush();
		// Closing the writer commits the response, so nothing more can be written to it.
		writer.close();
	}
}
