package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * The table used by {@link TOUContentUrlGroup}.
 */
class TOUContentUrlTable extends BaseTable {

    /**
     * Static, so every table shares one map, and each new table reloads it from the database.
     */
    private static Map<String, Message> _enabledLanguages = null;
    
    TOUContentUrlTable() {
        super(TermsOfUseContent.DEFINITION);

        // Language
        BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
        // Fixed width for the language column; the URL column takes its default width.
        langColumn.setWidth(new Extent(200));
        
        // URL
        addColumn(TermsOfUseContent.URL);
        
        setActionBarVisible(false);
        setMultiSelectMode(false);
        setSearchable(false);
        setSelectable(false);
        // Page size, paging bar and selection are all turned off. The table always shows exactly
        // one row per enabled language.
        setPageSize(0);
        setPagingBarVisible(false);
        setQueriesVisible(false);
        setRowSelectionColumnVisible(false);

        // Loaded before any row is built. setTerm and each row's language drop-down both read this
        // map.
        _enabledLanguages = TOUContentUtil.getEnabledLanguages();

        // With the data actions gone, rows can't be added or removed by hand. The row set always
        // comes from setTerm.
        removeAllDataActions();
    }
    
    @Override
    public void setRowSelectionColumnVisible(boolean visible) {
        // The argument is ignored, so the selection column stays hidden even when the base class
        // asks to show it.
        super.setRowSelectionColumnVisible(false);
    }
    
    void setTerm(TermsOfUse term) {
        // Start over so that no stale rows remain.
        reset();

        // Row indexes follow the map's insertion order, which is the order of the language query.
        int row = 0;
        // We need 1 row for each enabled language
        for (String langCode: _enabledLanguages.keySet()) {
            TermsOfUseContent termContent = null;
            // Content is looked up per language code, so a language with no record gets a row with
            // an empty URL.
            if (term.isSaved()) {
                // Only a saved term can have existing content.
                termContent = term.getTermContent(langCode);
            }
            
            boolean required = false;
            // en_US is always required
            if ("en_US".equalsIgnoreCase(langCode)) {
                required = true;
            }
            
            // Add a row for this term content
            addRow(new TOUContentTableRow(this, row, term, termContent, langCode, required));
            row++;
        }
    }
    
