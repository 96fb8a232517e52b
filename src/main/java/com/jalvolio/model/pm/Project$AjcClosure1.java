/*
 * Lets AspectJ around advice run Project.scheduleOrStart_aroundBody0, taking the Project from
 * run's first argument and the Message from state slot one.
 */
package com.jalvolio.model.pm;

import com.jalvolio.i18n.Message;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure1 extends AroundClosure {
    public Project$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.scheduleOrStart_aroundBody0(
                (Project) args[0], (Message) state[1]);
        return null;
    }
}
