/*
 * Lets AspectJ around advice run Project.updateAll_aroundBody18 with the Project from run's first
 * argument and two raw Lists from state slots one and two, in that order.
 */
package com.jalvolio.model.pm;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure19 extends AroundClosure {
    public Project$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateAll_aroundBody18(
                (Project) args[0],
                (List) state[1],
                (List) state[2]);
        return null;
    }
}
