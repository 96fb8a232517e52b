/*
 * Binds the report type from the metadata registry to a persistent class that exposes only its
 * key, with no attribute accessors beyond the id. select() starts an object query,
 * select(attribute) starts a query over one attribute, and findByKey looks up one row by id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ReportAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Report extends Persistent {

    /**
     * Must precede ID, since static fields initialise in text order and ID is read from it.
     */
    public static final BusinessObjectDefinition<Report> DEFINITION = (BusinessObjectDefinition<Report>) MetadataManager.getInstance().getType("com.jalvolio.model.Report");
    private static final ReportAttributes ATTRIBUTES = new ReportAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;



    protected Report() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }


    public static ObjectQuery<Report> select() {
        return new ObjectQuery<Report>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first matching row, or throws NoSuchObjectException with the key in brackets,
     * e.g. "[7]".
     */
    public static Report findByKey(Long id) throws NoSuchObjectException {
        List<Report> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Report.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
