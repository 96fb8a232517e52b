/*
 * Writes one type's table rows into a fresh Lucene index. build picks the content columns from the
 * definition's attributes and opens a writer over getIndexDirectory, replacing any old index
 * there. It then selects every row and turns each row into one document. Subclasses hook in
 * through the analyzer methods, the per-column metadata hook, the per-row data hook and
 * addDocumentContent. The directory is keyed by account id and search type, the same path that
 * LocalSearchManager resolves when it searches.
 */
package com.jalvolio.search;

import com.jalvolio.file.FileManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Builds the local (Lucene) search index of one type from its table: one document per row with
 * the fields id, type, title (display attribute), dataSource, the contents (the searchable
 * attributes) and what subclasses add. The index lives in
 * FileManager.getJalvolioHome()/index/ACCOUNT/TYPE.
 */
public abstract class IndexBuilder {

    private static final Logger s_log = Logger.getLogger(IndexBuilder.class.getName());

    /**
     * LocalSearchManager shares this value, so queries use the same Lucene version the indexes
     * were written with.
     */
    public static final Version version = Version.LUCENE_36;

    /**
     * Stored untokenised, so each document carries the row's id exactly as it was read.
     */
    public static final String ID_FIELD = "id";

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    /**
     * A null value selects the shared "all" directory.
     */
    private String _applicationAccountId;

    protected IndexBuilder(BusinessObjectDefinition<? extends Persistent> definition) {
        _definition = definition;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    public void setApplicationAccountId(Object applicationAccountId) {
        // Stored as text through String.valueOf, so a Long 42 becomes "42". LocalSearchManager
        // converts the application's account id the same way, so both name the same directory.
        _applicationAccountId = applicationAccountId == null ? null : String.valueOf(applicationAccountId);
    }

    public String getApplicationAccountId() {
        return _applicationAccountId;
    }

    /**
     * The directory of the index of the builder's type (and account).
     */
    public File getIndexDirectory() {
        return getIndexDirectory(_applicationAccountId, _definition);
    }

    public static File getIndexDirectory(String applicationAccountId, BusinessObjectDefinition<? extends Persistent> definition) {
        File root = new File(FileManager.getJalvolioHome(), "index");
        // Account "42" and search type "contact" give HOME/index/42/contact. A null account gives
        // HOME/index/all/contact.
        return new File(new File(root, applicationAccountId == null ? "all" : applicationAccountId), definition.getSearchType());
    }

    /**
     * The analyzer of the index: standard, with the per-field analyzers of the subclasses.
     */
    @SuppressWarnings("deprecation")
    public Analyzer getAnalyzer() {
        Map<String, Analyzer> perField = new HashMap<String, Analyzer>();
        // Fields named in the map get their own analyzer. Every other field, title and contents
        // included, uses StandardAnalyzer unless a subclass maps it.
        determineAnalyzerPerField(perField);
        PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(version), perField);
        // The deprecated hook runs after the wrapper exists, so it can add analyzers to the
        // wrapper directly.
        addAdditionalAnalyzers(_definition, analyzer);
        return analyzer;
    }

