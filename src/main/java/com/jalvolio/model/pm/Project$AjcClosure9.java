/*
 * Lets AspectJ around advice run Project.moveIssues_aroundBody8 with the Project from run's first
 * argument and two Programs from state slots one and two, in that order.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure9 extends AroundClosure {
    public Project$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.moveIssues_aroundBody8(
                (Project) args[0],
                (Program) state[1],
                (Program) state[2]);
        return null;
    }
}
