/*
 * Result that a master rule returns to the processor. The processor reads the supplier, the result
 * action and the cloned flag. A new status starts with action NONE, no supplier and not cloned.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;

/**
 * SupplierMasterStatus
 */

class SupplierMasterStatus {

	/**
	 * The processor dispatches on these values. NONE, and any status without a supplier,
	 * dispatches nothing.
	 */
	public enum ResultAction {MASTERED, DUPLICATED, LINKED_TO_MASTER, SEND_TO_WORKFLOW, RESOLVE_HIERARCHY_MANUALLY, NONE};
	
	/**
	 * When this is null, the processor ignores the status and tries the next rule.
	 */
	Supplier _supplier = null;
    // ResultAction indicates the current action
	ResultAction _resultAction = null;
 
    /**
     * Stored and returned only. Defaults to 0.
     */
    int _parentPropagateOption;
    /**
     * When true, the processor keeps this supplier as a candidate but goes on to later rules.
     */
    boolean _clonedSupplier = false;
    
    public SupplierMasterStatus(){
        super();
        // NONE is the default, so a status whose action is never set triggers no dispatch.
        _resultAction = ResultAction.NONE;
    }
    
    public void setResultAction(ResultAction resultAction){
    	_resultAction = resultAction;
    }
    
    public ResultAction getResultAction() {
    	return _resultAction;
    }
    
    public void setSupplier(Supplier supplier) {
    	_supplier = supplier;
    }
    
    public Supplier getSupplier() {
    	return _supplier;
    }
    
    public void setParentPropagateOption(int parentPropagateOption) {
    	_parentPropagateOption = parentPropagateOption;
    }
    
    public int getParentPropagateOption() {
    	return _parentPropagateOption;
    }
    
    public void setClonedSupplier(boolean clonedSupplier) {
    	_clonedSupplier = clonedSupplier;
    }
    
    public boolean isClonedSupplier() {
    	return _clonedSupplier;
    }

}
