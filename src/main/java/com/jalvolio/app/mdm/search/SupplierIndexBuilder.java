package com.jalvolio.app.mdm.search;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchField;
import com.jalvolio.ui.app.Application;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * A specific implementation of supplier index builder that is used to build index for Supplier business object data.
 */
public class SupplierIndexBuilder extends VSMIndexBuilder {
    
    /**
     * These are one-based result set column indexes, and zero means the column was not found.
     * Title2 and title3 are both set from the Company_Name column.
     */
    private int _title2;
    private int _title3;
    private int _street1;
    private int _city;
    private int _postalCode;

    public SupplierIndexBuilder() {
        super(Supplier.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
    /**
     * Overwrite this method to add title field specific analyzer per field to the existing analyzer map.
     */
    @Override
    protected void determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField){
        // With the stop filter enabled, title and title2 get the stop-word-filtering analyzers.
        // Title3 always uses VSMTitle3Analyzer, whatever the flag.
        if (!_enableStopFilter) {
            analyzerPerField.put(SearchField.TITLE.getName(), new VSMNameAnalyzer());
        } else{
            analyzerPerField.put(SearchField.TITLE.getName(), new VSMNameAnalyzerWithCustomStopWordsFilter());
        }
        if (!_enableStopFilter) {
            analyzerPerField.put(SearchField.TITLE2.getName(), new VSMTitle2Analyzer());
        } else{
            analyzerPerField.put(SearchField.TITLE2.getName(), new VSMTitle2AnalyzerWithCustomStopWordsFilter());
        }
        // Title3 has no stop-word variant here, so the same company name can match through title3
        // even when stop words are removed from title2.
        analyzerPerField.put(SearchField.TITLE3.getName(), new VSMTitle3Analyzer());
    }
    
    /**
     * You may also plug in some additional analyzers for some specific fields of 
     * certain business objects. This is similar to the method 
     * determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField) but it
     * provides more flexibility since you may specifically add some analyzers for
     * certain business objects.
     * 
     * You MUST be very careful with this method since adding additional analyzers
     * allows you to take full control the index building and query parsing of
     * the fields. Once you add some additional analyzers, you must make sure that 
     * you behave consistently with index building and query parsing including
     * all synonym, locale and parser implementations etc.
     * 
     * @param bod                  The business object definition.
     * @param analyzer             The PerFieldAnalyzerWrapper wrapper to add this analyzer to.
     */
    @Override
    @Deprecated
    protected void addAdditionalAnalyzers(BusinessObjectDefinition<? extends Persistent> bod,
            PerFieldAnalyzerWrapper analyzer){
        // Delegates unchanged to the parent hook; no supplier-specific analyzers are added.
        super.addAdditionalAnalyzers(bod, analyzer);
    }
    
    /**
     * Read additional column data from the result set according to the document field definitions.
     * 
     * @param doc               The document.
     * @param rs                The result set that contains additional columns.
     */
    @Override
    protected void readAdditionalColumnsData(Document doc, ResultSet rs) throws SQLException {
        super.readAdditionalColumnsData(doc, rs);
        String title2 = null;
        if (_title2 > 0) {
            title2 = rs.getString(_title2);
            if (title2!=null) {
                // The value is lowercased here, before the field analyzer sees it.
                doc.add(new Field(SearchField.TITLE2.getName(), title2.toLowerCase(), Field.Store.YES,
                        Field.Index.ANALYZED));
            }
        }
        String title3 = null;
        if (_title3 > 0) {
            title3 = rs.getString(_title3);
            if (title2!=null) {
                doc.add(new Field(SearchField.TITLE3.getName(), title3.toLowerCase(), 
                        Field.Store.YES, Field.Index.ANALYZED));
            }
        }
        String address = null;
        if (_street1 > 0) {
            // Street, city and postal code are joined with single spaces. Street "A", city "B" and
            // code "C" become "a b c" after lowercasing. City and postal code are read only when a
            // street column was found.
            address = rs.getString(_street1);
            if (_city > 0) {
                address = appendPart(address, rs.getString(_city));
            }
            if (_postalCode > 0) {
                address = appendPart(address, rs.getString(_postalCode));
            }
            if (address!=null) {
                doc.add(new Field(SearchField.ADDRESS.getName(), address.toLowerCase(), Field.Store.YES,
                        Field.Index.ANALYZED));
            }
        }
    }
      
    /**
     * Initialize additional column metadata from the result set.
     * 
     * @param rs                The result set that contains additional columns.
     * @param currentIndex      The index of the additional column to be initialized.
     */
    protected void initializeAdditionalColumnsResultSetMetaData(ResultSet rs, int currentIndex) throws SQLException {
        // On DB2 the column label is matched instead of the column name; other dialects use the
        // name.
        String columnName = rs.getMetaData().getColumnName(currentIndex);
        if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
            columnName = rs.getMetaData().getColumnLabel(currentIndex);
        }
        // Both title indexes latch onto the first Company_Name column. Title2 and title3 therefore
        // index the same text through different analyzers.
        if ((_title2 < 1) && (columnName.equalsIgnoreCase("Company_Name"))) {
            _title2 = currentIndex;
        }
        if ((_title3 < 1) && (columnName.equalsIgnoreCase("Company_Name"))) {
            _title3 = currentIndex;
        }
        // Each index keeps its first match, so repeated column names are ignored. Matching ignores
        // case.
        if ((_street1 < 1) && (columnName.equalsIgnoreCase("Street_1"))) {
            _street1 = currentIndex;
        }
        if ((_city < 1) && (columnName.equalsIgnoreCase("City"))) {
            _city = currentIndex;
        }
        if ((_postalCode < 1) && (columnName.equalsIgnoreCase("Postal_Code"))) {
            _postalCode = currentIndex;
        }
    }

    private static String appendPart(String text, String part) {
        if (part == null) {
            return text;
        }
        return (text == null) ? part : text + " " + part;
    }

}
