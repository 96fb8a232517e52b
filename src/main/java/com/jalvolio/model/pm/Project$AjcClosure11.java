/*
 * Lets AspectJ around advice run Project.updateProgram_aroundBody10, taking the Project from run's
 * first argument and the Program from state slot one.
 */
package com.jalvolio.model.pm;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure11 extends AroundClosure {
    public Project$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateProgram_aroundBody10(
                (Project) args[0], (Program) state[1]);
        return null;
    }
}
