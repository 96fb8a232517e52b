package com.jalvolio.service;

import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Hands out the form service of a type. The factory in use is the class named by system property
 * ssm.formServiceFactory (default com.jalvolio.app.gateway.service.GatewayFormServiceFactory);
 * without it, every type gets the plain service.
 */
public abstract class AbstractFormServiceFactory {

    private static final Logger s_log = Logger.getLogger(AbstractFormServiceFactory.class.getName());

    private static AbstractFormServiceFactory s_instance;

    public static synchronized AbstractFormServiceFactory getInstance() {
        if (s_instance == null) {
            String name = System.getProperty("ssm.formServiceFactory", "com.jalvolio.app.gateway.service.GatewayFormServiceFactory");
            try {
                s_instance = (AbstractFormServiceFactory) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                s_log.warn("Form service factory " + name + " not available, using the plain one: " + e);
                s_instance = new AbstractFormServiceFactory() {
                };
            }
        }
        return s_instance;
    }

    public static synchronized void setInstance(AbstractFormServiceFactory factory) {
        s_instance = factory;
    }

    /**
     * A new form service for the type.
     */
    public AbstractFormService<Persistent> getFormService(BusinessObjectDefinition<?> bod) {
        return new AbstractFormService<Persistent>(bod);
    }
}
