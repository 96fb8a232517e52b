package com.jalvolio.service;

import com.jalvolio.app.pm.batch.ServiceHeadlessGatewayApplication;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the v10 SOAP services: an operation stores its arguments with setValue, then runs
 * doCreate, doRead, doUpdate or doDelete. Every operation signs the caller in with "user" and
 * "password" and answers an XML text:
 * <pre>
 * &lt;response status="success|error"&gt;&lt;message&gt;...&lt;/message&gt;
 *   &lt;object type="Region" id="42"&gt;&lt;field name="code"&gt;EU&lt;/field&gt;...&lt;/object&gt;
 * &lt;/response&gt;
 * </pre>
 * Field arguments name attributes: "code", a relation ("parent", its key attribute),
 * "countryObject" (the same), or a relation and one of its attributes run together
 * ("contactaddressLine1" = contact.addressLine1). "locator" picks objects by "name=value;..." (or
 * a bare id); "additionalData" sets further attributes as "name=value;..."; read answers the
 * fields given plus "additionalAttributesToReturn" (comma separated). Create and update enter the
 * values on the service's form ({@link #getFormClassName()}) and save as its OK does: the form's
 * checks, then its steps after a save; delete deletes as the form's delete does.
 */
public abstract class AbstractWebService<E extends Persistent> {

    private static final Logger s_log = Logger.getLogger(AbstractWebService.class.getName());

    private static final String USER = "user";
    private static final String PASSWORD = "password";
    private static final String LOCATOR = "locator";
    private static final String ADDITIONAL_DATA = "additionalData";
    private static final String ADDITIONAL_RETURN = "additionalAttributesToReturn";
    /** The dates' format for the form service: with the time of day (as read answers them). */
    private static final String DATE_FORMAT = "YYYY-MM-DD H:m:s";

    private final BusinessObjectDefinition<E> _definition;
    private final String _formClassName;
    private final Map<String, String> _values = new LinkedHashMap<String, String>();

    protected AbstractWebService(BusinessObjectDefinition<E> definition, String formClassName) {
        _definition = definition;
        _formClassName = formClassName;
    }

    public BusinessObjectDefinition<E> getBusinessObjectDefinition() {
        return _definition;
    }

    /**
     * The screen form of the type; the service applies the same values a user enters there.
     */
    public String getFormClassName() {
        return _formClassName;
    }

    protected void setValue(String name, String value) {
        _values.put(name, value);
    }

    protected String doCreate() {
        return run(new Operation() {
            public String run() throws Exception {
                HashMap<String, Object> values = fieldValues(true);
                saveNested(values, null);
                AbstractFormService<Persistent> service = AbstractFormServiceFactory.getInstance().getFormService(_definition);
                readDates(service, values);
                Persistent object = service.createOrUpdate(new HashMap<String, Object>(), values, false);
                createForm(object).save();
                PersistenceService.getInstance().commit();
                // a new user reaches the sync clients as the screen's save sends it (the form leaves that to a service)
                if (object instanceof com.jalvolio.model.mdm.ApplicationUser)
                    ((com.jalvolio.model.mdm.ApplicationUser) object).sync();
                return objectXml(object, new ArrayList<String>());
            }
        });
    }

    protected String doRead() {
        return run(new Operation() {
            public String run() throws Exception {
                List<String> fields = new ArrayList<String>();
                for (String key : fieldValues(false).keySet())
                    fields.add(key);
                String extra = _values.get(ADDITIONAL_RETURN);
                if (extra != null) {
                    for (String f : extra.split(",")) {
                        if (f.trim().length() > 0 && !fields.contains(f.trim()))
                            fields.add(f.trim());
                    }
                }
                StringBuilder xml = new StringBuilder();
                for (Persistent object : locate())
                    xml.append(objectXml(object, fields));
                return xml.toString();
            }
        });
    }

    protected String doUpdate() {
        return run(new Operation() {
            public String run() throws Exception {
                List<E> objects = locate();
                if (objects.size() != 1)
                    throw new IllegalArgumentException(objects.size() + " objects match the locator " + _values.get(LOCATOR));
                BaseForm form = createForm(objects.get(0));
                Map<Attribute, Object> before = new HashMap<Attribute, Object>(form.getOrigValues());
                HashMap<String, Object> values = fieldValues(true);
                saveNested(values, objects.get(0));
                HashMap<String, Object> lookup = new HashMap<String, Object>();
                lookup.put("id", objects.get(0).getId());
                AbstractFormService<Persistent> service = AbstractFormServiceFactory.getInstance().getFormService(_definition);
                readDates(service, values);
                Persistent object = service.createOrUpdate(lookup, values, false);
                // the new values entered on the form, which compares them with the ones before
                form.setObject(object);
                form.getOrigValues().putAll(before);
                form.save();
                PersistenceService.getInstance().commit();
                return objectXml(object, new ArrayList<String>());
            }
        });
    }

