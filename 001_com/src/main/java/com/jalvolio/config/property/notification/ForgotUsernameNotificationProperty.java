package com.jalvolio.config.property.notification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;

/**
 * The texts of the forgotten-username e-mail that administrators may change: each text has a
 * label, a default message and the business object its [attribute] parameters are read from.
 * By default one body text (label Message.BODY).
 */
public class ForgotUsernameNotificationProperty {

    /** One configurable text. */
    public static class ConfigurableMessage {

        private final Message _label;
        private final Message _defaultMessage;
        private final BusinessObjectDefinition<? extends Persistent> _definition;

        ConfigurableMessage(Message label, Message defaultMessage, BusinessObjectDefinition<? extends Persistent> definition) {
            _label = label;
            _defaultMessage = defaultMessage;
            _definition = definition;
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

    protected void removeConfigurableMessage(Message label) {
        _messages.remove(label);
    }

    /** The configurable texts, in the order they were added. */
    public List<ConfigurableMessage> getConfigurableMessages() {
        return new ArrayList<ConfigurableMessage>(_messages.values());
    }
}
