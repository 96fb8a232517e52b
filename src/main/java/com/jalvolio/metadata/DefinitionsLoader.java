/*
 * Parses the business object definitions XML and builds one definition per base object element,
 * with its attributes, and registers every object with the MetadataManager. Object elements are
 * resolved in repeated passes, so an element naming a base through "extends" may come before its
 * base in the file. A subclass element does not get its own definition: its class name is added to
 * the base's definition, and its attribute elements are added there too. Registration of
 * definitions happens only after every element has been resolved, and name registration comes
 * after that.
 */
package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the business object definitions file (com/jalvolio/metadata/business-objects.xml; its
 * format is described at its top) into a MetadataManager.
 */
class DefinitionsLoader {

    /**
     * Receives every definition and name at the end of load; the loader keeps no other state
     * between calls.
     */
    private final MetadataManager _manager;

    DefinitionsLoader(MetadataManager manager) {
        _manager = manager;
    }

    /**
     * Any parser or IO failure is rethrown as an IllegalStateException, so callers see a single
     * exception type for unreadable input.
     */
    void load(InputStream in) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            doc = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the business object definitions", e);
        }
        // Only direct object children of the root element are read; object elements nested deeper
        // are ignored.
        List<Element> objects = children(doc.getDocumentElement(), "object");
        // Keyed by class name, so a subclass and its base map to the same definition object.
        Map<String, BusinessObjectDefinition<? extends Persistent>> byClass =
            new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
        List<Element> pending = new ArrayList<Element>(objects);
        // objects first, subclasses after their base (whatever the file order)
        boolean progress = true;
        // Each pass resolves every element whose base is already known, and the loop stops when a
        // pass resolves nothing. For example, with Sub extends Base listed before Base, pass one
        // skips Sub and builds Base, and pass two attaches Sub.
        while (!pending.isEmpty() && progress) {
            progress = false;
            // Iterates over a copy because resolved elements are removed from pending inside the
            // loop.
            for (Element e : new ArrayList<Element>(pending)) {
                String className = e.getAttribute("class");
                String base = attr(e, "extends");
                BusinessObjectDefinition<? extends Persistent> bod;
                if (base == null) {
                    bod = new BusinessObjectDefinition<Persistent>(e.getAttribute("name"), className, attr(e, "table"));
                } else {
                    // The base is looked up by class name, not by object name; a subclass of a
                    // subclass also resolves, because subclasses are put in byClass too.
                    bod = byClass.get(base);
                    if (bod == null) {
                        continue;
                    }
                    bod.addSubclass(className);
                }
                byClass.put(className, bod);
                // For a subclass, isBase is false, so no default label or implicit id attribute is
                // added to the shared definition.
                readObject(bod, e, base == null);
                pending.remove(e);
                progress = true;
            }
        }
        // Anything left over extends a class that is never defined or is part of a cycle, such as
        // A extends B with B extends A; only the first leftover element is named in the message.
        if (!pending.isEmpty()) {
            throw new IllegalStateException("Definitions extend unknown classes: " + pending.get(0).getAttribute("class")
                + " extends " + pending.get(0).getAttribute("extends"));
        }
        // register is called once for each object element in file order, so a definition shared
        // with subclasses is passed once per class.
        for (Element e : objects) {
            BusinessObjectDefinition<? extends Persistent> bod = byClass.get(e.getAttribute("class"));
            _manager.register(bod);
        }
        // Only elements with a name attribute are registered by name; a named subclass registers
        // that name to its base's definition.
        for (Element e : objects) {
            String name = attr(e, "name");
            if (name != null) {
                registerName(name, byClass.get(e.getAttribute("class")));
            }
        }
    }

    private void registerName(String name, BusinessObjectDefinition<? extends Persistent> bod) {
        _manager.registerName(name, bod);
    }

    /**
     * Only XML attributes that are present overwrite the definition, so a subclass element can
     * leave its base's settings in place. A base without a label gets one made from its name, e.g.
     * "salesOrder" becomes "Sales Order".
     */
    private void readObject(BusinessObjectDefinition<? extends Persistent> bod, Element e, boolean isBase) {
        String label = attr(e, "label");
        if (label != null) {
            bod.setLabel(new Message(label));
        } else if (isBase) {
            bod.setLabel(new Message(words(e.getAttribute("name"))));
        }
        if (attr(e, "plural") != null) {
            bod.setPlural(new Message(attr(e, "plural")));
        }
        if (attr(e, "display") != null) {
            bod.setDisplayAttributeName(attr(e, "display"));
        }
        if (attr(e, "icon") != null) {
            bod.setIconPath(attr(e, "icon"));
        }
        if (attr(e, "formClass") != null) {
            bod.setFormClassName(attr(e, "formClass"));
        }
        if (attr(e, "tableClass") != null) {
            bod.setTableClassName(attr(e, "tableClass"));
        }
        if (attr(e, "discriminatorColumn") != null) {
            bod.setDiscriminator(attr(e, "discriminatorColumn"), attr(e, "discriminatorValue"));
        }
        if (attr(e, "searchable") != null) {
            bod.setSearchable("true".equalsIgnoreCase(attr(e, "searchable")));
        }
        if (attr(e, "searchType") != null) {
            bod.setSearchType(attr(e, "searchType"));
        }
        // A base that declares no attribute named id gets a read-only LONG id mapped to column ID,
        // added before the declared attributes.
        if (isBase && !hasAttribute(e, "id")) {
            AttributeDefinition id = new AttributeDefinition(bod, "id", new Message("Id"), SimpleType.LONG);
            id.setColumn("ID");
            id.setEditable(false);
            bod.addAttribute(id);
        }
        for (Element a : children(e, "attribute")) {
            bod.addAttribute(readAttribute(bod, a));
        }
    }

    /**
     * Checks only the direct attribute children, by their name attribute.
     */
    private boolean hasAttribute(Element e, String name) {
        for (Element a : children(e, "attribute")) {
            if (name.equals(a.getAttribute("name"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing type means string. The types object and collection make reference attributes with
     * no simple type. An object reference defaults its column to the name plus _ID, e.g.
     * "customerAccount" gives CUSTOMER_ACCOUNT_ID. A collection gets ONE_TO_MANY, an inverse and
     * join table settings, and no column.
     */
    private AttributeDefinition readAttribute(BusinessObjectDefinition<? extends Persistent> bod, Element e) {
        String name = e.getAttribute("name");
        String typeCode = attr(e, "type");
        if (typeCode == null) {
            typeCode = "string";
        }
        String label = attr(e, "label");
        Message message = new Message(label != null ? label : words(name));
        AttributeDefinition a;
        boolean pseudo = "true".equalsIgnoreCase(attr(e, "pseudo"));
        if ("object".equalsIgnoreCase(typeCode) || "collection".equalsIgnoreCase(typeCode)) {
            a = new AttributeDefinition(bod, name, message, null);
            boolean collection = "collection".equalsIgnoreCase(typeCode);
            a.setTargetClassName(attr(e, "target"), collection ? MappingType.ONE_TO_MANY : MappingType.MANY_TO_ONE);
            if (collection) {
                a.setInverse(attr(e, "inverse"));
                a.setJoinTable(attr(e, "joinTable"), attr(e, "joinColumn"), attr(e, "inverseJoinColumn"));
            } else if (!pseudo) {
                a.setColumn(attr(e, "column") != null ? attr(e, "column") : column(name) + "_ID");
            }
        } else {
            // An unrecognised type code fails loading, naming the object and the attribute.
            SimpleType type = SimpleType.forCode(typeCode);
            if (type == null) {
                throw new IllegalStateException("Unknown type " + typeCode + " of " + bod.getSimpleName() + "." + name);
            }
            a = new AttributeDefinition(bod, name, message, type);
            if (!pseudo) {
                a.setColumn(attr(e, "column") != null ? attr(e, "column") : column(name));
            }
            // Strings default to size 255; a length attribute, read further down, overrides this.
            if (type == SimpleType.STRING) {
                a.setSize(255);
            }
        }
        // A pseudo attribute maps to no column whatever its type.
        if (pseudo) {
            a.setMappingType(MappingType.NONE);
            a.setColumn(null);
        }
        if (attr(e, "length") != null) {
            a.setSize(Integer.parseInt(attr(e, "length")));
        }
        if (attr(e, "precision") != null) {
            a.setPrecision(Integer.parseInt(attr(e, "precision")));
        }
        // Set on every call, so absent means false, while editable, sortable and searchable below
        // change only when present and otherwise keep the definition's own default.
        a.setRequired("true".equalsIgnoreCase(attr(e, "required")));
        a.setUnique("true".equalsIgnoreCase(attr(e, "unique")));
        // "true" gives key sequence 1, a number gives that sequence (key="2" gives 2), and "false"
        // or absent sets none; any other text throws NumberFormatException.
        if (attr(e, "key") != null && !"false".equalsIgnoreCase(attr(e, "key"))) {
            a.setKeySequence("true".equalsIgnoreCase(attr(e, "key")) ? 1 : Integer.parseInt(attr(e, "key")));
        }
        if (attr(e, "editable") != null) {
            a.setEditable("true".equalsIgnoreCase(attr(e, "editable")));
        }
        a.setUpperCase("true".equalsIgnoreCase(attr(e, "upperCase")));
        a.setEager("true".equalsIgnoreCase(attr(e, "eager")));
        if (attr(e, "sortable") != null) {
            a.setSortable("true".equalsIgnoreCase(attr(e, "sortable")));
        }
        // A discriminator given on an attribute is set on the owning definition, not on the
        // attribute.
        if (attr(e, "discriminatorColumn") != null) {
            bod.setDiscriminator(attr(e, "discriminatorColumn"), attr(e, "discriminatorValue"));
        }
        if (attr(e, "searchable") != null) {
            a.setSearchable("true".equalsIgnoreCase(attr(e, "searchable")));
        }
        if (attr(e, "control") != null) {
            // Matched to ControlType after uppercasing, so "popup_list" gives POPUP_LIST; an
            // unknown name throws IllegalArgumentException from valueOf.
            a.setControlType(ControlType.valueOf(attr(e, "control").toUpperCase()));
        }
        if (attr(e, "format") != null) {
            Format format = Format.getFormat(attr(e, "format"));
            if (format == null) {
                throw new IllegalStateException("Unknown format " + attr(e, "format") + " of " + bod.getSimpleName() + "." + name);
            }
            a.setFormat(format);
        }
        if (attr(e, "columnLabel") != null) {
            a.setColumnLabel(new Message(attr(e, "columnLabel")));
        }
        if (attr(e, "description") != null) {
            a.setDescription(new Message(attr(e, "description")));
        }
        // These setters receive null for any XML attribute that is absent.
        a.setDefaultText(attr(e, "default"));
        a.setRange(integer(attr(e, "min")), integer(attr(e, "max")), integer(attr(e, "minLength")));
        a.setReferenceCategory(attr(e, "reference"));
        a.setValidationSQL(attr(e, "validationSql"));
        a.setCurrencyAttributeNames(attr(e, "currency"), attr(e, "currencyDate"));
        a.setSortAndSearchBy(attr(e, "sortBy"), attr(e, "searchBy"));
        // For an attribute whose _type is a SimpleType, each value is converted by that type;
        // otherwise, including when _type is null, the raw string is kept. The label defaults to
        // the raw text.
        for (Element v : children(e, "value")) {
            String raw = v.getAttribute("value");
            Object value = a._type instanceof SimpleType ? a._type.toValue(raw) : raw;
            String vl = attr(v, "label");
            a.addValidationValue(new ValidationValue(value, new Message(vl != null ? vl : raw)));
        }
        return a;
    }

    /**
     * Trims before parsing, so " 5 " gives 5; text that is not a number throws
     * NumberFormatException.
     */
    private static Integer integer(String s) {
        return s == null ? null : Integer.valueOf(s.trim());
    }

    /**
     * DOM returns an empty string for a missing attribute, so this returns null instead, telling
     * absent apart from empty.
     */
    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Collects direct children only, in document order, unlike getElementsByTagName, which
     * searches all descendants.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * camelCase to CAMEL_CASE.
     */
    static String column(String name) {
        // Adds an underscore before every uppercase letter after the first, so runs of capitals
        // split: "orderId" gives ORDER_ID, and "isVIP" gives IS_V_I_P.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_');
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /**
     * camelCase to "Camel Case".
     */
    static String words(String name) {
        // Uppercases the first character and adds a space only where an uppercase letter follows a
        // non-uppercase one, so runs of capitals stay together: "isVIP" gives "Is VIP".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i == 0) {
                sb.append(Character.toUpperCase(c));
            } else {
                if (Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1))) {
                    sb.append(' ');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
