/*
 * Packs a call to StartTaskAction.actionPerformed_aroundBody0 as an AspectJ around closure, so the
 * advice can proceed.
 */
package com.jalvolio.app.pm.task.action;

import nextapp.echo2.app.event.ActionEvent;

import org.aspectj.runtime.internal.AroundClosure;

public class StartTaskAction$AjcClosure1 extends AroundClosure {
    public StartTaskAction$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The action comes from args[0] and the event from state[1].
        StartTaskAction.actionPerformed_aroundBody0((StartTaskAction) args[0], (ActionEvent) state[1]);
        return null;
    }
}