    protected String doDelete() {
        return run(new Operation() {
            public String run() throws Exception {
                List<E> objects = locate();
                if (objects.isEmpty())
                    throw new IllegalArgumentException("No object matches the locator " + _values.get(LOCATOR));
                StringBuilder xml = new StringBuilder();
                for (E object : objects) {
                    xml.append(objectXml(object, new ArrayList<String>()));
                    // the form's delete: its checks (a project's state) and its steps (a user's sync)
                    createForm(object).doDelete();
                }
                PersistenceService.getInstance().commit();
                return xml.toString();
            }
        });
    }

    /**
     * The service's form (the definition's form when the program has no such class), headless, in
     * edit mode on the object, which is not yet saved: a new object with the service's values, or
     * an object being updated as it is before the values are entered.
     */
    private BaseForm createForm(Persistent object) throws Exception {
        BaseForm form;
        try {
            Constructor<?> constructor = Class.forName(_formClassName).getDeclaredConstructor();
            constructor.setAccessible(true);
            form = (BaseForm) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            form = _definition.createDefaultForm();
        }
        form.setMode(FormMode.EDIT);
        form.setObject(object);
        return form;
    }

    private interface Operation {
        String run() throws Exception;
    }

    /**
     * Signs in, runs the operation as a web-service request and answers the response XML.
     */
    private String run(Operation operation) {
        Application previous = Application.getInstance();
        PersistenceService previousPersistence = PersistenceService.getInstance();
        ServiceRequestContext.begin(true);
        try {
            signIn(_values.get(USER), _values.get(PASSWORD));
            String body = operation.run();
            return "<response status=\"success\">" + body + "</response>";
        } catch (Exception e) {
            s_log.error("Web service " + getClass().getSimpleName() + " failed", e);
            try {
                PersistenceService.getInstance().rollback();
            } catch (Exception e2) {
                s_log.error("Rollback failed", e2);
            }
            return "<response status=\"error\"><message>" + escape(e.getMessage() == null ? e.toString() : e.getMessage()) + "</message></response>";
        } finally {
            ServiceRequestContext.end();
            _values.clear();
            Application.setInstance(previous);
            PersistenceService.setInstance(previousPersistence);
        }
    }

