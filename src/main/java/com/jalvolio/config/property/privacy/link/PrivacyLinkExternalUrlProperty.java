/*
 * Defines an administration setting for the privacy notice link. It is built from a key string and
 * a fixed default address, placed in the privacy notice group, shown as a text field, and given
 * label and description messages.
 */
package com.jalvolio.config.property.privacy.link;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class PrivacyLinkExternalUrlProperty extends PropertyDefinition {
    public PrivacyLinkExternalUrlProperty() {
        super("LOTS.client.PRIVACY_LINK_EXTERNAL_URL", "https://www.privacy-notice.example/privacy/us/en/");
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(Message.PRIVACY_NOTICE);
        setLabel(Message.PRIVACY_NOTICE_LINK);
        setDescription(Message.PRIVACY_NOTICE_LINK_DESCRIPTION);
        setControlType(ControlType.TEXT_FIELD);
    }
}
