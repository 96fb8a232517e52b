package com.jalvolio.batch.generic;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.BaseForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The upload engine: reads the upload's CSV file (first row = column labels) row by row, matches
 * the columns to the upload definition (by label, else by position), turns each row into lookup
 * values (columns used "lookup") and update values by attribute name, and has the subclass create
 * or update the object (uploadRow). Each row is its own transaction; a failing row is rolled
 * back and recorded ("Row n: reason"), a skipped row likewise. Rows are handled in batches
 * (getBatchSize()) when batch updates are supported; onPostBatchCommit runs after each batch.
 * The upload's status (in_progress, completed, failed), times, counts and errors are stored on it.
 */
public abstract class GenericBatchProcessor extends BatchProcessor {

    private static final Logger s_log = Logger.getLogger(GenericBatchProcessor.class.getName());

    /** isCreateOrUpdate value of a new object. */
    public static final int CREATE = 0;
    /** isCreateOrUpdate value of an existing object. */
    public static final int UPDATE = 1;

    public static final String USAGE_LOOKUP = "lookup";
    public static final String USAGE_IGNORE = "ignore";

    public static final String STATUS_IN_PROGRESS = "in_progress";
    public static final String STATUS_COMPLETED = "completed";
    public static final String STATUS_FAILED = "failed";

    /** The type of the objects the upload writes. */
    protected BusinessObjectDefinition _bod;

    private BatchUpload _batchUpload;
    private BatchUploadDefinition _uploadDefinition;
    private final LinkedHashMap<String, BatchUploadColumnDefinition> _columnsByLabelOrIndex = new LinkedHashMap<String, BatchUploadColumnDefinition>();
    private final HashMap<String, Integer> _columnIndexes = new HashMap<String, Integer>();
    private final LinkedHashMap<String, BatchUploadColumnDefinition> _collectionAttributes = new LinkedHashMap<String, BatchUploadColumnDefinition>();
    private HashMap<String, Object> _valuesByIndexOrLabel = new HashMap<String, Object>();
    private HashMap<String, Object> _lookupValues = new HashMap<String, Object>();
    private HashMap<String, Object> _updateValues = new HashMap<String, Object>();
    private final Set<LookupBatchCacheEntry> _batchLookups = new HashSet<LookupBatchCacheEntry>();
    private Persistent _savedObject;
    private Persistent _createdOrUpdatedObject;
    private boolean _supportBatchUpdates;
    private int _batchSize;
    private boolean _enableFieldTracking = true;

    private int _rowCount;
    private int _createdCount;
    private int _updatedCount;
    private int _errorCount;
    private int _skippedCount;
    private final List<Message> _errors = new ArrayList<Message>();

    // ------------------------------------------------------------------ the upload

    public void upload(BatchUpload batchUpload) throws UploadException {
        _batchUpload = batchUpload;
        _uploadDefinition = batchUpload.getUploadDefinition();
        if (_uploadDefinition != null && _uploadDefinition.getObjectClassName() != null)
            _bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(_uploadDefinition.getObjectClassName());
        else
            _bod = getBusinessObjectDefinition();
        _rowCount = _createdCount = _updatedCount = _errorCount = _skippedCount = 0;
        _errors.clear();
        setUploadValue("status", STATUS_IN_PROGRESS);
        setUploadValue("startTime", new Date());
        saveUpload();
        BatchUploadContext.setBatchJob(true);
        boolean failed = true;
        try {
            processRows(readRows());
            failed = false;
        } catch (UploadException | RuntimeException e) {
            // why the file failed as a whole is its Error Message too, not only in the log
            _errors.add(new Message(e.getMessage() == null ? e.toString() : e.getMessage()));
            throw e;
        } finally {
            BatchUploadContext.setBatchJob(false);
            setUploadValue("status", failed ? STATUS_FAILED : STATUS_COMPLETED);
            setUploadValue("endTime", new Date());
            setUploadValue("rowCount", Integer.valueOf(_rowCount));
            setUploadValue("createdCount", Integer.valueOf(_createdCount));
            setUploadValue("updatedCount", Integer.valueOf(_updatedCount));
            setUploadValue("errorCount", Integer.valueOf(_errorCount));
            setUploadValue("skippedCount", Integer.valueOf(_skippedCount));
            if (!_errors.isEmpty())
                _batchUpload.setErrorMessage(new ArrayList<Message>(_errors));
            saveUpload();
        }
    }

