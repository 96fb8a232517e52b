package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.UploadException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class that extends from GenericInsertUpdateBatchProcessor is an enhanced version to update multi level hierarchy.
 */
public class IndustryCodeBatchProcessor extends GenericInsertUpdateBatchProcessor {

    @Override
    public Message getName() {

        return MessageVSM.INDUSTRY_CODE_BATCH_PROCESSOR;
    }

    @Override
    public void upload(BatchUpload batchUpload) throws UploadException {

        // The generic upload runs first, so the level pass below sees the codes and parents it
        // just inserted or updated.
        super.upload(batchUpload);
        try {
            updateParents();
        } catch (PersistenceException e) {

            throw new UploadException(e);
        }
    }

    /**
     * Recomputes level and the level1..level10 ancestor slots of every industry code, then commits
     * once. A PersistenceException is wrapped in an UploadException by upload.
     */
    private static void updateParents() throws PersistenceException {

        // Create a map of all industry codes, keyed on their corresponding code value. Take into account
        // the range syntax used in SIC ("0000 - 0499"). Industry codes that use this syntax are included
        // in the map once for each possible value in the range.
        Map<String, IndustryCode> industryCodesByCode = new HashMap<String, IndustryCode>();
        for (IndustryCode industryCode : IndustryCode.select().execute()) {
            String code = industryCode.getCode();
            industryCodesByCode.put(code, industryCode);
            // A range code such as "0100 - 0199" is also keyed as "100" through "199". Parsing
            // drops leading zeros, so only the full code keeps them.
            int index = code.indexOf("-");
            if (index != -1) {
                try {
                    int start = Integer.parseInt(code.substring(0, index).trim());
                    int end = Integer.parseInt(code.substring(index + 1).trim());
                    for (int intCode = start; intCode <= end; intCode++) {
                        industryCodesByCode.put(intCode + "", industryCode);
                    }
                } catch (Throwable ex) {
                    // Don't include this range in the map.
                }
            }
        }

        // For each code, compute the enumerated level and the parent at each level.
        PersistenceService ps = PersistenceService.getInstance();
        // A range code appears once per key, so it is visited several times. After the first visit
        // its values already match, so nothing more is saved.
        for (IndustryCode industryCode : industryCodesByCode.values()) {
            IndustryCode parent = industryCode.getParent();
            List<IndustryCode> parents = new ArrayList<IndustryCode>();
            // Walks up to the root, inserting at the front, so parents.get(0) is the root. The
            // loop stops only at a null parent.
            while (parent != null) {
                parents.add(0, parent);
                parent = parent.getParent();
            }
            // A root code has level 1, and a code with two ancestors has level 3.
            int level = parents.size() + 1;
            if (!ObjectUtil.equals(industryCode.getLevel(), level)) {
                industryCode.setLevel(level);
                ps.saveOrUpdate(industryCode);
            }
            int numParents = parents.size();
            // Only level1..level10 are ever filled, so ancestors beyond the tenth are not stored.
            for (int i = 0; i < Math.min(numParents, 10); i++) {
                String parentAttributeName = "level" + (i + 1);
                IndustryCode existingParent = (IndustryCode) industryCode.getValue(parentAttributeName);
                IndustryCode newParent = parents.get(i);
                if (!ObjectUtil.equals(existingParent, newParent)) {
                    industryCode.setValue(parentAttributeName, newParent);
                    ps.saveOrUpdate(industryCode);
                }
            }
            // Clears the slots after the last ancestor through level10. With 2 ancestors,
            // level3..level10 become null. With 10 or more, none are cleared.
            for (int i = numParents; i <= 9; i++) {
                String parentAttributeName = "level" + (i + 1);
                if (industryCode.getValue(parentAttributeName) != null) {
                    industryCode.setValue(parentAttributeName, null);
                    ps.saveOrUpdate(industryCode);
                }
            }
        }
        ps.commit();
    }

    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {

        return IndustryCode.DEFINITION;
    }
}
