/*
 * Text field control whose view-mode component is a hyperlink. When no HyperlinkAction is set,
 * every value written to the control also becomes the link text, and the link target comes from
 * the UrlProvider at that moment. When an action is set, it is handed to the hyperlink and
 * receives the object instead.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Extent;

public class TextFieldHyperlinkControl extends TextFieldControl
{
    private Hyperlink _hyperlink;
    private UrlProvider _urlProvider;
    /**
     * Window feature list passed with the URL each time the link is enabled.
     */
    private String _features = "resizable,scrollbars,addressbar,status,location";

    /** Creates a new TextFieldHyperlinkControl. */
    public TextFieldHyperlinkControl(Message label, UrlProvider urlProvider, boolean required)
    {
        super(label, required);
        _urlProvider = urlProvider;

        // The link starts blank and disabled, so view mode shows no usable link before a value
        // arrives.
        _hyperlink = new Hyperlink(Message.BLANK);
        _hyperlink.setEnabled(false);
        _hyperlink.setFont(BaseFont.DEFAULT_UNDERLINED);
        setViewModeComponent(_hyperlink);
    }

    public void setWidth(Extent width)
    {
        super.setWidth(width);
        _hyperlink.setWidth(width);
    }

    public void setHyperlinkAction(HyperlinkAction hyperlinkAction)
    {
        super.setHyperlinkAction(hyperlinkAction);
        _hyperlink.setAction(hyperlinkAction);
    }

    public void setObject(Persistent object)
    {
        HyperlinkAction action = getHyperlinkAction();
        if (action != null) {
            action.setObject(object, false, null);
        }
    }

    protected void setControlValue(Object value)
    {
        super.setControlValue(value);
        HyperlinkAction action = getHyperlinkAction();
        if (action == null) {
            setHyperlinkValue(value);
        }
    }

    public void setValue(Object value)
    {
        super.setValue(value);
        HyperlinkAction action = getHyperlinkAction();
        if (action == null) {
            setHyperlinkValue(value);
        }
    }

    private void setHyperlinkValue(Object value)
    {
        String text = null;
        // Converts the value to text: null gives an empty string, a Message gives its translated
        // text, and anything else gives its String form.
        if (value == null) {
            text = "";
        } else if (value instanceof Message) {
            text = ((Message) value).getTranslatedText();
        } else if (value instanceof String) {
            text = (String) value;
        } else {
            text = value.toString();
        }
        _hyperlink.setText(text);

        // The provider is asked on every value change and must be non-null; a null URL disables
        // the link again.
        String url = _urlProvider.getUrl();
        if (url == null) {
            _hyperlink.setEnabled(false);
        } else {
            _hyperlink.setURL(url, _features);
            _hyperlink.setEnabled(true);
        }
    }
}