    public BatchUpload getBatchUpload() {
        return _batchUpload;
    }

    public BatchUploadDefinition getUploadDefinition() {
        return _uploadDefinition;
    }

    private void setUploadValue(String name, Object value) {
        if (BatchUpload.DEFINITION.isAttributeDefined(name))
            _batchUpload.setValue(BatchUpload.DEFINITION.getAttribute(name), value, false);
    }

    private Object getDefinitionValue(String name) {
        if (_uploadDefinition == null || !BatchUploadDefinition.DEFINITION.isAttributeDefined(name))
            return null;
        return _uploadDefinition.getValue(BatchUploadDefinition.DEFINITION.getAttribute(name), false);
    }

    private void saveUpload() throws UploadException {
        try {
            PersistenceService ps = PersistenceService.getInstance();
            ps.saveOrUpdate(_batchUpload);
            ps.commit();
        } catch (PersistenceException e) {
            throw new UploadException(e);
        }
    }

    /**
     * The upload's file: the one named by its fileName, else the file in its attachment directory.
     */
    protected File getUploadFile() throws UploadException {
        Object name = BatchUpload.DEFINITION.isAttributeDefined("fileName")
            ? _batchUpload.getValue(BatchUpload.DEFINITION.getAttribute("fileName"), false) : null;
        if (name != null)
            return FileManager.resolve(name.toString());
        File dir = FileManager.resolve(AttachmentUtil.getActualAttachmentDirectory(_batchUpload));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile())
                    return f;
            }
        }
        throw new UploadException(new Message("No file found for batch upload {0}").args(String.valueOf(_batchUpload.getId())));
    }

    /**
     * Reads the file into rows and matches its columns to the definition's columns.
     */
    protected List<UploadRow> readRows() throws UploadException {
        List<BatchUploadColumnDefinition> definitions = new ArrayList<BatchUploadColumnDefinition>();
        if (_uploadDefinition != null && _uploadDefinition.getColumnDefinitions() != null)
            definitions.addAll(_uploadDefinition.getColumnDefinitions());
        Collections.sort(definitions, new Comparator<BatchUploadColumnDefinition>() {
            public int compare(BatchUploadColumnDefinition a, BatchUploadColumnDefinition b) {
                return Integer.compare(position(a), position(b));
            }
        });
        List<UploadRow> rows = new ArrayList<UploadRow>();
        InputStream in = null;
        CsvIterator iter = null;
        try {
            in = new FileInputStream(getUploadFile());
            iter = new CsvIterator(in, true, ',');
            List<String> header = iter.getHeader() == null ? new ArrayList<String>() : iter.getHeader();
            mapColumns(definitions, header);
            while (iter.hasNext()) {
                FileRow fileRow = iter.next();
                LinkedHashMap<String, Object> raw = new LinkedHashMap<String, Object>();
                for (String key : _columnsByLabelOrIndex.keySet()) {
                    String name = _columnsByLabelOrIndex.get(key).getAttributeName();
                    if (name != null)
                        raw.put(name, fileRow.getString(_columnIndexes.get(key).intValue()));
                }
                rows.add(new UploadRow(fileRow, raw));
            }
        } catch (IOException e) {
            throw new UploadException(e);
        } finally {
            if (iter != null)
                iter.close();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return rows;
    }

    private static int position(BatchUploadColumnDefinition d) {
        return d.getColumnPosition() == null ? Integer.MAX_VALUE : d.getColumnPosition().intValue();
    }

    private void mapColumns(List<BatchUploadColumnDefinition> definitions, List<String> header) throws UploadException {
        _columnsByLabelOrIndex.clear();
        _columnIndexes.clear();
        _collectionAttributes.clear();
        List<Message> errors = new ArrayList<Message>();
        for (BatchUploadColumnDefinition definition : definitions) {
            String label = definition.getColumnLabel();
            int index = -1;
            for (int i = 0; label != null && i < header.size(); i++) {
                if (header.get(i).trim().equalsIgnoreCase(label.trim())) {
                    index = i;
                    break;
                }
            }
            String key = label;
            if (index < 0) {
                int pos = position(definition);
                if (pos != Integer.MAX_VALUE && pos >= 1 && pos <= header.size()) {
                    index = pos - 1;
                    key = String.valueOf(pos);
                }
            }
            if (index < 0) {
                if (!ignoreColumnDefinitionForIndexValidaiton(definition))
                    errors.add(new Message("Column {0} is not in the file").args(label));
                continue;
            }
            _columnsByLabelOrIndex.put(key, definition);
            _columnIndexes.put(key, Integer.valueOf(index));
            String name = definition.getAttributeName();
            if (name != null && isCollectionPath(name))
                _collectionAttributes.put(key, definition);
        }
        if (!errors.isEmpty())
            throw new UploadException(new Message(errors.toString()));
    }

    private boolean isCollectionPath(String name) {
        int dot = name.indexOf('.');
        String first = dot < 0 ? name : name.substring(0, dot);
        if (!_bod.isAttributeDefined(first))
            return false;
        return _bod.getAttribute(first).isCollection();
    }

    /**
     * Whether a column of the definition may be missing from the file.
     */
    protected boolean ignoreColumnDefinitionForIndexValidaiton(BatchUploadColumnDefinition batchUploadColumnDefinition) {
        return batchUploadColumnDefinition.getAttributeName() == null
            || USAGE_IGNORE.equals(batchUploadColumnDefinition.getColumnUsage());
    }

    private void processRows(List<UploadRow> rows) {
        List<UploadRow> pending = rows;
        while (!pending.isEmpty()) {
            int size = _supportBatchUpdates ? Math.max(1, getBatchSize()) : pending.size();
            List<UploadRow> deferred = new ArrayList<UploadRow>();
            List<UploadRow> committed = new ArrayList<UploadRow>();
            _batchLookups.clear();
            doBeforeProcessRows(pending, _supportBatchUpdates);
            int taken = 0;
            for (UploadRow row : pending) {
                if (taken >= size || (_supportBatchUpdates && taken > 0 && !isIncludedInCurrentBatch(row))) {
                    deferred.add(row);
                    continue;
                }
                if (_supportBatchUpdates && taken == 0)
                    isIncludedInCurrentBatch(row);
                taken++;
                if (processRow(row))
                    committed.add(row);
            }
            try {
                onPostBatchCommit(committed);
            } catch (PersistenceException e) {
                s_log.error("Batch commit of upload failed", e);
                recordError(null, e);
                PersistenceService.getInstance().rollback();
            }
            pending = deferred;
        }
    }

    /**
     * Runs one row in its own transaction; answers whether it was stored.
     */
    private boolean processRow(UploadRow row) {
        _rowCount++;
        _savedObject = null;
        _createdOrUpdatedObject = null;
        _valuesByIndexOrLabel = new HashMap<String, Object>();
        FileRow fileRow = row.getFileRow();
        for (String key : _columnsByLabelOrIndex.keySet())
            _valuesByIndexOrLabel.put(key, fileRow.getString(_columnIndexes.get(key).intValue()));
        PersistenceService ps = PersistenceService.getInstance();
        try {
            uploadRow(row);
            ps.commit();
            if (row.wasCreated())
                _createdCount++;
            else if (row.wasUpdated())
                _updatedCount++;
            return true;
        } catch (UploadRowSkippedException e) {
            ps.rollback();
            onUploadRowRollback();
            _skippedCount++;
            _errors.add(new Message("Row {0} skipped: {1}").args(String.valueOf(row.getLineNumber()), e.getMessage()));
        } catch (Exception e) {
            ps.rollback();
            onUploadRowRollback();
            s_log.debug("Upload row " + row.getLineNumber() + " failed", e);
            recordError(row, e);
        }
        return false;
    }

    private void recordError(UploadRow row, Exception e) {
        _errorCount++;
        String text = e.getMessage() == null ? e.toString() : e.getMessage();
        _errors.add(new Message("Row {0}: {1}").args(row == null ? "-" : String.valueOf(row.getLineNumber()), text));
    }

    // ------------------------------------------------------------------ per row, for subclasses

    /**
     * Creates or updates the object of the row and records the outcome on the row.
     */
    protected abstract void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException;

    /**
     * Fills the lookup and update values of the current row from its cells: empty cells are null
     * (or the column's default value); "ignore" columns and collection columns are left out;
     * lookup columns are in both maps.
     */
    protected void getValuesByAttributeName() throws RMException {
        _lookupValues = new HashMap<String, Object>();
        _updateValues = new HashMap<String, Object>();
        for (String key : _columnsByLabelOrIndex.keySet()) {
            if (_collectionAttributes.containsKey(key) || !_valuesByIndexOrLabel.containsKey(key))
                continue;
            BatchUploadColumnDefinition definition = _columnsByLabelOrIndex.get(key);
            String name = definition.getAttributeName();
            if (name == null || USAGE_IGNORE.equals(definition.getColumnUsage()))
                continue;
            Object value = _valuesByIndexOrLabel.get(key);
            if (value instanceof String && ((String) value).trim().length() == 0)
                value = null;
            if (value == null && definition.getDefaultValue() != null)
                value = definition.getDefaultValue();
            _updateValues.put(name, value);
            if (USAGE_LOOKUP.equals(definition.getColumnUsage()))
                _lookupValues.put(name, value);
        }
    }

    protected HashMap<String, Object> getLookupValuesByAttributeName() {
        return _lookupValues;
    }

    protected HashMap<String, Object> getUpdateValuesByAttributeName() {
        return _updateValues;
    }

    /**
     * The current row's cells by column key (label, or position when the file lacks the label).
     */
    protected HashMap<String, Object> getValuesByIndexOrLabel() {
        return _valuesByIndexOrLabel;
    }

    protected HashMap<String, BatchUploadColumnDefinition> getColumnsByLabelOrIndex() {
        return _columnsByLabelOrIndex;
    }

    /**
     * The columns of attributes reached through a collection, by column key.
     */
    protected HashMap<String, BatchUploadColumnDefinition> getCollectionAttributes() {
        return _collectionAttributes;
    }

    /**
     * The attributes of the lookup columns.
     */
    protected List<Attribute> getLookupAttributes() {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (BatchUploadColumnDefinition definition : _columnsByLabelOrIndex.values()) {
            if (USAGE_LOOKUP.equals(definition.getColumnUsage()) && definition.getAttributeName() != null)
                attributes.add(_bod.getAttribute(definition.getAttributeName()));
        }
        return attributes;
    }

    /**
     * The column of the attribute (by full name), or null.
     */
    protected BatchUploadColumnDefinition getBatchUploadColumnByAttribute(String attributeFullName) {
        for (BatchUploadColumnDefinition definition : _columnsByLabelOrIndex.values()) {
            if (attributeFullName.equals(definition.getAttributeName()))
                return definition;
        }
        return null;
    }

    protected BatchUploadColumnDefinition getColumnDefinition(String attributeFullName) {
        return getBatchUploadColumnByAttribute(attributeFullName);
    }

    /**
     * Replaces display texts of attributes with allowed values (e.g. "Active") by the stored
     * values (e.g. 0); a text that is no allowed value is an error.
     */
    protected void changeDisplayValuesToCodeValues(HashMap<String, Object> valuesByAttributeName) throws ValidationException {
        List<Message> errors = new ArrayList<Message>();
        for (String name : new ArrayList<String>(valuesByAttributeName.keySet())) {
            Object value = valuesByAttributeName.get(name);
            if (!(value instanceof String) || !_bod.isAttributeDefined(name))
                continue;
            Attribute attribute = _bod.getAttribute(name);
            List<ValidationValue> allowed = attribute.getValidationValues();
            if (allowed == null || allowed.isEmpty())
                continue;
            String text = ((String) value).trim();
            Object code = null;
            boolean found = false;
            for (ValidationValue v : allowed) {
                if (text.equalsIgnoreCase(v.getStringValue())
                        || (v.getDisplayValue() != null && text.equalsIgnoreCase(v.getDisplayValue().getTranslatedText()))) {
                    code = v.getValue();
                    found = true;
                    break;
                }
            }
            if (found)
                valuesByAttributeName.put(name, code);
            else
                errors.add(Message.INVALID_OBJECT_VALUE.args(attribute.getFormLabel(), text));
        }
        if (!errors.isEmpty())
            throw new ValidationException(errors);
    }

    /**
     * The value as text (null stays null).
     */
    protected String getStringValue(Attribute attribute, Object value) {
        if (value == null)
            return null;
        String text = value instanceof Persistent ? ((Persistent) value).toDisplay() : value.toString();
        return text.trim();
    }

    /**
     * Checks before an object is created (isCreateOrUpdate CREATE) or updated (UPDATE): an
     * insert-only upload skips rows of existing objects.
     */
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
        if (isCreateOrUpdate == UPDATE && Boolean.TRUE.equals(getDefinitionValue("insertOnly")))
            throw new UploadRowSkippedException(new Message("The object exists and the upload only inserts"));
    }

    /**
     * Runs after the row's object was stored.
     */
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
    }

    /**
     * The object found by the lookup values before the row changed it (null for new objects).
     */
    protected Persistent getSavedObject() {
        return _savedObject;
    }

    protected void setSavedObject(Persistent object) {
        _savedObject = object;
    }

    protected Persistent getCreatedOrUpdatedObject() {
        return _createdOrUpdatedObject;
    }

    protected void setCreatedOrUpdatedObject(Persistent object) {
        _createdOrUpdatedObject = object;
    }

    /**
     * The key of a stored object as text (the value of its type's key attribute).
     */
    protected String getKey(Persistent object) {
        Attribute key = _bod.getKeyAttribute();
        Object value = key == null ? object.getId() : object.getValue(key, false);
        return value == null ? null : value.toString();
    }

    /**
     * Records a tracking comment on the object when field tracking is on.
     */
    protected void trackUpload(Persistent object, int isCreateOrUpdate) throws PersistenceException {
        if (!_enableFieldTracking)
            return;
        Message comment = new Message(isCreateOrUpdate == CREATE ? "Created by batch upload {0}" : "Updated by batch upload {0}")
            .args(_batchUpload == null ? "" : String.valueOf(_batchUpload.getId()));
        PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(object, comment));
    }

    /**
     * Runs the action on the row's object as a user would on its form.
     */
    protected void performDataAction(DataAction action) throws RMException {
        Persistent object = getCreatedOrUpdatedObject();
        validateDataAction(action, object);
        BaseForm form = _bod.createForm(object);
        action.setForm(form);
        action.doAction();
    }

    /**
     * Fails unless the user may use the action on the object.
     */
    protected void validateDataAction(DataAction action, Persistent object) throws ValidationException {
        if (!action.isAllowed() || !action.isEnabledFor(object))
            throw new ValidationException(new Message("{0} is not allowed for {1}").args(action.getText(), object == null ? "" : object.toDisplay()));
    }

    // ------------------------------------------------------------------ batches

    /**
     * Whether the row goes into the current batch: not when another row of the batch has the same
     * lookup values (it waits for the next batch).
     */
    protected boolean isIncludedInCurrentBatch(UploadRow uploadRow) {
        return _batchLookups.add(new LookupBatchCacheEntry(this, uploadRow));
    }

    /**
     * The value of the row used to tell whether two rows of a batch are the same object.
     */
    protected Object getValueForCurrentBatchCheck(UploadRow row, Attribute attribute) {
        Object value = row.getRawValue(attribute);
        return value instanceof String ? ((String) value).trim() : value;
    }

    /**
     * Runs before the rows of a batch (batch = batch updates on) are processed.
     */
    protected void doBeforeProcessRows(List<UploadRow> rows, boolean batch) {
    }

    /**
     * Runs after the rows of a batch are stored.
     */
    protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {
        PersistenceService.getInstance().commit();
    }

    /**
     * Runs after a failed row was rolled back.
     */
    protected void onUploadRowRollback() {
    }

    /**
     * Commits the work so far; what follows is a new transaction.
     */
    protected void reInitForNextTransaction() throws PersistenceException {
        PersistenceService.getInstance().commit();
    }

    protected void setSupportBatchUpdates(boolean supportBatchUpdates) {
        _supportBatchUpdates = supportBatchUpdates;
    }

    protected boolean isSupportBatchUpdates() {
        return _supportBatchUpdates;
    }

    protected void setBatchSize(int batchSize) {
        _batchSize = batchSize;
    }

    /**
     * Rows per batch: the definition's batch size, else the one set, else 100.
     */
    protected int getBatchSize() {
        Object size = getDefinitionValue("batchSize");
        if (size instanceof Number && ((Number) size).intValue() > 0)
            return ((Number) size).intValue();
        return _batchSize > 0 ? _batchSize : 100;
    }

    protected void setEnableFieldTracking(boolean enableFieldTracking) {
        _enableFieldTracking = enableFieldTracking;
    }

    protected boolean isEnableFieldTracking() {
        return _enableFieldTracking;
    }

    protected boolean isFieldDetailTrackingEnabled() {
        return Boolean.TRUE.equals(getDefinitionValue("enableFieldDetailTracking"));
    }

    /**
     * Whether missing related objects named by a row are created.
     */
    protected boolean isAutoCreateParentEntities() {
        return Boolean.TRUE.equals(getDefinitionValue("autoCreateParentEntities"));
    }

    /**
     * The format of dates in the file (definition's dateFormat), or null.
     */
    protected String getDateFormat() {
        Object format = getDefinitionValue("dateFormat");
        return format == null ? null : format.toString();
    }

    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return _bod;
    }

    /**
     * The columns a new upload definition starts with: one per settable attribute of the type
     * (the id and collections left out), labelled with its column label; the unique attributes
     * find an existing object (usage "lookup"). None while the type is not known.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        if (bod == null)
            return columns;
        List<Attribute> unique = bod.getUniqueAttributes();
        for (Attribute attribute : bod.getAttributes()) {
            if (attribute.isCollection() || !attribute.isSettable() || attribute.isDerived() || attribute.isCalculated()
                    || "id".equals(attribute.getName()))
                continue;
            Message label = attribute.getColumnLabel();
            addColumn(columns, label == null ? attribute.getName() : label.getTranslatedText(), attribute,
                    unique.contains(attribute) ? USAGE_LOOKUP : null);
        }
        return columns;
    }

    protected void setBusinessObjectDefinition(BusinessObjectDefinition bod) {
        _bod = bod;
    }

    /**
     * Identifies a row within a batch by its values of the lookup attributes.
     */
    public static class LookupBatchCacheEntry {

        private final List<Object> _values = new ArrayList<Object>();
        private final Object _identity;

        public LookupBatchCacheEntry(GenericBatchProcessor processor, UploadRow row) {
            for (Attribute attribute : processor.getLookupAttributes())
                _values.add(processor.getValueForCurrentBatchCheck(row, attribute));
            _identity = _values.isEmpty() ? row : null;
        }

        public boolean equals(Object o) {
            if (!(o instanceof LookupBatchCacheEntry))
                return false;
            LookupBatchCacheEntry other = (LookupBatchCacheEntry) o;
            if (_identity != null || other._identity != null)
                return _identity == other._identity;
            return _values.equals(other._values);
        }

        public int hashCode() {
            return _identity != null ? System.identityHashCode(_identity) : _values.hashCode();
        }
    }
}
