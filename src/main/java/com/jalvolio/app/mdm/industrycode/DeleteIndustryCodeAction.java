/*
 * Deletes industry codes through the generic hierarchy delete action; its base rule limits it to
 * records whose state is not deleted.
 */
package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.model.mdm.IndustryCode;

public class DeleteIndustryCodeAction extends DeleteHierarchyAction {

    public DeleteIndustryCodeAction() {
        super(IndustryCode.DEFINITION);
        setBaseRule(IndustryCode.RECORD_STATE.isNotEqualTo(IndustryCode.RECORD_STATE_DELETED));
    }
}
