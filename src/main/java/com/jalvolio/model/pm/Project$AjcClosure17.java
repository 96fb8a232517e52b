/*
 * Lets AspectJ around advice run Project.updateAll_aroundBody16, the variant taking a
 * ProjectTxSynchronization; the Project comes from run's first argument and the synchronization
 * from state slot one.
 */
package com.jalvolio.model.pm;

import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;

import org.aspectj.runtime.internal.AroundClosure;

public class Project$AjcClosure17 extends AroundClosure {
    public Project$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        Project.updateAll_aroundBody16(
                (Project) args[0],
                (ProjectTxSynchronization) state[1]);
        return null;
    }
}
