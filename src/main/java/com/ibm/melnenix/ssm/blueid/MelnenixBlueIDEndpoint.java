package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MelnenixBlueIDEndpoint extends HttpServlet {
    
public MelnenixBlueIDEndpoint() {
        
    }
    
    /**
     * {@inheritDoc}
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doProcess(req, resp);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doProcess(req, resp);
    }
    
    /**
     * Stores the request parameters in cookies and redirects to the post-login page.
     * @param req HttpServletRequest containing targetApp and other optional parameters.
     * @param resp HttpServletResponse to be sent back to client.
     * @throws IOException In case of error in sending response
     */
    private void doProcess(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String targetApp = req.getParameter("targetApp");
        String landingApp = req.getParameter("landingApp");
        String targetUrl = req.getParameter("targetUrl");
        
        if (!StringUtil.isEmptyString(targetApp)) {
            resp.addCookie(new Cookie("targetApp", targetApp));
        }
        if (!StringUtil.isEmptyString(landingApp)) {
            resp.addCookie(new Cookie("landingApp", landingApp));
        }
        if (!StringUtil.isEmptyString(targetUrl)) {
            resp.addCookie(new Cookie("targetUrl", targetUrl));
        }
        
        resp.sendRedirect(req.getContextPath() + "/post_login.jsp");
    }
}
