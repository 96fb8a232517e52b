/*
 * Lets AspectJ around advice run Project.updateScheduledEndDates_aroundBody20 on the Project
 * passed as run's first argument, then returns null to the caller.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure21 extends AroundClosure {
    public Project$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateScheduledEndDates_aroundBody20(
                (Project) args[0]);
        return null;
    }
}
