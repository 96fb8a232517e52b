package com.jalvolio.config.property.notification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

/**
 * The texts of the forgotten-username e-mail that administrators may change: each text has a
 * label, a default message and the business object its [attribute] parameters are read from.
 * By default one body text (label Message.BODY). Each text is a property
 * (LOTS.notification.FORGOT_USERNAME_&lt;label key&gt;) on the property page of the other mail texts.
 */
public class ForgotUsernameNotificationProperty {

    /** One configurable text. */
    public static class ConfigurableMessage {

        private final Message _label;
        private final Message _defaultMessage;
        private final BusinessObjectDefinition<? extends Persistent> _definition;
        private final PropertyDefinition _property;

        ConfigurableMessage(Message label, Message defaultMessage, final BusinessObjectDefinition<? extends Persistent> definition) {
            _label = label;
            _defaultMessage = defaultMessage;
            _definition = definition;
            // edited as the other mail texts are, with the definition's attributes to insert
            _property = new PropertyDefinition("LOTS.notification.FORGOT_USERNAME_" + label.getKey(), defaultMessage) {
                @Override
                public FormControl createControl() {
                    TextAreaAttributeControl control = new TextAreaAttributeControl(getLabel(), false, definition);
                    control.setValue(getValue());
                    control.setMode(FormMode.EDIT);
                    return control;
                }
            };
            _property.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
            _property.setGroup(MessageAdministration.FORGOT_USERNAME_NOTIFICATION);
            _property.setLabel(label);
        }

        public Message getLabel() {
            return _label;
        }

        public Message getDefaultMessage() {
            return _defaultMessage;
        }

        public BusinessObjectDefinition<? extends Persistent> getDefinition() {
            return _definition;
        }

        public PropertyDefinition getProperty() {
            return _property;
        }

        /**
         * The text for the user with his user name for {0}: the administrator's text, else the
         * default in the user's language. Its [attribute] parameters are left to the caller.
         */
        public String getText(ApplicationUser user) {
            Object text = _property.getValue();
            if (text == null || text.equals(_property.getDefaultString())) {
                text = _defaultMessage.getTranslatedText(user);
            }
            return text.toString().replace("{0}", String.valueOf(user.getUsername()));
        }
    }

    private final Map<Message, ConfigurableMessage> _messages = new LinkedHashMap<Message, ConfigurableMessage>();

    public ForgotUsernameNotificationProperty() {
        addConfigurableMessage(Message.BODY, MessageAdministration.FORGOT_USERNAME_BODY_TEXT.args("{0}", "[organization]"),
                ApplicationUser.DEFINITION);
    }

    /** Adds (or replaces) the configurable text with the label. */
    protected void addConfigurableMessage(Message label, Message defaultMessage,
            BusinessObjectDefinition<? extends Persistent> definition) {
        _messages.put(label, new ConfigurableMessage(label, defaultMessage, definition));
    }

    /** Takes the text away, and its property off the property page. */
    protected void removeConfigurableMessage(Message label) {
        ConfigurableMessage removed = _messages.remove(label);
        if (removed != null) {
            removed.getProperty().setHidden(true);
        }
    }

    protected ConfigurableMessage getConfigurableMessage(Message label) {
        return _messages.get(label);
    }

    /** The body text a mail to the user takes. */
    public ConfigurableMessage getBody(ApplicationUser user) {
        return getConfigurableMessage(Message.BODY);
    }

    /** The configurable texts, in the order they were added. */
    public List<ConfigurableMessage> getConfigurableMessages() {
        return new ArrayList<ConfigurableMessage>(_messages.values());
    }
}
