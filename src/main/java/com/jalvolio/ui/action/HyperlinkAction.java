package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * What a link does when clicked: open an object's form ({@link #TYPE_OBJECT}), open an
 * outside address in a new browser window ({@link #TYPE_URL}), or whatever a subclass does
 * ({@link #TYPE_CUSTOM}).
 */
public class HyperlinkAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public static final int TYPE_OBJECT = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_URL = 3;

    private int _type = TYPE_OBJECT;
    private Message _linkText;
    private Persistent _object;
    private boolean _showLogicalDeletes;
    private BaseForm _parentForm;
    private String _url;
    private String _features;

    public HyperlinkAction()
    {
        super(null, null, null);
    }

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public Message getLinkText()
    {
        return _linkText;
    }

    public void setLinkText(Message linkText)
    {
        _linkText = linkText;
    }

    public Persistent getObject()
    {
        return _object;
    }

    /**
     * @param object the object whose form the link opens
     * @param showLogicalDeletes whether a logically deleted object may be opened
     * @param parentForm the form the link is on, refreshed when the opened form is saved
     */
    public void setObject(Persistent object, boolean showLogicalDeletes, BaseForm parentForm)
    {
        _object = object;
        _showLogicalDeletes = showLogicalDeletes;
        _parentForm = parentForm;
    }

    /**
     * @param url the address opened
     * @param features the browser window features, null for the default ones
     */
    public void setExternalURL(String url, String features)
    {
        _url = url;
        _features = features;
    }

    public String getExternalURL()
    {
        return _url;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (_type == TYPE_URL && _url != null) {
            Application.getInstance().enqueueCommand(new BrowserOpenWindowCommand(_url, "_blank",
                _features != null ? _features : "resizable,scrollbars,status,location,toolbar,menubar"));
        } else if (_object != null) {
            try {
                Application.getInstance().drillTo(_object, _showLogicalDeletes);
                if (_parentForm != null) {
                    _parentForm.doRefresh();
                }
            }
            catch (NoSuchObjectException ex) {
                new ErrorDialog(ex).setVisible(true);
            }
        }
    }
}
