package com.jalvolio.batch.generic;

import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test support for the batch upload tests: a definition's default columns stored, and CSV lines
 * run through the definition's processor as an upload, as the Batch upload screen runs it.
 */
public final class BatchUploads {

    private BatchUploads() {
    }

    public static void save(Persistent p) throws Exception {
        PersistenceService.getInstance().saveOrUpdate(p);
        PersistenceService.getInstance().commit();
    }

    /** A saved definition of the processor's uploads of the objects of the class. */
    public static BatchUploadDefinition definition(String name, Class<?> processor, String objectClassName) throws Exception {
        BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
        definition.setName(name);
        definition.setProcessorClassName(processor.getName());
        definition.setObjectClassName(objectClassName);
        save(definition);
        return definition;
    }

    /** Stores the columns on the saved definition, in order: each label, attribute and usage. */
    public static void columns(BatchUploadDefinition definition, Object[][] columns) throws Exception {
        for (int i = 0; i < columns.length; i++) {
            BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
            column.setBatchUploadDefinition(definition);
            column.setColumnPosition(Integer.valueOf(i + 1));
            column.setColumnLabel((String) columns[i][0]);
            column.setAttributeName(((com.jalvolio.metadata.Attribute) columns[i][1]).getFullName());
            column.setColumnUsage((String) columns[i][2]);
            save(column);
        }
    }

    /** Stores the processor's default columns on the saved definition; their labels as a CSV header. */
    public static String defaultColumns(BatchUploadDefinition definition) throws Exception {
        StringBuilder header = new StringBuilder();
        for (BatchUploadColumnDefinition column : definition.getProcessor().getDefaultColumns()) {
            column.setBatchUploadDefinition(definition);
            save(column);
            header.append(header.length() == 0 ? "" : ",").append(column.getColumnLabel());
        }
        return header.toString();
    }

    /** The lines (header first) as a file through the definition's processor; the upload as stored. */
    public static BatchUpload upload(BatchUploadDefinition definition, String... lines) throws Exception {
        File file = File.createTempFile("upload", ".csv");
        file.deleteOnExit();
        Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        BatchUpload upload = BatchUpload.DEFINITION.newInstance();
        upload.setUploadDefinition(definition);
        upload.setFileName(file.getAbsolutePath());
        save(upload);
        definition.getProcessor().upload(upload);
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        return BatchUpload.findByKey(upload.getId());
    }
}
