package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

/**
 * Something the user can do, shown as a button or menu entry.
 */
public interface Action extends BaseActionListener
{
    Message getText();

    Message getDescription();

    BaseImage getIcon();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);
}
