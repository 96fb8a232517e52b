/*
 * Applies the threshold rule to one supplier inside a transaction. apply fires a before-creation
 * hook, then passes a closure to the annotation transaction aspect's around advice, which runs
 * apply_aroundBody0. That body fails unless the supplier search index is enabled, then calls
 * createMasterOrMarkDuplicate. It reports the returned status, or the thrown error, to the
 * callback aspect. Any throwable leaves unchanged through rethrow$.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class is a concrete AbstractSupplierMasterRule to create a corresponding supplier master object
 * for a supplier object, or mark it as duplicate.
 **/
class CreateMasterWithThresholdRule extends AbstractSupplierMasterRule {

  /**
   * Static description of the apply execution, handed to the around advice on every call.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;

  static {
    // Runs in the static initializer, so ajc$tjp_0 is set before any apply call reaches the
    // advice.
    ajc$preClinit();
  }

  /**
   * Gets the aspect instance and applies the transaction advise.
   * @param supplier
   * @return supplier master status
   * @throws PersistenceException
   * @throws Exception 
   */
  @Transactional(rollbackFor=Throwable.class) 
  @Override
  public SupplierMasterStatus apply(Supplier supplier) throws PersistenceException, Exception
  {
    // This hook runs before the around advice is entered.
    BeforeTransactionalCreationAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    // Slot 0 holds this rule and slot 1 holds the supplier. The closure reads the supplier back
    // from slot 1, so this order must be kept.
    Object[] args = new Object[2];
    args[0] = this;
    args[1] = supplier;
    return (SupplierMasterStatus) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new CreateMasterWithThresholdRule$AjcClosure1(args), ajc$tjp_0);
  }

  /**
   * Body of apply, run inside the transaction advice through the closure.
   * @param supplier
   * @return supplier master status
   */ 
  static final SupplierMasterStatus apply_aroundBody0(CreateMasterWithThresholdRule ajc$this, Supplier supplier) {
    try {
      try {
        // Registers the transactional callback first, so the later afterReturning or afterThrowing
        // call has a matching start.
        RegistersTransactionalCallbackAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(ajc$this);
        // With the supplier index disabled, the rule fails with RMException before any master is
        // created. That exception goes through afterThrowing.
        if ( !EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION) ) {
          throw new RMException(MessageVSM.APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR);
        }
        // No condition expression is evaluated here, so every supplier that gets this far goes to
        // createMasterOrMarkDuplicate.
        SupplierMasterStatus status = ajc$this.createMasterOrMarkDuplicate(supplier);
        RegistersTransactionalCallbackAspect.aspectOf().ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(ajc$this, 
            status);
        return status;
      } catch(Throwable t) {
        // Reports the failure to the callback aspect, then throws the same throwable again.
        RegistersTransactionalCallbackAspect.aspectOf().ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(ajc$this, 
            t);
        throw t;
      }
    } catch(Throwable undeclared) {
      // Lets checked exceptions leave a method with no throws clause, so callers see the original
      // type.
      throw rethrow$(undeclared);
    }
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("CreateMasterWithThresholdRule.java", CreateMasterWithThresholdRule.class);
    // Builds the signature of the public apply method: it takes a Supplier, declares
    // PersistenceException and Exception, and returns SupplierMasterStatus.
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "apply", "com.jalvolio.app.mdm.supplier.rule.CreateMasterWithThresholdRule",
        "com.jalvolio.model.mdm.Supplier", "supplier",
        "com.jalvolio.or.PersistenceException:java.lang.Exception",
        "com.jalvolio.app.mdm.supplier.rule.SupplierMasterStatus"), 27);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
    // return type only allows the throw rethrow$(...) form.
    throw (T) thrown;
  }

}
