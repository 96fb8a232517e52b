/*
 * Seeds the Reference values of one category from a CSV resource named after the category, going
 * through the persistence layer instead of plain SQL. For each row it queries for a Reference with
 * this category and the row's subcategory, and creates one from the row only when none is found.
 * The whole batch is committed once at the end. A missing resource logs a warning and leaves the
 * category unchanged.
 */
package com.jalvolio.version.install.seeddata.reference;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Reference;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.version.install.seeddata.SeedData;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The reference values of one category, read from the resource
 * com/jalvolio/version/install/seeddata/reference/CATEGORY.csv. The header names Reference
 * attributes (subcategory, text, ...). A value whose subcategory is already present in the
 * category is left as it is; the others are added.
 */
public class ReferenceSeedData extends SeedData {

    private static final Logger s_log = Logger.getLogger(ReferenceSeedData.class.getName());

    private final String _category;

    public ReferenceSeedData(String category) {
        _category = category;
    }

    public String getCategory() {
        return _category;
    }

    public String getName() {
        return "Reference " + _category;
    }

    @Override
    public void synchronize() throws RMException {
        String path = "com/jalvolio/version/install/seeddata/reference/" + _category + ".csv";
        InputStream is = ReferenceSeedData.class.getClassLoader().getResourceAsStream(path);
        if (is == null) {
            s_log.warn("No seed data file " + path + "; reference category " + _category + " not seeded");
            return;
        }
        CsvIterator iter = null;
        try {
            iter = new CsvIterator(is, true, ',');
            List<String> columns = iter.getHeader();
            PersistenceService ps = PersistenceService.getInstance();
            int added = 0;
            while (iter.hasNext()) {
                FileRow row = iter.next();
                // The subcategory is read by column name, so the CSV needs a header column named
                // subcategory.
                String subcategory = row.getString("subcategory");
                ObjectQuery<Reference> query = new ObjectQuery<Reference>(Reference.DEFINITION);
                query.where(Reference.CATEGORY.isEqualTo(_category).and(Reference.SUBCATEGORY.isEqualTo(subcategory)));
                // Logically deleted values also count as present, so a value that was deleted is
                // not recreated on the next run.
                query.setShowLogicalDeletes(true);
                if (!query.execute().isEmpty())
                    continue;
                Persistent reference = Reference.DEFINITION.newInstance();
                // The category comes from the file name, but a category column in the header would
                // be written again by the loop below.
                reference.setValue(Reference.CATEGORY, _category, false);
                for (int i = 0; i < columns.size(); i++) {
                    // Each header name is looked up as a Reference attribute, and the row's value
                    // is set on it as a string.
                    Attribute attribute = Reference.DEFINITION.getAttribute(columns.get(i));
                    reference.setValue(attribute, row.getString(i), false);
                }
                ps.saveOrUpdate(reference);
                added++;
            }
            // The commit happens once after all rows. Failures from the query or the save
            // propagate as RMException without a commit, and only IOException is wrapped below.
            ps.commit();
            s_log.info("Reference seed data " + _category + ": " + added + " values added");
        } catch (IOException e) {
            throw new RMException(e);
        } finally {
            if (iter != null)
                iter.close();
        }
    }
}
