/*
 * Lets the transaction around advice invoke the tab's content-building body: run takes the tab
 * from args[0] and the persistent object from stored state index 1.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.or.Persistent;

import org.aspectj.runtime.internal.AroundClosure;

public class SuiteApplicationsTab$AjcClosure1 extends AroundClosure
{
    public SuiteApplicationsTab$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        return SuiteApplicationsTab.createRelatedContentBody((SuiteApplicationsTab)args[0], (Persistent)state[1]);
    }
}
