/*
 * A push button that takes Message texts, translating them when set, and an optional image, with a
 * gray outset border that turns blue on rollover and inset when pressed.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;

/**
 * A push button with a translated text and an optional icon.
 */
public class BaseButton extends Button {

    private static final long serialVersionUID = 1L;

    public BaseButton(Message text) {
        this(text, null);
    }

    public BaseButton(Message text, ImageReference icon) {
        // A null message gives a button with no text rather than an error.
        super(text == null ? null : text.getTranslatedText(), icon);
        setBorder(new Border(1, BaseColor.GRAY, Border.STYLE_OUTSET));
        setInsets(new Insets(new Extent(3), new Extent(2)));
        setIconTextMargin(new Extent(4));
        setRolloverEnabled(true);
        setRolloverBorder(new Border(1, BaseColor.JALVOLIO_BLUE, Border.STYLE_OUTSET));
        setPressedEnabled(true);
        setPressedBorder(new Border(1, BaseColor.GRAY, Border.STYLE_INSET));
    }

    /**
     * Overload of Button.setText(String); a null message clears the text.
     */
    public void setText(Message text) {
        setText(text == null ? null : text.getTranslatedText());
    }

    /** Shows the icon of the given name from the icon folder. */
    public void setIconName(String iconName) {
        setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }
}
