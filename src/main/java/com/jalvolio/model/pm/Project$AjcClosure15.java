/*
 * Lets AspectJ around advice run Project.updateAll_aroundBody14 on the Project passed as run's
 * first argument, then returns null.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure15 extends AroundClosure {
    public Project$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateAll_aroundBody14((Project) args[0]);
        return null;
    }
}
