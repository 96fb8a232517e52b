package com.jalvolio.ui.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.or.PersistenceService;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.DeclarePrecedence;

/**
 * Woven by the build (aop-ajc.xml) inside Spring's transaction aspect, where the first commit's
 * woven classes call the synchronization library's advice: a data action that is an after-commit
 * task is registered with the thread's persistence service when one of its @Transactional
 * methods runs, as {@link DataAction#doAction()} registers it, so its afterCommit runs once the
 * transaction has committed (e.g. Assign... on a task then starts the task's workflows).
 */
@Aspect
@DeclarePrecedence("org.springframework.transaction.aspectj.AnnotationTransactionAspect, com.jalvolio.ui.action.AfterCommitTaskRegistration")
public class AfterCommitTaskRegistration
{
    @Before("execution(@org.springframework.transaction.annotation.Transactional * com.jalvolio.ui.action.DataAction+.*(..)) && this(task)")
    public void register(AfterCommitSynchronizationTask task)
    {
        PersistenceService.getInstance().getInternalPersistenceService().registerCallbackSynchronizationTask(task);
    }
}
