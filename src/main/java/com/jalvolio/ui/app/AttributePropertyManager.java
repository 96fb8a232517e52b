package com.jalvolio.ui.app;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The extra properties registered for the attributes of one business object type (see
 * ComponentFactory.registerAttributeProperties()).
 */
public class AttributePropertyManager {

    private static final Map<BusinessObjectDefinition<? extends Persistent>, AttributePropertyManager> s_managers =
            new HashMap<BusinessObjectDefinition<? extends Persistent>, AttributePropertyManager>();

    private final List<ConfigurableProperty> _attributeProperties = new ArrayList<ConfigurableProperty>();

    /** The manager of the given type, or null when no property is registered for it. */
    public static synchronized AttributePropertyManager getAttributePropertyManager(
            BusinessObjectDefinition<? extends Persistent> definition) {
        return s_managers.get(definition);
    }

    /** Registers a property (made with its no-argument constructor) for the given type. */
    public static synchronized void registerAttributeProperty(BusinessObjectDefinition<? extends Persistent> definition,
            Class<? extends ConfigurableProperty> propertyClass) {
        AttributePropertyManager manager = s_managers.get(definition);
        if (manager == null) {
            manager = new AttributePropertyManager();
            s_managers.put(definition, manager);
        }
        for (ConfigurableProperty p : manager._attributeProperties) {
            if (p.getClass() == propertyClass) {
                return;
            }
        }
        try {
            manager._attributeProperties.add(propertyClass.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create attribute property " + propertyClass.getName(), e);
        }
    }

    public List<ConfigurableProperty> getAttributeProperties() {
        return _attributeProperties;
    }
}
