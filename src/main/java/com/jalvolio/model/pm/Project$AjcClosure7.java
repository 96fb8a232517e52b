/*
 * Lets AspectJ around advice run Project.delete_aroundBody6 on the Project passed as run's first
 * argument, then returns null.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure7 extends AroundClosure {
    public Project$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.delete_aroundBody6((Project) args[0]);
        return null;
    }
}
