package com.jalvolio.app.registry;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which form edits an object when one business object has several forms (e.g. one per
 * task type): each registration names the definition, the condition the object must meet and
 * the form class. The first registration whose condition the object meets wins; objects no
 * registration matches use their definition's form.
 */
public class FormRegistry {

    private static final FormRegistry s_instance = new FormRegistry();

    private final List<Registration> _registrations = new ArrayList<Registration>();

    private static final class Registration {
        private final BusinessObjectDefinition<? extends Persistent> _definition;
        private final Expression _condition;
        private final Class<? extends BaseForm> _formClass;

        Registration(BusinessObjectDefinition<? extends Persistent> definition, Expression condition, Class<? extends BaseForm> formClass) {
            _definition = definition;
            _condition = condition;
            _formClass = formClass;
        }
    }

    private FormRegistry() {
    }

    public static FormRegistry getInstance() {
        return s_instance;
    }

    /**
     * Registers the form class for the objects of the definition that meet the condition (all of
     * them when the condition is null). A registration of the same definition and condition
     * replaces the earlier one.
     */
    public synchronized void registerForm(BusinessObjectDefinition<? extends Persistent> definition, Expression condition,
            Class<? extends BaseForm> formClass) {
        for (int i = 0; i < _registrations.size(); i++) {
            Registration r = _registrations.get(i);
            if (r._definition == definition && String.valueOf(r._condition).equals(String.valueOf(condition))) {
                _registrations.set(i, new Registration(definition, condition, formClass));
                return;
            }
        }
        _registrations.add(new Registration(definition, condition, formClass));
    }

    /** The form class registered for the object; null when none matches. */
    public synchronized Class<? extends BaseForm> getFormClass(Persistent object) {
        for (Registration r : _registrations) {
            if (r._definition == object.getDefinition() && (r._condition == null || r._condition.evaluate(object))) {
                return r._formClass;
            }
        }
        return null;
    }

    /** A form for the object: the registered one, else the definition's form; set to the object. */
    public BaseForm createForm(Persistent object) {
        Class<? extends BaseForm> formClass = getFormClass(object);
        if (formClass == null) {
            return object.getDefinition().createForm(object);
        }
        try {
            java.lang.reflect.Constructor<? extends BaseForm> constructor = formClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            BaseForm form = constructor.newInstance();
            form.setObject(object);
            return form;
        } catch (Exception e) {
            throw new RMRuntimeException("Cannot create form " + formClass.getName(), e);
        }
    }
}
