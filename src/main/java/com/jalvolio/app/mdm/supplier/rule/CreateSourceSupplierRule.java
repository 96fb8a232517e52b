package com.jalvolio.app.mdm.supplier.rule;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class is a concrete AbstractSupplierMasterRule that clones a supplier into the rule's target data source
 * when the rule condition holds, or when trusted attributes are set and no matching supplier exists in the target data source.
 * The rules are then applied to the cloned supplier.
 **/
class CreateSourceSupplierRule extends AbstractSupplierMasterRule {

  private static JoinPoint.StaticPart ajc$tjp_0;

  static {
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
    // Runs before the transaction advice, so this hook always sees the rule before apply opens any
    // transaction.
    BeforeTransactionalCreationAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[2];
    args[0] = this;
    args[1] = supplier;
    // The closure reads the rule from args[0] and the supplier from args[1], so this order must
    // stay.
    return (SupplierMasterStatus) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new CreateSourceSupplierRule$AjcClosure1(args), ajc$tjp_0);
  }

  /**
   * Body of apply, run inside the transaction advice through the closure.
   * @param supplier
   * @return supplier master status, or null if validation fails
   */ 
  static final SupplierMasterStatus apply_aroundBody0(CreateSourceSupplierRule ajc$this, Supplier supplier) {
    try {
      try {
        RegistersTransactionalCallbackAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(ajc$this);
        DataSourceRule rule = ajc$this.getDataSourceRule();
        String attributeList = rule.getTrustedAttributes();
        Expression dsCondition = rule.getConditionExpression();

        Supplier dsSupplier = null;
        SupplierMasterStatus status;

        try {
          // When there is no condition, the method goes straight to the trusted-attribute check.
          if( null != dsCondition ) { 
            if ( dsCondition.evaluate(supplier) ) { 
              dsSupplier = ajc$this.getSupplierManager().cloneDataSourceSupplier(supplier, rule.getTargetDataSource());
            }
          }
          // Trusted attributes are used only when the condition produced no clone. The supplier is
          // cloned only if no supplier in the target data source matches on those attributes.
          if( null != attributeList && null == dsSupplier ) {
            Supplier existingSupplier = ajc$this.getSupplierManager().getSupplier(supplier, rule.getTargetDataSource(), attributeList);
            if( null == existingSupplier ) { 
              dsSupplier = ajc$this.getSupplierManager().cloneDataSourceSupplier(supplier, rule.getTargetDataSource());
            }
          }

          // A status is returned even when nothing was cloned, and clonedSupplier tells the caller
          // which case happened.
          status = new SupplierMasterStatus();
          if( null != dsSupplier ) { 
            // The clone is itself run through the rules.
            SupplierMasterRuleProcessor.getInstance().applyRules(dsSupplier);
            status.setClonedSupplier(true);
          } else { 
            status.setClonedSupplier(false);
          }
        } catch(ValidationException ve) {
          // a supplier failing validation yields no status
          status = null;
        }
        // After a ValidationException this method returns null normally, so the rollback for
        // thrown exceptions does not apply.
        RegistersTransactionalCallbackAspect.aspectOf().ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(ajc$this, 
            status);
        return status;
      } catch(Throwable t) {
        // The callback sees the failure first, then the same throwable is rethrown so the
        // transaction advice can roll back.
        RegistersTransactionalCallbackAspect.aspectOf().ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(ajc$this, 
            t);
        throw t;
      }
    } catch(Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("CreateSourceSupplierRule.java", CreateSourceSupplierRule.class);
    // These strings must match apply's declaration: "1" is the public modifier flag, then the
    // parameter, the exceptions and the return type.
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "apply", "com.jalvolio.app.mdm.supplier.rule.CreateSourceSupplierRule",
        "com.jalvolio.model.mdm.Supplier", "supplier",
        "com.jalvolio.or.PersistenceException:java.lang.Exception",
        "com.jalvolio.app.mdm.supplier.rule.SupplierMasterStatus"), 27);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
