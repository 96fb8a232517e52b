/*
 * Shows one editable row per top-level business object definition that has a "dataSource"
 * attribute, and saves each row's choices back to DataSourceObject records. setDataSource rebuilds
 * the rows from the application's definitions and the data source's existing objects, and commit
 * walks every row in order. In each row, a check box marks whether the data source provides that
 * business object. Its action listener enables or disables the row's matching-algorithm and
 * subscription-option controls. On commit, a checked row creates or updates its record, and an
 * unchecked row deletes any record it already had.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Selection, searching, paging, queries and the action bar are all turned off, so the table only
 * works as an in-form editor.
 */
class DataSourceObjectsTable extends BaseTable {

   DataSourceObjectsTable() {
      super(DataSourceObject.DEFINITION);

      setActionBarVisible(false);
      setMultiSelectMode(false);
      setSearchable(false);
      setSelectable(false);
      setPageSize(0);
      setPagingBarVisible(false);
      setQueriesVisible(false);
      setRowSelectionColumnVisible(false);

      // The business object column holds the row's check box, not a class-name text field.
      addColumn(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME);
      addColumn(DataSourceObject.SUBSCRIPTION_OPTION);
      addColumn(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME);
   }

   /**
    * Ignores the argument so that neither the superclass nor later callers can turn the
    * row-selection column back on.
    */
   @Override
   public void setRowSelectionColumnVisible(boolean visible) {
      super.setRowSelectionColumnVisible(false);
   }

   /**
    * Clears the existing rows first, so calling this again replaces the rows rather than appending
    * to them.
    */
   void setDataSource(DataSource ds) {
      reset();

      int row = 0;
      for (BusinessObjectDefinition<? extends Persistent> bod : Application.getInstance().getTopLevelBusinessObjects()) {
         // Only definitions with a "dataSource" attribute get a row. For example, if three of five
         // top-level definitions have it, rows 0, 1 and 2 are built in the order the definitions
         // are returned.
         if (bod.isAttributeDefined("dataSource")) {
            // Yields the existing DataSourceObject for this definition, or null when the data
            // source does not yet provide it, and that leaves the row unchecked.
            DataSourceObject dso = ds.getObject(bod);
            addRow(new DataSourceObjectTableRow(this, row, ds, bod, dso));
            row++;
         }
      }
   }

   /**
    * Commits the rows one by one, and a PersistenceException from any row stops the loop, so later
    * rows are not committed.
    */
   void commit() throws PersistenceException {
      int numRows = getRowCount();

      for (int i = 0; i < numRows; i++) {
         DataSourceObjectTableRow row = (DataSourceObjectTableRow) getRow(i);
         row.commit();
      }
   }

   private final static class DataSourceObjectTableRow extends EditableTableRow implements BaseActionListener {

      /**
       * Holds the data source, the business object definition the row represents, and the stored
       * record, which stays null until a checked row is committed.
       */
      private DataSource _ds;
      private BusinessObjectDefinition<? extends Persistent> _bod;
      private DataSourceObject _dso;

      private DataSourceObjectTableRow(BaseTable table, int row, DataSource ds,
            BusinessObjectDefinition<? extends Persistent> bod, DataSourceObject dso) {
         super(table, row);

         _ds = ds;
         _bod = bod;
         _dso = dso;

         // Values are stored by position: 0 is the check box state, 1 is the matching algorithm
         // and 2 is the subscription option. createControl reads them back by these indexes.
         if (_dso == null) {
            addValue(false);
            addValue(null);
            addValue(null);
         } else {
            addValue(true);
            addValue(dso.getMatchingAlgorithmClassName());
            addValue(dso.getSubscriptionOption());
         }

         // Called with null to set the initial editability from the check box value before any
         // user action. The listener is attached only afterwards, so later toggles update the row
         // too.
         actionPerformed(null);
         FormControl boClassName = (FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME);
         boClassName.addActionListener(this);
      }

      @Override
      protected Component createControl(Attribute attribute) {
         FormControl ctrl = null;
         Object value = null;

         if (attribute == DataSourceObject.BUSINESS_OBJECT_CLASS_NAME) {
            ctrl = new CheckBoxControl();
            // The check box trailer shows the business object name, so the row's label comes from
            // the definition rather than from stored data.
            ctrl.setTrailer(_bod.getName());
            ctrl.setTrailerForeground(BaseColor.TABLE_DATA);
            ctrl.setMode(FormMode.EDIT);
            value = getValue(0);
         } else if (attribute == DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME) {
            ctrl = attribute.createDefaultControl();
            value = getValue(1);
         } else if (attribute == DataSourceObject.SUBSCRIPTION_OPTION) {
            ctrl = attribute.createDefaultControl();
            value = getValue(2);
         } else {
            // Any column besides the three added in the table constructor is rejected.
            throw new RMRuntimeException();
         }

         ctrl.setValue(value);

         return ctrl;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         Boolean selected = (Boolean) ((FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME))
               .getValue();
         boolean editable = false;
         // A null value counts as unchecked, so both dependent controls become read-only.
         if (selected != null && selected.booleanValue()) {
            editable = selected.booleanValue();
         }
         ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setEditable(editable);
         ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setEditable(editable);

      }

      @Override
      public void setTableMode(TableMode tableMode) {
         super.setTableMode(tableMode);
         try {
            switch (tableMode) {
               case FORM_EDIT:
                  ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setMode(FormMode.EDIT);
                  ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setMode(FormMode.EDIT);
                  break;
               // For any mode other than FORM_EDIT, both controls show in VIEW mode and
               // editability is recomputed from the check box. Exceptions from either step are
               // swallowed.
               default:
                  ((FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME)).setMode(FormMode.VIEW);
                  ((FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION)).setMode(FormMode.VIEW);
                  actionPerformed(null);
                  break;
            }
         } catch (Throwable e) {
         }
      }

      private void commit() throws PersistenceException {
         Boolean selected = (Boolean) ((FormControl) getControl(DataSourceObject.BUSINESS_OBJECT_CLASS_NAME))
               .getValue();
         if (selected != null && selected.booleanValue()) {
            // A first commit of a checked row creates the record and links it to the data source.
            // Later commits reuse _dso and update it.
            if (_dso == null) {
               _dso = DataSourceObject.DEFINITION.newInstance();
               _dso.setDataSource(_ds);
            }
            _dso.setBusinessObjectClassName(_bod.getClassName());
            FormControl matchingAlgorithm = (FormControl) getControl(DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME);
            _dso.setMatchingAlgorithmClassName((String) matchingAlgorithm.getValue());
            FormControl subscriptionOption = (FormControl) getControl(DataSourceObject.SUBSCRIPTION_OPTION);
            _dso.setSubscriptionOption((Integer) subscriptionOption.getValue());
            _dso.commit();
         } else if (_dso != null) {
            _dso.delete();
            PersistenceService.getInstance().commit();
         }
      }

   }

}
