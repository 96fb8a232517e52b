/*
 * Lets AspectJ around advice run Project.updateCompletedProjections_aroundBody22 on the Project
 * passed as run's first argument, then returns null to the caller.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure23 extends AroundClosure {
    public Project$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateCompletedProjections_aroundBody22(
                (Project) args[0]);
        return null;
    }
}