    private void signIn(String username, String password) throws Exception {
        List<ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase(username)).execute();
        if (username == null || users.size() != 1)
            throw new SecurityException("Invalid user name or password");
        ApplicationUser user = users.get(0);
        String aaId = user.getApplicationAccount() == null ? null : String.valueOf(user.getApplicationAccount().getId());
        new SSMAuthenticationProvider().authenticate(aaId, user.getUsername(), password);
        Application app = new ServiceHeadlessGatewayApplication();
        Application.setInstance(app);
        PersistenceService.setInstance(app.getPersistenceService());
        app.setLoggedIn(user.getId(), false);
    }

    /**
     * Fields the service names by a dotted key ("contact.email") belong to the object's own related
     * object, entered on the same form: that object is created (or, on update, the one the object
     * holds is changed) and saved, and stands in the values in place of its fields.
     */
    private void saveNested(HashMap<String, Object> values, Persistent owner) throws Exception {
        Map<String, HashMap<String, Object>> nested = new LinkedHashMap<String, HashMap<String, Object>>();
        for (String key : _values.keySet()) {
            int dot = key.indexOf('.');
            String path = dot < 0 ? null : resolveKey(key);
            if (path == null || !values.containsKey(path))
                continue;
            if (!nested.containsKey(key.substring(0, dot)))
                nested.put(key.substring(0, dot), new HashMap<String, Object>());
            nested.get(key.substring(0, dot)).put(path.substring(dot + 1), values.remove(path));
        }
        for (Map.Entry<String, HashMap<String, Object>> e : nested.entrySet()) {
            Attribute relation = _definition.getAttribute(e.getKey());
            Persistent related = owner == null ? null : (Persistent) owner.getValue(relation, false);
            HashMap<String, Object> lookup = new HashMap<String, Object>();
            if (related != null)
                lookup.put("id", related.getId());
            BusinessObjectDefinition<?> target = (BusinessObjectDefinition<?>) relation.getType();
            values.put(e.getKey(), AbstractFormServiceFactory.getInstance().getFormService(target).createOrUpdate(lookup, e.getValue()));
        }
    }

    /**
     * Reads the object's date arguments by their type, with the time of day they carry, and tells
     * the form service that its dates carry their time (it keeps it: an upload's dates without
     * one start at the start of the day).
     */
    private void readDates(AbstractFormService<Persistent> service, HashMap<String, Object> values) throws Exception {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Attribute attribute = _definition.isAttributeDefined(e.getKey()) ? _definition.getAttribute(e.getKey()) : null;
            if (attribute != null && attribute.isDate() && e.getValue() instanceof String)
                e.setValue(service.toValue(attribute, (String) e.getValue()));
        }
        service.setDateFormat(DATE_FORMAT);
    }

    /**
     * The objects the locator names.
     */
    private List<E> locate() {
        String locator = _values.get(LOCATOR);
        if (locator == null || locator.trim().length() == 0)
            throw new IllegalArgumentException("A locator is required");
        Map<String, String> values = parsePairs(locator);
        if (values.isEmpty())
            values.put("id", locator.trim());
        Map<String, String> resolved = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : values.entrySet())
            resolved.put(resolveKey(e.getKey()), e.getValue());
        return new ObjectLocator<E>(_definition, resolved).findObjects();
    }

    /**
     * The field arguments (and additionalData) by attribute path; with skipEmpty, empty ones are
     * left out.
     */
    private HashMap<String, Object> fieldValues(boolean skipEmpty) {
        HashMap<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : _values.entrySet()) {
            String key = e.getKey();
            if (key.equals(USER) || key.equals(PASSWORD) || key.equals(LOCATOR) || key.equals(ADDITIONAL_RETURN))
                continue;
            if (key.equals(ADDITIONAL_DATA)) {
                if (e.getValue() != null) {
                    for (Map.Entry<String, String> p : parsePairs(e.getValue()).entrySet())
                        result.put(resolveKey(p.getKey()), p.getValue());
                }
                continue;
            }
            if (skipEmpty && (e.getValue() == null || e.getValue().length() == 0))
                continue;
            result.put(resolveKey(key), e.getValue());
        }
        return result;
    }

    /**
     * The attribute path a field argument names.
     */
    String resolveKey(String key) {
        if (_definition.isAttributeDefined(key))
            return relationPath(_definition.getAttribute(key), key);
        if (key.endsWith("Object")) {
            String base = key.substring(0, key.length() - "Object".length());
            if (_definition.isAttributeDefined(base))
                return relationPath(_definition.getAttribute(base), base);
        }
        for (Attribute attribute : _definition.getAttributes()) {
            String name = attribute.getName();
            if (attribute.getMappingType() == MappingType.MANY_TO_ONE && key.startsWith(name) && key.length() > name.length()) {
                BusinessObjectDefinition<?> target = (BusinessObjectDefinition<?>) attribute.getType();
                String rest = key.substring(name.length());
                if (target.isAttributeDefined(rest))
                    return name + "." + rest;
                String restObject = rest.endsWith("Object") ? rest.substring(0, rest.length() - 6) : null;
                if (restObject != null && target.isAttributeDefined(restObject))
                    return name + "." + relationPath(target.getAttribute(restObject), restObject);
            }
        }
        throw new IllegalArgumentException("Unknown field " + key + " of " + _definition.getName());
    }

    private static String relationPath(Attribute attribute, String name) {
        if (attribute.getMappingType() != MappingType.MANY_TO_ONE)
            return name;
        BusinessObjectDefinition<?> target = (BusinessObjectDefinition<?>) attribute.getType();
        Attribute key = target.getKeyAttribute();
        return key == null ? name : name + "." + key.getName();
    }

    private static Map<String, String> parsePairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                pairs.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return pairs;
    }

    private String objectXml(Persistent object, List<String> fields) {
        StringBuilder xml = new StringBuilder();
        xml.append("<object type=\"").append(escape(_definition.getSimpleName())).append("\" id=\"")
           .append(escape(String.valueOf(object.getId()))).append("\">");
        for (String field : fields) {
            Attribute attribute = _definition.getAttribute(field);
            Object value = attribute == null ? null : object.getValue(attribute, false);
            xml.append("<field name=\"").append(escape(field)).append("\">");
            if (value != null)
                xml.append(escape(value instanceof Persistent ? ((Persistent) value).toDisplay() : String.valueOf(value)));
            xml.append("</field>");
        }
        xml.append("</object>");
        return xml.toString();
    }

    private static String escape(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
