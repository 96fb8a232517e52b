/*
 * Maps rows of a reference table, each with a category, subcategory, text and record state, onto
 * persistent objects. Their values live in the Persistent base and are addressed through Attribute
 * constants taken from the type's metadata definition. Static select and findByKey build
 * ObjectQuery instances over that definition. getReferenceMap, decode and toDisplay turn the rows
 * of one category into lookups and display text. decode goes through getReferenceMap, so each
 * decode call runs one query for the whole category.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ReferenceAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.i18n.Message;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Reference extends Persistent {

    /**
     * Resolved once when the class loads. It must stay above the attribute constants, because
     * static fields initialise in text order and each of them calls DEFINITION.getAttribute.
     */
    public static final BusinessObjectDefinition<Reference> DEFINITION = (BusinessObjectDefinition<Reference>) MetadataManager.getInstance().getType("com.jalvolio.model.Reference");
    private static final ReferenceAttributes ATTRIBUTES = new ReferenceAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held in a plain field, while every other attribute goes through getValue and
     * setValue on the base.
     */
    private Long _id;

    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SUBCATEGORY = DEFINITION.getAttribute("subcategory");
    public static final Attribute TEXT = DEFINITION.getAttribute("text");

    protected Reference() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getCategory() {
        return (String) getValue(CATEGORY, false);
    }

    public void setCategory(String value) {
        setValue(CATEGORY, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getSubcategory() {
        return (String) getValue(SUBCATEGORY, false);
    }

    public void setSubcategory(String value) {
        setValue(SUBCATEGORY, value, false);
    }

    public String getText() {
        return (String) getValue(TEXT, false);
    }

    public void setText(String value) {
        setValue(TEXT, value, false);
    }

    public static ObjectQuery<Reference> select() {
        return new ObjectQuery<Reference>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first row whose id equals the key. An empty result throws with the key in
     * brackets, e.g. "[42]" for key 42.
     */
    public static Reference findByKey(Long id) throws NoSuchObjectException {
        List<Reference> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Reference.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * The references of a category keyed by their subcategory, in text order.
     */
    public static Map<String, Reference> getReferenceMap(String category) {
        // LinkedHashMap keeps the text order of the query. A repeated subcategory overwrites the
        // earlier reference but keeps the earlier position in the iteration order.
        Map<String, Reference> map = new LinkedHashMap<String, Reference>();
        List<Reference> references = select().where(CATEGORY.isEqualTo(category)).orderBy(TEXT).execute();
        for (Reference reference : references) {
            map.put(reference.getSubcategory(), reference);
        }
        return map;
    }

    /**
     * The display message of the reference with the given category and subcategory. When there is
     * none, the value itself is the message.
     */
    public static Message decode(String category, String subcategory) {
        Reference reference = getReferenceMap(category).get(subcategory);
        // The null-text case is caught here too, so a Message is never built from a null text.
        if (reference == null || reference.getText() == null) {
            return new Message(subcategory);
        }
        return new Message(reference.getText());
    }

    /**
     * Text goes through Message translation. Without text the raw subcategory is shown
     * untranslated, and when both are null the result is null.
     */
    public String toDisplay() {
        return getText() != null ? new Message(getText()).getTranslatedText() : getSubcategory();
    }
}
