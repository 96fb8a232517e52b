/*
 * Runs the active rules of a supplier's data source in order, then acts on the outcome. Each rule
 * type is mapped to a rule class. For each configured rule, the processor gets an instance, hands
 * it the configuration and applies it. It stops at the first rule that returns a non-cloned
 * supplier. It then dispatches on the last status seen: it processes the master, queues the
 * supplier, starts a workflow, or processes the supplier in its own data source. One shared
 * instance is created in the static block.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorFactory;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierHierarchyProcessAction;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierProcessAction;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterStatus.ResultAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.DataSourceRule.RuleType;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.ClassUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * SupplierMasterRuleProcessor
 * Applies the active master rules of a supplier's data source to the supplier.
 */

 public class SupplierMasterRuleProcessor
 {
    /**
     * A rule type with no entry here yields a null class from getRule.
     */
    static Map<RuleType, Class<? extends SupplierMasterRule>> s_ruleRegistry = new HashMap<RuleType, Class<? extends SupplierMasterRule >>();
 	private static SupplierMasterRuleProcessor _instance;
 	static {
 		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER, CreateAutoMasterRule.class);
 		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITION, CreateMasterWithConditionRule.class);
 		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD, CreateMasterWithThresholdRule.class);
 		s_ruleRegistry.put(RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD, CreateMasterWithConditionalThresholdRule.class);
		s_ruleRegistry.put(RuleType.CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION, LinkToMasterWithConditionRule.class);
		s_ruleRegistry.put(RuleType.CREATE_SOURCE_SUPPLIER, CreateSourceSupplierRule.class);
 		
         // The instance is built after the registry is filled, so it never sees an empty map.
         _instance = new SupplierMasterRuleProcessor();
     }
 	
 	private SupplierMasterRuleProcessor () {
		super();
	}

 	public static SupplierMasterRuleProcessor getInstance() {
		return _instance;
	}

	/**
	 * The cast is unchecked. The caller's expected type must match the class registered for
	 * ruleType.
	 */
	public <T extends SupplierMasterRule> T getRule(RuleType ruleType) throws RMException {
		Class<T> classz = (Class<T>)s_ruleRegistry.get(ruleType);

		return ClassUtil.newInstance(classz);
	}
	

	/**
	 * The blanket auto-master rule is not skipped here.
	 */
	public Supplier applyRules(Supplier supplier) throws Exception {
		return applyRules(supplier, false);
	}

	@Transactional(rollbackFor = Throwable.class)
	public Supplier applyRules(Supplier supplier, boolean ignoreBlanketAutomasterRule) throws Exception {
		// A supplier that already has a vsm id is left alone and gets null back.
		if (supplier.getVsmId() != null) {
        	return null;
        }
        DataSource ds = supplier.getDataSource();
		Supplier masterSupplier = null;
		List<DataSourceRule> rules = ds.getActiveRules();
		// With no active rules, nothing is dispatched and null is returned.
		if (!rules.isEmpty()) {
			SupplierMasterStatus masterStatus = null;
			for (DataSourceRule rule : rules) {
				String type = rule.getType();

				// valueOf throws IllegalArgumentException for any type string that is not a
				// RuleType constant.
				RuleType ruleType = RuleType.valueOf(type);
				if (ignoreBlanketAutomasterRule && RuleType.CREATE_MASTER_SUPPLIER.equals(ruleType)) {
					continue;
				}
				SupplierMasterRule ruleProcessor = getRule(ruleType);
				ruleProcessor.setDataSourceRule(rule);
				// masterStatus is overwritten on every pass, so after the loop it holds the last
				// rule's result, even a null one.
				masterStatus = ruleProcessor.apply(supplier);

				if (masterStatus == null) {
					continue;
				}

				if (masterStatus.getSupplier() == null) {
					continue;
				}
				masterSupplier = masterStatus.getSupplier();
				// A cloned supplier is kept as the candidate, but later rules are still tried.
				if (masterStatus.isClonedSupplier()) {
					continue;
				}
				// stop at the first rule that yields a usable, non-cloned supplier
				break;
			}
			// Example: rule A returns a cloned supplier X and rule B returns null. The method
			// returns X, but no action is dispatched, because masterStatus is null.
			if (masterStatus != null) {
				ResultAction resultAction = masterStatus.getResultAction();

				DataSourceProcessorFactory dspfInstance = DataSourceProcessorFactory.getInstance();
				DataSourceProcessor dsProcessor;
				switch (resultAction) {
					case MASTERED:
						// MASTERED sends the status's supplier, not the incoming one, through the
						// master data source's processor.
						dsProcessor = dspfInstance.getProcessor("Supplier", DataSource.getMaster());
						dsProcessor.process(masterStatus.getSupplier());
						break;
					case DUPLICATED:
						// DUPLICATED queues the incoming supplier in its own data source.
						dsProcessor = dspfInstance.getProcessor("Supplier", supplier.getDataSource());
						dsProcessor.writeToQueue(supplier);
						break;
					case SEND_TO_WORKFLOW:
						StartDataSourceSupplierProcessAction workflowAction = new StartDataSourceSupplierProcessAction();
						workflowAction.startWorkflow(supplier);

						break;
					case LINKED_TO_MASTER:
						// LINKED_TO_MASTER processes the incoming supplier in its own data source.
						dsProcessor = dspfInstance.getProcessor("Supplier", supplier.getDataSource());
						dsProcessor.process(supplier);
						break;
					case RESOLVE_HIERARCHY_MANUALLY:
						StartDataSourceSupplierHierarchyProcessAction hierarchyWorkflowAction = new StartDataSourceSupplierHierarchyProcessAction();
						hierarchyWorkflowAction.startWorkflow(supplier);
						
						break;
					case NONE:
						break;
					default:
						break;
				}
			}
			// This may be a supplier taken from an earlier cloned result, not from the status that
			// was dispatched.
			return masterSupplier;
		}
		return null;
	}
 }
