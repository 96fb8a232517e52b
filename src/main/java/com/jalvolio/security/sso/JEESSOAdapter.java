/*
 * Resolves the application user for the current request from the principal the servlet container
 * has already authenticated, not from the parameter map.
 */
package com.jalvolio.security.sso;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.ui.servlet.RequestContext;

import java.security.Principal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JEESSOAdapter
  implements SSOAdapter {

  public ApplicationUser authenticateRequest(Map parameterMap)
    throws AuthenticationException {
    HttpServletRequest request = RequestContext.getInstance().getRequest();
    Principal principal = request.getUserPrincipal();

    // With no principal the request is rejected; with one, an RMException from the lookup is
    // rewrapped so callers only deal with AuthenticationException.
    if (principal != null) {
      String username = principal.getName();

      try {
        return ApplicationUser.findByUsername(username);
      } catch (RMException e) {
        throw new AuthenticationException(e);
      }
    } else {
      throw new AuthenticationException(Message.PASSWORD_PARAMETER_NOT_SPECIFIED_SMALL_P);
    }
  }
}
