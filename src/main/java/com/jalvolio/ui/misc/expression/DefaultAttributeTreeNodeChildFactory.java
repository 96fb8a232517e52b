package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the attributes of a business object type in an attribute tree; attributes of object
 * type can be opened to show the attributes of the object they point to. What is shown depends
 * on the selection mode: never secrets, no audit fields in uploads, no collections (except the
 * listed ones in the default mode), no unmapped attributes unless evaluated in memory.
 */
public class DefaultAttributeTreeNodeChildFactory implements AttributeTreeNodeChildFactory, Serializable {

    private static final long serialVersionUID = 1L;

    /** Names of attributes never shown. */
    protected static final List<String> s_attributesToHideInAllModes = new ArrayList<String>(Arrays.asList(
            "hashedPassword", "passwordSource", "previousPasswords", "securityAnswer"));

    /** Names of attributes not offered in batch uploads (kept by the system). */
    protected static final List<String> s_attributesToHide = new ArrayList<String>(Arrays.asList(
            "createdBy", "creationDate", "modifiedBy", "modificationDate"));

    /** Names of collection attributes shown in the default mode. */
    protected static final List<String> s_collectionAttributeToDisplayInDefaultMode = new ArrayList<String>();

    private final AttributeSelectionMode _mode;

    public DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode mode) {
        _mode = mode == null ? AttributeSelectionMode.DEFAULT : mode;
    }

    public AttributeSelectionMode getAttributeSelectionMode() {
        return _mode;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode,
            BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute) {
        ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
        BusinessObjectDefinition<? extends Persistent> type = bod;
        AttributePath parentPath = null;
        if (parentAttribute != null) {
            if (!(parentAttribute.getType() instanceof BusinessObjectDefinition)) {
                return children;
            }
            type = (BusinessObjectDefinition) parentAttribute.getType();
            parentPath = parentAttribute instanceof AttributePath ? (AttributePath) parentAttribute
                    : new AttributePath(null, parentAttribute);
        }
        if (type == null) {
            return children;
        }
        List<Attribute> attributes = new ArrayList<Attribute>(type.getAttributes());
        Configurable configurable = parentAttribute instanceof Configurable ? (Configurable) parentAttribute : null;
        List<? extends Attribute> additional = getCustomAdditionalAttributes(_mode, type, configurable);
        if (additional != null) {
            attributes.addAll(additional);
        }
        for (Attribute attribute : attributes) {
            if (shouldDisplay(type, attribute)) {
                children.add(createChild((AttributeTree) tree, parentTreeNode, new AttributePath(parentPath, attribute)));
            }
        }
        return children;
    }

    private boolean shouldDisplay(BusinessObjectDefinition<? extends Persistent> bod, Attribute attribute) {
        if (!attribute.isAllowed() || shouldAlwaysHide(attribute)) {
            return false;
        }
        if (_mode.isBatchUpload() && shouldHideInBatchUploadMode(bod, attribute)) {
            return false;
        }
        if (attribute.isCollection()) {
            if (_mode == AttributeSelectionMode.DEFAULT) {
                if (!s_collectionAttributeToDisplayInDefaultMode.contains(attribute.getName())) {
                    return false;
                }
            } else if (!_mode.isBatchUpload()) {
                return false;
            }
        } else if (attribute.getMapping() == null && !shouldDisplayUnmappedAttribute(_mode, bod, attribute)) {
            return false;
        }
        return shouldDisplayAttributeBasedOnAccessCriteria(attribute);
    }

    /** Whether the attribute is never shown. */
    protected boolean shouldAlwaysHide(Attribute attribute) {
        return s_attributesToHideInAllModes.contains(attribute.getName());
    }

    /** Whether the attribute is left out of batch upload columns. */
    @SuppressWarnings("rawtypes")
    protected boolean shouldHideInBatchUploadMode(BusinessObjectDefinition bod, Attribute attribute) {
        return s_attributesToHide.contains(attribute.getName()) || !attribute.isSettable();
    }

    /** Whether an attribute without a column is shown: only where conditions run in memory. */
    protected boolean shouldDisplayUnmappedAttribute(AttributeSelectionMode mode,
            BusinessObjectDefinition<? extends Persistent> bod, Attribute attribute) {
        return mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY;
    }

    /** Attributes shown besides the type's own (e.g. pseudo attributes); none by default. */
    protected List<? extends Attribute> getCustomAdditionalAttributes(AttributeSelectionMode mode,
            BusinessObjectDefinition<? extends Persistent> bod, Configurable configurable) {
        return null;
    }

    /** Whether access criteria of the attribute let it be shown. */
    protected boolean shouldDisplayAttributeBasedOnAccessCriteria(Attribute attribute) {
        return attribute.isViewable();
    }

    protected AttributeTreeNode createChild(AttributeTree tree, AttributeTreeNode parentTreeNode, Attribute attribute) {
        return new AttributeTreeNode(tree, parentTreeNode, attribute);
    }

    /** Attributes that point to objects are opened, not chosen. */
    public boolean isValidSelection(Attribute attribute) {
        return !(attribute.getType() instanceof BusinessObjectDefinition);
    }
}
