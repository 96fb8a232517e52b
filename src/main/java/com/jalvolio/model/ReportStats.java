/*
 * Persistent class for the report statistics type with only its key exposed; its other data lives
 * in the metadata definition and the Persistent base. Queries go through select() for whole
 * objects or select(attribute) for one attribute, and findByKey narrows select() to one id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ReportStatsAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ReportStats extends Persistent {

    /**
     * Looked up by the full class name. The ID constant below depends on this field being set
     * first.
     */
    public static final BusinessObjectDefinition<ReportStats> DEFINITION = (BusinessObjectDefinition<ReportStats>) MetadataManager.getInstance().getType("com.jalvolio.model.ReportStats");
    private static final ReportStatsAttributes ATTRIBUTES = new ReportStatsAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;



    protected ReportStats() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }


    public static ObjectQuery<ReportStats> select() {
        return new ObjectQuery<ReportStats>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Unlike Region and State, this lookup sets no logical-delete flag: it uses select() as is and
     * throws when nothing matches.
     */
    public static ReportStats findByKey(Long id) throws NoSuchObjectException {
        List<ReportStats> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ReportStats.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
