/*
 * Edits a list of Supplier attributes: adding an entry opens a tree of Supplier attributes in a
 * popup dialog, and the chosen attribute becomes a new table row. Nodes in the tree come from
 * DataSourceSupplierAttributeTreeNodeChildFactory.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.config.component.AttributeListEditor;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupTreeDialog;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;

public class DataSourceSupplierAttributesListEditor extends AttributeListEditor {

   private static final long serialVersionUID = 1L;

   public DataSourceSupplierAttributesListEditor(Message columnName) {
      super(Supplier.DEFINITION, columnName);
   }

   @Override
   protected void doAdd(final BaseTable table) {
      AttributeTree tree = new AttributeTree(Supplier.DEFINITION, new DataSourceSupplierAttributeTreeNodeChildFactory(
            true, false));
      // The dialog is built with only a Cancel button and is opened after the listener is
      // registered, so the close callback is always in place.
      final PopupTreeDialog popupTreeDialog = new PopupTreeDialog(Message.ADD_ATTRIBUTE, Buttons.CANCEL, tree, null, true);
      popupTreeDialog.addListener(new DialogListener() {
         public void dialogClosed(BaseDialog dialog) {
            // A canceled dialog adds nothing. Otherwise, the selected value is cast to Attribute
            // and added as a single-value row.
            if (!dialog.isCanceled()) {
               Attribute attribute = (Attribute) ((PopupTreeDialog) dialog).getValueSelected();
               BaseTableRow row = new BaseTableRow(table);
               row.addValue(attribute);
               table.addRow(row);
            }
         }
      });
      popupTreeDialog.setVisible(true);
   }
}
