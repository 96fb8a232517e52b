/*
 * Builds the child nodes of an attribute tree for auto-start task rules. With no parent attribute
 * it uses the default factory. Below that level it returns only the simple, non-object attributes
 * of the parent's root attribute type, and only when that root is a Contract or SourcingEvent
 * definition. Every attribute is accepted as a valid selection.
 */
package com.jalvolio.app.pm.taskrule;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;

class AutoStartTaskRuleAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory 
{
	AutoStartTaskRuleAttributeTreeNodeChildFactory() {
		super(AttributeSelectionMode.DEFAULT);
	}
	
	public ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode, BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute)
	{
		if (parentAttribute != null)
		{
			ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
			Attribute root = parentAttribute.getRootAttribute();

			// Make sure the root attribute is a contract or sourcing event type.
			if (root.getType() == Contract.DEFINITION || root.getType() == SourcingEvent.DEFINITION) 
			{
				// Show simple child attributes for root element
				for (Attribute attribute : ((BusinessObjectDefinition<? extends Persistent>)root.getType()).getAttributes()) 
				{
					// Only return simple types attributes
					if(!(attribute.getType() instanceof BusinessObjectDefinition<?>)) 
					{
						children.add(new AttributeTreeNode((AttributeTree)tree, parentTreeNode, attribute));
					}
				}
				return children;
			}
			return children;
		}
		return (super.createChildren(tree, parentTreeNode, bod, parentAttribute));
	}	

	public boolean isValidSelection(Attribute attribute) {
			return true;
	}
}