    /**
     * Saves every row in display order. The first PersistenceException stops the loop, and later
     * rows are not committed.
     */
    void commit(TermsOfUse term) throws PersistenceException {
        int numRows = getRowCount();
        for (int i=0; i<numRows; i++) {
            TOUContentTableRow row = (TOUContentTableRow)getRow(i);
            // The term is set again before each commit, so any new content record points at the
            // term passed here, not the one shown when the table was filled.
            row.setTerm(term);
            row.commit();
        }
    }
    
    
    /**
     * This table row represents the contents of an existing {@link TermsOfUseContent}
     * record, or the contents that <i>should</i> exist for the specified
     * {@link TermsOfUse}. It shows the {@link TermsOfUseContent#LANGUAGE} and
     * its corresponding {@link TermsOfUseContent#URL} which could be empty 
     * if no value has been supplied yet.
     */
    private static final class TOUContentTableRow extends EditableTableRow
    implements BaseActionListener {
        
        private TermsOfUse _term;
        private TermsOfUseContent _termContent;
        private String _langCode;
        private FormControl _requiredUrlCtrl = null;
        private FormControl _requiredLangCtrl = null;
        // Which row has mandatory languages and its corresponding url
        private int _requiredRow = -1;
        
        private TOUContentTableRow(
            BaseTable table,
            int row,
            TermsOfUse term,
            TermsOfUseContent termContent,
            String langCode,
            boolean required
        ) {
            // The order of addValue calls matters: index 0 is the language and index 1 is the URL,
            // and createControl reads them back by those indexes.
            super(table, row);
            _term = term;
            _termContent = termContent;
            _langCode = langCode;

            if (required) {
                _requiredRow = row;
            }

            if (_termContent == null) {
                // There is no TermsOfUseContent record, but we need to add the
                // language column value accordingly.
                addValue(_langCode); // Language
                addValue(null); // URL
            }
            else {
                addValue(_langCode); // Language
                addValue(_termContent.getUrl()); // URL
            }
            
            // Called with no event, purely so the URL control is made editable as soon as the row
            // is built.
            actionPerformed(null);
        }
        
        @Override
        protected Component createControl(Attribute attribute) {
            FormControl ctrl = null;
            Object value = null;
            
            if (attribute == TermsOfUseContent.LANGUAGE) {
                ctrl = attribute.createDefaultControl();
                SelectControl languageCtrl = (SelectControl)ctrl;
                // Every enabled language is offered as an option, but the control is view-only, so
                // the row's language can't be changed.
                for (String langCode : _enabledLanguages.keySet()) {
                    languageCtrl.addOption(langCode, _enabledLanguages.get(langCode));
                }
                // Keep the language control as disabled
                ctrl.setMode(FormMode.VIEW);
                value = getValue(0);
                if(getRow() == _requiredRow) {
                    // save the language code control at the required row
                    _requiredLangCtrl = ctrl;
                }
            }
            else if (attribute == TermsOfUseContent.URL) {
                ctrl = attribute.createDefaultControl();
                ctrl.setMode(FormMode.EDIT);
                if(getRow() == _requiredRow) {
                    // Save the URL code control at the required row so it
                    // can be marked required in form-edit mode
                    _requiredUrlCtrl = ctrl;
                }
                // The value comes from index 1, the URL added in the constructor, which may be
                // null.
                value = getValue(1);
            }
            else {
                throw new RMRuntimeException();
            }
            ctrl.setValue(value);
            return ctrl;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The URL control is always editable.
            ((FormControl)getControl(TermsOfUseContent.URL)).setEditable(true);
        }
        
        /**
         * @see com.jalvolio.ui.table.EditableTableRow#setTableMode(com.jalvolio.ui.table.TableMode)
         */
        @Override
        public void setTableMode(TableMode tableMode) {
            // The base class runs first, then the URL mode is overridden. In FORM_EDIT the saved
            // required controls are also flagged. Any exception here is swallowed and the mode is
            // left as far as it got.
            super.setTableMode(tableMode);
            
            // We'll override and take control in order to configure the
            // form controls as appropriate
            try {
                switch (tableMode) {
                    case FORM_EDIT:
                        ((FormControl)getControl(TermsOfUseContent.URL)).setMode(FormMode.EDIT);
                        _requiredUrlCtrl.setRequired(true);
                        _requiredLangCtrl.setRequired(true);
                        break;
                    default:
                        ((FormControl)getControl(TermsOfUseContent.URL)).setMode(FormMode.VIEW);
                        break;
                }
            }
            catch (Throwable t) {
                // Do nothing
            }
        }

        /**
         * Sets the {@link TermsOfUse} that the upcoming {@link #commit()}
         * operation should reference.
         */
        
        public void setTerm(TermsOfUse term) {
            _term = term;
        }
        
        /**
         * A row with no existing record creates a new one for _term, so setTerm must be called
         * before this.
         */
        private void commit() throws PersistenceException {
            if (_termContent == null) {
                _termContent = TermsOfUseContent.DEFINITION.newInstance();
                _termContent.setTerm(_term);
            }

            
            FormControl url = (FormControl)getControl(TermsOfUseContent.URL);
            String value = (String)url.getValue(); 
            // The "javascript" check runs after cleanUp, so it applies to the text that would
            // actually be stored. The match ignores case, so "JavaScript:" also becomes null.
            value = HtmlUtil.cleanUp(value);
            // Don't save anything with the word javascript in it, to keep
            // scripts out of the URL.
            if (value != null && value.toLowerCase().indexOf("javascript") != -1) {
                value = null;
            }
            _termContent.setUrl(value);
   
            FormControl language = (FormControl) getControl(
                TermsOfUseContent.LANGUAGE);
            // The language is read from the control, not from _langCode. The two agree because the
            // control starts with the row's value and can't be edited.
            _termContent.setLanguage((String) language.getValue());
            
            // Commits only this record. Every row commits on its own.
            _termContent.commit();
        }
    }

}
