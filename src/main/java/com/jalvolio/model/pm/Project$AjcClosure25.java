/*
 * Lets AspectJ around advice run Project.updateMilestoneStatuses_aroundBody24 with the Project
 * from run's first argument and a raw List from state slot one.
 */
package com.jalvolio.model.pm;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure25 extends AroundClosure {
    public Project$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateMilestoneStatuses_aroundBody24(
                (Project) args[0],
                (List) state[1]);
        return null;
    }
}
