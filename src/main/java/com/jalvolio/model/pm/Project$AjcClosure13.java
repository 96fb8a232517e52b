/*
 * Lets AspectJ around advice run Project.sendTaskReminders_aroundBody12 on the Project passed as
 * run's first argument; no captured state is read.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure13 extends AroundClosure {
    public Project$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.sendTaskReminders_aroundBody12((Project) args[0]);
        return null;
    }
}
