/*
 * Lets the user pick an organization, look up the RFx information fields that match a criteria
 * builder supplied by the caller, and choose one of them from a single-select results table. The
 * constructor lays out the organization form, a search button and the results table, and starts
 * with OK disabled. Pressing search runs doSearch, which builds criteria for the chosen
 * organization, calls the sourcing event helper and fills the table. Selecting a row enables OK,
 * and a table action event confirms the dialog, after which the caller can read getSelectedRow and
 * getSearchedOrganization.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.RfxInfoField;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria.RfxInfoFieldLookupCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class RFXInfoFieldSearchDialog extends BaseDialog implements BaseTableListener {
    private static final long		serialVersionUID	    = 1L;
    private BaseTable				_table				    = null;
    private RFXInfoFieldOrganizationSearchForm   _orgSearchForm               = null;
    private Organization            _searchedOrganization       = null;
    
    /**
     * Supplied by the caller; besides building criteria for each organization, its type, control
     * type and format decide the text in every row's Type column.
     */
    private RfxInfoFieldLookupCriteria.RfxInfoFieldBuilder _criteriaBuilder;
    
    public RFXInfoFieldSearchDialog(RfxInfoFieldLookupCriteria.RfxInfoFieldBuilder criteriaBuilder) {
        super(MessagePGM.RFX_INFORMATION_FIELD_SEARCH, 900, 500, true, Buttons.OK_CANCEL);
        _criteriaBuilder    = criteriaBuilder;
        
        Column col = new Column();
        Row row = new Row();

        RowLayoutData rld = new RowLayoutData();
        rld.setWidth(new Extent(100, 2));
        rld.setInsets(new Insets(0, 5, 0, 0));
        _orgSearchForm  = new RFXInfoFieldOrganizationSearchForm();
        _orgSearchForm.setLayoutData(rld);
        row.add(_orgSearchForm);

        RowLayoutData rld2 = new RowLayoutData();
        rld2.setAlignment(BaseAlignment.SOUTHEAST);
        rld2.setInsets(new Insets(10, 0, 0, 10));

        BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
        search.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doSearch();
            }
        });
        search.setLayoutData(rld2);

        row.add(search);

        col.add(row);
        layoutSearchTable(col);
        
        // OK stays disabled until selectionChanged sees a selected row, so the dialog cannot be
        // confirmed with nothing chosen.
        setOkButtonEnabled(false);
    }

    /**
     * Runs one lookup for the organization currently in the form. With results, the table rows are
     * replaced and the organization is remembered as the searched one. A helper failure or a
     * missing organization only shows an error dialog and leaves the table untouched.
     */
    private void doSearch() {
        Organization org    = getOrganization();
        if ( org != null ) {
            RfxInfoFieldLookupCriteria  criteria    = _criteriaBuilder.build(org);
            List<RfxInfoField> results = new ArrayList<RfxInfoField>();
            try {
                results = SourcingEventHelperFactory.getHelperInstance().getRFxInformationFields(criteria);
                if (results.size() != 0) {
                    List<BaseTableRow>	rows		= new ArrayList<BaseTableRow>();
                    for (RfxInfoField field : results) {
                        BaseTableRow row = new BaseTableRow(_table);
                        row.addValue(field.getName());
                        // Values are added in the column order of RfxInfoFieldTable (name, default
                        // name, code, type, description); the default name is the translation
                        // under the "default" key, or null when the field has no translation map.
                        row.addValue((field.getNameTranslation() == null ? null : field.getNameTranslation().get("default")));
                        row.addValue(field.getCode());
                        // The type cell comes from the builder, not from the field, so every row
                        // shows the same type.
                        row.addValue(getSearchType());
                        row.addValue(field.getDescription());
                        rows.add(row);
                    }
                    _table.setRows(rows);
                    _searchedOrganization = org;
                } else {
                    // An empty result clears rows from an earlier search, but
                    // _searchedOrganization keeps its earlier value.
                    _table.reset();
                }
            } catch (RMException ex) {
                      new MessageDialog(Message.ERROR, MessagePGM.SOURCING_RFX_FIELD_API_ERROR, Buttons.OK).setVisible(true);
            }
        } else {
            new MessageDialog(Message.ERROR, MessagePGM.ORG_REQUIRED_FOR_SEARCH, Buttons.OK).setVisible(true);             
        }
    }
    /**
     * Reads the organization straight from the form's control, so it reflects the current choice
     * even if no search has been run for it.
     */
    Organization getOrganization() {
        return (Organization) _orgSearchForm.getOrganizationControl().getValue();
    } 

    /**
     * Returns the organization whose fields the table lists, which may differ from the one chosen
     * since.
     */
    Organization getSearchedOrganization() {
        return _searchedOrganization;
    }
    
    /**
     * Maps the builder's simple type, refined by control type for strings and by format for
     * doubles, to a label. For example, STRING with MULTI_SELECT gives STRING_MULTI_SELECT, STRING
     * with any other control type gives STRING, and DOUBLE with CURRENCY format gives CURRENCY.
     * Types not listed return null.
     */
    private Message getSearchType() {
        if (com.jalvolio.metadata.SimpleType.STRING == _criteriaBuilder.getType()) {
            if (com.jalvolio.metadata.ControlType.MULTI_SELECT == _criteriaBuilder.getControlType()) {
                return MessagePGM.STRING_MULTI_SELECT;
            } else if (com.jalvolio.metadata.ControlType.SELECT == _criteriaBuilder.getControlType())  {
                return MessagePGM.STRING_SINGLE_SELECT;
            } else {
                return Message.STRING;
            }
        } else if (com.jalvolio.metadata.SimpleType.DOUBLE == _criteriaBuilder.getType()) {
            if (com.jalvolio.metadata.format.Format.CURRENCY == _criteriaBuilder.getFormat()) {
                return Message.CURRENCY;
            }
            else {
                return Message.DOUBLE;
            }
        } else if (com.jalvolio.metadata.SimpleType.DATE == _criteriaBuilder.getType()) {
            return Message.DATE;
        } else if (com.jalvolio.metadata.SimpleType.INTEGER == _criteriaBuilder.getType()) {
            return Message.INTEGER;
        } else if (com.jalvolio.metadata.SimpleType.BOOLEAN == _criteriaBuilder.getType()) {
            return Message.BOOLEAN;
        } else {
            return null;
        }
    }
    /**
     * create Layout for search table...
     *
     * @param col
     */
    private void layoutSearchTable(Column col) {
        CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(MessagePGM.MATCHING_RESULTS);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 10, 10, 0));
        tableLabel.setLayoutData(cld);
        col.add(tableLabel);

        _table = new RfxInfoFieldTable();
        _table.addListener(this);

        ColumnLayoutData cld2 = new ColumnLayoutData();
        cld2.setInsets(new Insets(10, 0, 0, 0));
        _table.setLayoutData(cld2);


        col.add(_table);

        setContent(col);
    }
    /**
     * return the selected row from the search table...
     */
    public BaseTableRow getSelectedRow() {
        if (_table.getSelectionCount() > 0) {
            return (BaseTableRow) _table.getRow(_table.getSelectedRow());
        } else {
            return null;
        }
    }

    public void newObjectCreated(Persistent object) {
    }

    @Override
    public void tableChanged(BaseTableEvent e) {
    }

    @Override
    public void tableStyleChanged(BaseTableEvent e) {
    }

    /**
     * Keeps OK in step with the selection: enabled while at least one row is selected, disabled
     * otherwise.
     */
    @Override
    public void selectionChanged(BaseTableEvent e) {
        if (_table.getSelectionCount() > 0) {
            setOkButtonEnabled(true);
        } else {
            setOkButtonEnabled(false);
        }
    }

    /**
     * A table action event confirms the dialog just as OK would.
     */
    @Override
    public void actionPerformed(BaseTableEvent e) {
        super.doOK();
    }
}
