package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistentObjectComparator;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Repeatedly calls {@link SupplierHierarchyPanel} to create a hierarchical
 * representation of suppliers.<br>
 * <br>
 * The basic algorithm is simple: starting with the topmost parent supplier
 * (the supplier without a further parent), recursively add the children of 
 * the parent to the screen, in bands, until the lowest-level children are
 * reached.  The number of bands created will be equal to the number of
 * levels of children from the topmost parent. 
 * 
 */
public class SupplierHierarchyContainer
extends Column {
	
	private Supplier _supplier;
	private Attribute _parentAttribute;
	private Attribute _childrenAttribute;
	private Attribute[] _attributesToDisplay;
	
	/**
	 * Creates a new <code>SupplierHierarchyContainer</code> instance.
	 * 
	 * @param supplier the supplier for whom this object provides a view of
	 * the supplier hierarchy 
	 * @param parentAttribute the attribute for the parent of a supplier
	 * @param childrenAttribute the attribute for the children of a supplier
	 * @param attributesToDisplay a set of attributes to display on every supplier box.
	 */
	public SupplierHierarchyContainer(
			Supplier supplier,
			Attribute parentAttribute,
			Attribute childrenAttribute,
			Attribute ...attributesToDisplay) {
		super();
		
		_supplier = supplier;
		_parentAttribute = parentAttribute;
		_childrenAttribute = childrenAttribute;
		_attributesToDisplay = attributesToDisplay;
		
		refresh();
	}
	
	/**
	 * Refreshes the suppliers displayed in this container.
	 * 
	 */
	void refresh() {
		// Cleared first because refresh also runs after a supplier is saved from the drill-down
		// dialog; without it a second tree would be appended below the first.
		removeAll();
		
		Supplier root = _supplier;
		// Walk up to the topmost ancestor so the whole hierarchy is drawn, not just the part below
		// the selected supplier. The parent chain must end in a supplier whose parent is null.
		while(root.getValue(_parentAttribute) != null) {
			root = (Supplier) root.getValue(_parentAttribute);
		}
		// The selected supplier is passed down through every level so that only its box is
		// highlighted.
		Component c = getRendering(root, _supplier);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		c.setLayoutData(cld);
		
		add(c);
	}
	
	/**
	 * Builds one band: the supplier's box, then, if it has children, a connector and a row holding
	 * each child's subtree, rendered recursively. The depth of recursion equals the number of
	 * levels below the given supplier.
	 */
	private Component getRendering(Supplier supplier, Supplier selectedSupplier) {
		Column col = new Column();
		
		SupplierHierarchyPanel sp = new SupplierHierarchyPanel(this, supplier, selectedSupplier, _attributesToDisplay);
		ColumnLayoutData cld = new ColumnLayoutData();	
		cld.setInsets(new Insets(10, 0, 10, 0));
		cld.setAlignment(BaseAlignment.CENTERED);
		sp.setLayoutData(cld);
		col.add(sp);
				
		try {
			// Reloaded before the children are read so that changes saved since the last rendering
			// appear.
			supplier.refresh();
		} catch(PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
		// Copied into a new list so that sorting does not reorder the supplier's own collection.
		List<Supplier> children = new ArrayList<Supplier>((Collection<Supplier>) supplier.getValue(_childrenAttribute));
		
		// Sort the children by their legal name
		List<OrderBy> orderBy = new ArrayList<OrderBy>();
		orderBy.add(new OrderBy(Supplier.LEGAL_NAME));		
		Collections.sort(children, new PersistentObjectComparator(orderBy)); 
		
		if(!children.isEmpty()) {
			// With a single child, the child's line segment draws the vertical stub itself, so
			// this extra connector is added only for two or more children.
			if(children.size() > 1) {
				VerticalLine verticalLine = new VerticalLine();
				cld = new ColumnLayoutData();
				cld.setAlignment(BaseAlignment.CENTERED);
				verticalLine.setLayoutData(cld);
				col.add(verticalLine);
			}
			
			Row row = new Row();
			
			int numChildren = children.size();
			for(int i = 0; i < numChildren; i++) {
				Supplier child = children.get(i);
								
				Column childCol = new Column();
				
				boolean showLeftLine = true;
				boolean showRightLine = true;
				
				// The first child gets no left half and the last child no right half, so the
				// horizontal bar runs only from the first child to the last. A single child gets
				// neither half.
				if(i == 0) {
					showLeftLine = false;
				}
				if(i == numChildren - 1) {
					showRightLine = false;
				}
				
				SupplierHierarchyLineSegment seg = new SupplierHierarchyLineSegment(showLeftLine, showRightLine);
				childCol.add(seg);
				
				childCol.add(getRendering(child, selectedSupplier));
				
				RowLayoutData rld = new RowLayoutData();
				// Top-aligned so sibling boxes line up even when their subtrees differ in depth.
				rld.setAlignment(BaseAlignment.NORTH);
				childCol.setLayoutData(rld);
				
				row.add(childCol);
			}
			
			col.add(row);
			
			return col;
		}
		
		return col;
	}

}
