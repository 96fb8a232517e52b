// Stand-in for the transaction-synchronization library's BeforeTransactionalCreationAspect (woven advice as a plain class): a small working replacement written from its callers.
package com.ibm.emptoris.tx.synchronization;

/**
 * Advice the woven code runs at the start of every @Transactional method, before the transaction
 * aspect creates (or joins) the transaction: it opens one unit of work on the current thread.
 * The matching {@link RegistersTransactionalCallbackAspect} advice closes it when the method body
 * returns or throws; tasks registered while no Spring transaction is active run when the
 * outermost unit returns.
 */
public class BeforeTransactionalCreationAspect {

    private static final BeforeTransactionalCreationAspect INSTANCE = new BeforeTransactionalCreationAspect();

    public static BeforeTransactionalCreationAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(Object target) {
        RegistersTransactionalCallbackAspect.openUnit();
    }
}