    /**
     * Adds analyzers by field name.
     */
    protected void determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField) {
    }

    /**
     * Adds analyzers to the wrapper directly.
     */
    @Deprecated
    protected void addAdditionalAnalyzers(BusinessObjectDefinition<? extends Persistent> bod, PerFieldAnalyzerWrapper analyzer) {
    }

    /**
     * Rebuilds the index from the table; answers the number of documents.
     */
    public int build() throws SearchException {
        Attribute idAttribute = _definition.getAttribute("id");
        Attribute display = _definition.getDisplayAttribute();
        // Keyed by translated form label, in attribute order. Only direct, mapped, searchable,
        // single-valued attributes other than id qualify. When two attributes share a label, the
        // later column replaces the earlier one but keeps the earlier one's position.
        Map<String, String> contentColumns = new LinkedHashMap<String, String>();
        for (Attribute attribute : _definition.getAttributes()) {
            if (attribute.getMappingType() == MappingType.DIRECT && attribute.getMapping() != null && attribute.isSearchable()
                    && !attribute.isCollection() && attribute != idAttribute)
                contentColumns.put(attribute.getFormLabel().getTranslatedText(), attribute.getMapping());
        }
        // Optional. A type without a dataSource attribute gets no data-source field.
        String dataSourceColumn = _definition.isAttributeDefined("dataSource") ? _definition.getAttribute("dataSource").getMapping() : null;
        File dir = getIndexDirectory();
        // Creates the account directory and the type directory before FSDirectory opens them.
        dir.mkdirs();
        int count = 0;
        IndexWriter writer = null;
        Statement st = null;
        try {
            Directory directory = FSDirectory.open(dir);
            IndexWriterConfig config = new IndexWriterConfig(version, getAnalyzer());
            // CREATE discards any index already in the directory. Each build is therefore a full
            // rebuild, and rows deleted from the table disappear from the index.
            config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
            writer = new IndexWriter(directory, config);
            st = PersistenceService.getInstance().getConnection().createStatement();
            // Reads every row of the mapped table. Columns are then fetched by their mapping
            // names.
            ResultSet rs = st.executeQuery("SELECT * FROM " + _definition.getTableMapping());
            int columns = rs.getMetaData().getColumnCount();
            // The metadata hook runs once per column, with 1-based indexes, before any row is
            // read.
            for (int i = 1; i <= columns; i++)
                initializeAdditionalColumnsResultSetMetaData(rs, i);
            while (rs.next()) {
                Document doc = new Document();
                // Id and type are not analysed, so lookups match them exactly. The type field is
                // the value LocalSearchManager's type filters compare against.
                doc.add(new Field(ID_FIELD, String.valueOf(rs.getObject(idAttribute.getMapping())), Field.Store.YES, Field.Index.NOT_ANALYZED));
                doc.add(new Field(SearchField.TYPE.getName(), _definition.getSearchType(), Field.Store.YES, Field.Index.NOT_ANALYZED));
                // A missing display attribute, an unmapped one, or a null value leaves the
                // document without a title.
                Object title = display == null || display.getMapping() == null ? null : rs.getObject(display.getMapping());
                if (title != null)
                    doc.add(new Field(SearchField.TITLE.getName(), String.valueOf(title), Field.Store.YES, Field.Index.ANALYZED));
                Object ds = dataSourceColumn == null ? null : rs.getObject(dataSourceColumn);
                if (ds != null)
                    doc.add(new Field(SearchField.DATA_SOURCE.getName(), String.valueOf(ds), Field.Store.YES, Field.Index.NOT_ANALYZED));
                // Null column values are left out, so they add nothing to the contents.
                Map<String, Object> contents = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, String> e : contentColumns.entrySet()) {
                    Object value = rs.getObject(e.getValue());
                    if (value != null)
                        contents.put(e.getKey(), value);
                }
                // The content hook runs first and the row hook second, both before the document is
                // written. A subclass can add fields in either one.
                addDocumentContent(contents, doc);
                readAdditionalColumnsData(doc, rs);
                writer.addDocument(doc);
                count++;
            }
            rs.close();
            // Closing the writer commits the index. The writer is then set to null so the finally
            // block does not close it a second time.
            writer.close();
            writer = null;
        } catch (IOException e) {
            throw new SearchException(e);
        } catch (SQLException e) {
            throw new SearchException(e);
        } finally {
            // Close errors are only logged. They cannot replace an exception already on its way
            // out, or the count about to be returned.
            try {
                if (st != null)
                    st.close();
                if (writer != null)
                    writer.close();
            } catch (Exception e) {
                s_log.error("Closing the index of " + _definition.getSearchType(), e);
            }
        }
        // The number of rows written, for example 0 for an empty table.
        return count;
    }

    /**
     * Adds the contents field: the values of the searchable attributes (by label).
     */
    protected void addDocumentContent(Map<String, Object> contents, Document doc) {
        // Values are joined with one space, in attribute order, and the labels are not written.
        // {Name=Ann, City=Oslo} gives "Ann Oslo". With no values, an empty contents field is still
        // added.
        StringBuilder sb = new StringBuilder();
        for (Object value : contents.values()) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(value);
        }
        // Stored so LocalSearchResults can highlight fragments of it, and analysed so its words
        // can be searched.
        doc.add(new Field(SearchField.CONTENTS.getName(), sb.toString(), Field.Store.YES, Field.Index.ANALYZED));
    }

    /**
     * Notes the result-set column at the index a subclass reads.
     */
    protected void initializeAdditionalColumnsResultSetMetaData(ResultSet rs, int currentIndex) throws SQLException {
    }

    /**
     * Adds fields from further columns of the row.
     */
    protected void readAdditionalColumnsData(Document doc, ResultSet rs) throws SQLException {
    }
}
