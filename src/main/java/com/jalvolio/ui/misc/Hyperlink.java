package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * A link: underlined blue text. A click runs its hyperlink action if it has one, else opens its
 * URL (if set) in a new browser window; its action listeners are told too.
 */
public class Hyperlink extends Button {

    private static final long serialVersionUID = 1L;

    private String _url;
    private String _features;
    private HyperlinkAction _action;

    public Hyperlink(Message text) {
        super(text == null ? null : text.getTranslatedText());
        setFont(BaseFont.DEFAULT_UNDERLINED);
        setForeground(BaseColor.DEFAULT_BLUE);
        addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (_action != null) {
                    _action.actionPerformed(e);
                } else if (_url != null && _url.length() > 0 && Application.getInstance() != null) {
                    Application.getInstance().enqueueCommand(new BrowserOpenWindowCommand(_url, "_blank", _features));
                }
            }
        });
    }

    public void setText(Message text) {
        super.setText(text == null ? null : text.getTranslatedText());
    }

    public void setAction(HyperlinkAction action) {
        _action = action;
    }

    public HyperlinkAction getAction() {
        return _action;
    }

    public void setURL(String url) {
        setURL(url, null);
    }

    /** The address opened by a click, and the features of the new window ("width=600,..."). */
    public void setURL(String url, String features) {
        _url = url;
        _features = features;
    }

}
