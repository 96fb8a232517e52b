/*
 * Builds the rounded box for one supplier in the hierarchy: an icon column with an optional
 * country flag, then a text column with the name, company name, address lines and the requested
 * attribute values. The selected supplier's box gets its own background and a bold plain name.
 * Every other box shows its name as a link that opens the supplier in a dialog. When that dialog
 * closes without being cancelled, the link asks the owning container to rebuild the whole tree.
 * Each add helper appends to the text column only when its data is present.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import consultas.echo2consultas.RoundedColumn;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class SupplierHierarchyPanel
extends Row {
	
	/**
	 * Both fields are kept only for the link action, which opens this supplier and then refreshes
	 * this container.
	 */
	private SupplierHierarchyContainer _container;
	private Supplier _supplier;
	
	SupplierHierarchyPanel(SupplierHierarchyContainer container, Supplier supplier, Supplier selectedSupplier, Attribute[] attributesToDisplay) {
		_container = container;
		_supplier = supplier;
		
		Color bg = new Color(192, 192, 192);
		Color fg = Color.WHITE;
		
		// Selection is decided by Supplier's equals, so whether a box is highlighted depends on
		// how that method compares objects.
		boolean selected = supplier.equals(selectedSupplier);
		if(selected) {
			bg = BaseColor.MELNENIX_PURPLE;
			fg = Color.WHITE;
		}
		
		RoundedColumn col = new RoundedColumn();
		col.setBackground(bg);
		col.setTopRoundedCorner(true);
		col.setBottomRoundedCorner(true);
		
		Row row = new Row();
		
		// The icon resource is the supplier definition's icon path with the suffix 24, drawn at 24
		// by 24.
		Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, Supplier.DEFINITION.getIconPath() + "24"), 24, 24);
		
		Column iconCol = new Column();
		iconCol.add(icon);
		
		if(supplier.getLegalAddress() != null &&
			supplier.getLegalAddress().getCountry() != null) {
			// The flag image name is the country name with spaces turned into underscores and
			// lower-cased, so "New Zealand" gives flag_new_zealand. Both long forms of the United
			// States map to flag_usa. The tooltip still shows the unaltered name.
			String countryName = supplier.getLegalAddress().getCountry().getName();
			if(countryName.equalsIgnoreCase("United States") ||
					countryName.equalsIgnoreCase("United States of America")) {
				countryName = "usa";
			}
			String flagName = "flag_" + StringUtil.replace(countryName, " ", "_").toLowerCase();
			Icon flag = new Icon(BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, flagName), 16, 16);
			flag.setToolTipText(supplier.getLegalAddress().getCountry().getName());
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setInsets(new Insets(0, 5, 0, 0));
			flag.setLayoutData(cld);
			iconCol.add(flag);
		}
		
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(5, 0, 5, 0));
		rld.setAlignment(BaseAlignment.NORTH);
		iconCol.setLayoutData(rld);
								
		row.add(iconCol);
		
		Column textCol = new Column();
		
		String name = supplier.getLegalName();
		// A supplier without a legal name is labelled by its company name instead.
		if(name == null) {
			name = supplier.getCompanyName();
		}
		
		// The selected supplier is the one already being viewed, so it gets a plain label and
		// underline rule instead of a link back to itself.
		if(selected) {
			BaseLabel l = new BaseLabel(name);
			l.setFont(BaseFont.DEFAULT_BOLD);
			l.setForeground(Color.WHITE);
			l.setLineWrap(true);
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setInsets(new Insets(0, 0, 0, 5));
			l.setLayoutData(cld);
			textCol.add(l);
			
			textCol.add(new Line(1, Color.WHITE));
		} else {
			Hyperlink link = new Hyperlink(new Message(name));
			link.setLineWrap(true);
			link.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
			link.setForeground(fg);
			link.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showSupplier();
				}
			});
			
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setInsets(new Insets(0, 0, 0, 5));
			link.setLayoutData(cld);
			textCol.add(link);
		}
		
		// The call order sets the display order under the name: company name, address, then each
		// attribute in the order passed in.
		addCompanyName(supplier, textCol, selected);
		addAddress(supplier, textCol, selected);
		
		for(Attribute attributeToDisplay : attributesToDisplay) {
			addValue(supplier, attributeToDisplay, textCol, selected);
		}

		row.add(textCol);
		
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 0, 5, 0));
		row.setLayoutData(cld);
		
		col.add(row);
		
		add(col);
	}
	
	private void showSupplier() {
		try {
			FormDialog dialog = Application.getInstance().drillTo(_supplier);		
			dialog.setModal(true);
			dialog.setMaximized(false);
			dialog.setWidth(new Extent(985));
			dialog.setHeight(new Extent(600));
			
			// CLOSE makes a successful save close the dialog, which fires the listener below.
			dialog.getForm().setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
			
			dialog.addListener(new DialogListener() {
				@Override
				public void dialogClosed(BaseDialog d) {
					// Refreshing rebuilds the tree from the root, so edits made in the dialog
					// appear, including a changed name or parent. A cancel leaves the current
					// rendering untouched.
					if(!d.isCanceled()) {
						_container.refresh();
					}
				}
			});
			
		} catch(NoSuchObjectException e2) {
			// Reported when drillTo cannot find the supplier; no dialog or listener is set up
			// then.
			new ErrorDialog(e2).setVisible(true);
		}		
	}
	
	/**
	 * Adds a "Label: value" row for one attribute and skips attributes whose value is null.
	 * Currency numbers are rewritten in millions; every other value uses the supplier's formatted
	 * value.
	 */
	private void addValue(Supplier supplier, Attribute attribute, Column textCol, boolean selected) {
		if(supplier.getValue(attribute) != null) {
			String displayValue = supplier.getFormattedValue(attribute);
			
			if(attribute.isCurrency() && supplier.getValue(attribute) instanceof Number) {
				Number value = (Number) supplier.getValue(attribute);
				// Integer division truncates to whole millions. For example, 2,750,000 becomes 2,
				// and with symbol $ and code USD the row reads $2M USD. Amounts under one million
				// show 0M.
				value = value.longValue() / 1000000;
				
				Currency currency = supplier.getCurrencyAmount(attribute).getCurrency();
				displayValue = currency.getSymbol() + value + "M " + currency.getCurrencyCode();
			}
			
			Row row = new Row();
			
			BaseLabel l = new BaseLabel(attribute.getColumnLabel().append(":"));
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_SMALLER);
			if(selected) {
				l.setForeground(Color.WHITE);
			}
			RowLayoutData rld = new RowLayoutData();
			rld.setInsets(new Insets(0, 0, 5, 0));
			l.setLayoutData(rld);
			row.add(l);
			
			l = new BaseLabel(displayValue);
			l.setLineWrap(false);
			l.setFont(BaseFont.DEFAULT_SMALLER_BOLD);
			if(selected) {
				l.setForeground(Color.WHITE);
			}
			
			row.add(l);
			textCol.add(row);			
		}
	}
	
	private void addCompanyName(Supplier supplier, Column textCol, boolean selected) {
		String companyName = supplier.getCompanyName();
		// The company name is added only when a legal name exists and differs from it. Otherwise
		// the heading already shows the company name, either as the fallback or as an equal legal
		// name.
		if(supplier.getLegalName() != null && !ObjectUtil.equals(supplier.getLegalName(), companyName)) {
			BaseLabel l = new BaseLabel(supplier.getCompanyName());
			l.setFont(BaseFont.DEFAULT_SMALLER);
			if(selected) {
				l.setForeground(Color.WHITE);
			}
			textCol.add(l);
		}
	}
	
	private void addAddress(Supplier supplier, Column textCol, boolean selected) {
		Address legalAddress = supplier.getLegalAddress();
		if(legalAddress != null) {
			if(legalAddress.getStreet1() != null) {
				BaseLabel l = new BaseLabel(legalAddress.getStreet1());
				l.setFont(BaseFont.DEFAULT_SMALLER);
				l.setLineWrap(false);
				if(selected) {
					l.setForeground(Color.WHITE);
				}
				textCol.add(l);
			}
			
			if(legalAddress.getStreet2() != null) {
				BaseLabel l = new BaseLabel(legalAddress.getStreet2());
				l.setFont(BaseFont.DEFAULT_SMALLER);
				l.setLineWrap(false);
				if(selected) {
					l.setForeground(Color.WHITE);
				}
				textCol.add(l);
			}				
			
			// Present parts are joined with ", " and the country code follows a space. For
			// example, city Springfield, state IL, postal code 62701 and country US give
			// "Springfield, IL, 62701 US". The label is skipped if all four parts are missing.
			StringBuffer cityStateZip = new StringBuffer();
			if(legalAddress.getCity() != null) {
				cityStateZip.append(legalAddress.getCity());
			}
			if(legalAddress.getState() != null) {
				if(cityStateZip.length() > 0) {
					cityStateZip.append(", ");
				}
				cityStateZip.append(legalAddress.getState().getShortName());
			}
			if(legalAddress.getPostalCode() != null) {
				if(cityStateZip.length() > 0) {
					cityStateZip.append(", ");
				}
				cityStateZip.append(legalAddress.getPostalCode());
			}
			if(legalAddress.getCountry() != null) {
				if(cityStateZip.length() > 0) {
					cityStateZip.append(" ");
				}
				cityStateZip.append(legalAddress.getCountry().getCountryCode());
			}
			if(cityStateZip.length() > 0) {
				BaseLabel l = new BaseLabel(cityStateZip.toString());
				l.setFont(BaseFont.DEFAULT_SMALLER);
				l.setLineWrap(false);
				if(selected) {
					l.setForeground(Color.WHITE);
				}
				textCol.add(l);
			}
		}
	}
	
}
