package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTab;

import nextapp.echo2.app.Component;

/**
 * Wrapper to use the {@link SupplierHierarchyContainer} as a {@link RelatedTab}
 * in a {@link Supplier} form.
 * 
 */
public class SupplierHierarchyTab
extends RelatedTab {

	private Attribute _parentAttribute;
	private Attribute _childrenAttribute;
	private Attribute[] _attributesToDisplay;
	
	/**
	 * Creates a new <code>SupplierHierarchyTab</code> instance.
	 * 
	 * @param label the tab label
	 * @param parentAttribute the attribute for the parent of a supplier
	 * @param childrenAttribute the attribute for the children of a supplier
	 * @param attributesToDisplay a set of attributes to display on every supplier box.
	 */
	public SupplierHierarchyTab(
			Message label,
			Attribute parentAttribute,
			Attribute childrenAttribute,
			Attribute ...attributesToDisplay) {
		
		super(Supplier.DEFINITION, label);
		
		_parentAttribute = parentAttribute;
		_childrenAttribute = childrenAttribute;
		_attributesToDisplay = attributesToDisplay;
		
		setStateful(false);
	}

	/**
	 * Only Supplier objects are expected here, matching the definition passed to the superclass.
	 */
	@Override
	protected Component createRelatedContent(Persistent object) {
		Supplier supplier = (Supplier) object;
		return new SupplierHierarchyContainer(supplier, _parentAttribute, _childrenAttribute, _attributesToDisplay);
	}

	/**
	 * Builds a new container each time an object is set, so the tree always reflects the current
	 * supplier rather than an earlier one.
	 */
	@Override
	public void setObject(Persistent object) {
		setContent(createRelatedContent(object));
	}

}
