package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.util.ResourcePath;

/**
 * An icon (by name, from the icon folder) whose tool tip tells the given description.
 */
public class InformationIcon extends Icon {

    private static final long serialVersionUID = 1L;

    public InformationIcon(String iconName, Message description) {
        super(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
        if (description != null) {
            setToolTipText(description.getTranslatedText());
        }
    }
}
