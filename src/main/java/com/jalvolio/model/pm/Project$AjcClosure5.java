/*
 * Lets AspectJ around advice run Project.updateTaskStatuses_aroundBody4, taking the Project from
 * run's first argument and a raw List from state slot one.
 */
package com.jalvolio.model.pm;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure5 extends AroundClosure {
    public Project$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateTaskStatuses_aroundBody4(
                (Project) args[0],
                (List) state[1]);
        return null;
    }
}
