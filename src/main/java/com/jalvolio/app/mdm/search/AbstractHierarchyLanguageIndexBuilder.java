package com.jalvolio.app.mdm.search;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * This is the abstract parent class for Region and Category index builders since they are all have 4 more different languages besides
 * the default language.
 */
public abstract class AbstractHierarchyLanguageIndexBuilder extends VSMIndexBuilder {
    /**
     * These are one-based result set column indexes for each language name column. Zero means the
     * column was not found, and that language is skipped when rows are read.
     */
    private int _lang;
    private int _lang1;
    private int _lang2;
    private int _lang3;
    private int _lang4;
        
    public AbstractHierarchyLanguageIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
    }
    
    /**
     * Read additional column data from the result set according to the index document field definitions.
     * 
     * @param doc               The document.
     * @param rs                The result set that contains additional columns.
     */
    @Override
    protected void readAdditionalColumnsData(Document doc, ResultSet rs)
            throws SQLException {
        // Parent columns are added first, so the language fields follow whatever the base builder
        // writes.
        super.readAdditionalColumnsData(doc, rs);

        // Each language is independent. A missing column or an SQL NULL value only omits that
        // field from the document.
        String lang = null;
        if (_lang > 0) {
            lang = rs.getString(_lang);
            if (lang != null) {
                doc.add(new Field(VSMLanguageField.NAME_LANG.getName(), lang,
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }

        String lang1 = null;
        if (_lang1 > 0) {
            lang1 = rs.getString(_lang1);
            if (lang1 != null) {
                doc.add(new Field(VSMLanguageField.NAME_LANG_1.getName(), lang1,
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }

        String lang2 = null;
        if (_lang2 > 0) {
            lang2 = rs.getString(_lang2);
            if (lang2 != null) {
                doc.add(new Field(VSMLanguageField.NAME_LANG_2.getName(), lang2,
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }

        String lang3 = null;
        if (_lang3 > 0) {
            lang3 = rs.getString(_lang3);
            if (lang3 != null) {
                doc.add(new Field(VSMLanguageField.NAME_LANG_3.getName(), lang3,
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }

        String lang4 = null;
        if (_lang4 > 0) {
            lang4 = rs.getString(_lang4);
            if (lang4 != null) {
                doc.add(new Field(VSMLanguageField.NAME_LANG_4.getName(), lang4,
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }
    }
    
    /**
     * Initialize additional column metadata from the result set.
     * 
     * @param rs                The result set that contains additional columns.
     * @param currentIndex      The index of the additional column to be initialized.
     */
    protected void initializeAdditionalColumnsResultSetMetaData(ResultSet rs, int currentIndex)
            throws SQLException {
        // On DB2 the column label is matched instead of the column name; other dialects use the
        // name.
        String columnName = rs.getMetaData().getColumnName(currentIndex);
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            columnName = rs.getMetaData().getColumnLabel(currentIndex);
        }
        // The < 1 guard keeps the first matching column, so a repeated name never moves the index.
        // Matching ignores case.
        if ((_lang < 1) && (columnName.equalsIgnoreCase(VSMLanguageField.NAME_LANG
                .getName()))) {
            _lang = currentIndex;
        }
        if ((_lang1 < 1) && (columnName
                .equalsIgnoreCase(VSMLanguageField.NAME_LANG_1.getName()))) {
            _lang1 = currentIndex;
        }
        if ((_lang2 < 1) && (columnName
                .equalsIgnoreCase(VSMLanguageField.NAME_LANG_2.getName()))) {
            _lang2 = currentIndex;
        }
        if ((_lang3 < 1) && (columnName
                .equalsIgnoreCase(VSMLanguageField.NAME_LANG_3.getName()))) {
            _lang3 = currentIndex;
        }
        if ((_lang4 < 1) && (columnName
                .equalsIgnoreCase(VSMLanguageField.NAME_LANG_4.getName()))) {
            _lang4 = currentIndex;
        }
    }
}
