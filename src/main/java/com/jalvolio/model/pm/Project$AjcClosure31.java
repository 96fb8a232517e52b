/*
 * Lets AspectJ around advice run Project.close_aroundBody30 on the Project passed as run's first
 * argument, then returns null.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure31 extends AroundClosure {
    public Project$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.close_aroundBody30((Project) args[0]);
        return null;
    }
}
