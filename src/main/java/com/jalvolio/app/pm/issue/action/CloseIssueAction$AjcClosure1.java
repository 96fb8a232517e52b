/*
 * AspectJ around-closure for closeIssue: run casts its first argument to the action, takes the
 * comments from state slot 1 and invokes the method body.
 */
package com.jalvolio.app.pm.issue.action;

import org.aspectj.runtime.internal.AroundClosure;

public class CloseIssueAction$AjcClosure1 extends AroundClosure {
  public CloseIssueAction$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    CloseIssueAction.closeIssue_aroundBody0((CloseIssueAction)args[0], (String)state[1]);
    return null;
  }
}
