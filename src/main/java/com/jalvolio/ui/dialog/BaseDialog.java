/*
 * Builds a floating pane with a content area above a button row whose buttons come from the
 * Buttons flags. setVisible(true) attaches it to the content of the application's default window
 * when it has no parent. OK, Yes, Cancel, No, Close, Clear and the close box all end in close(),
 * after setting the _canceled and _cleared flags that callers read from the listeners'
 * dialogClosed calls. OK may be refused while a table inside the content has no selected row.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientProperties;

/**
 * A floating window with a title, a content area and a row of buttons (OK, Cancel, ...). It is
 * shown with setVisible(true), which puts it on the application's window, and closed by its
 * buttons or by close(); then each listener is told.
 */
public class BaseDialog extends WindowPane {

    private static final long serialVersionUID = 1L;

    private final Buttons _buttons;
    private final List<DialogListener> _listeners = new ArrayList<DialogListener>();
    private final ContentPane _contentArea = new ContentPane();
    private final Row _buttonRow = new Row();
    private Component _content;
    private BaseButton _okButton;
    private BaseButton _cancelButton;
    /**
     * Starts true, so a dialog closed through close() alone, without OK or Clear, reports
     * canceled.
     */
    private boolean _canceled = true;
    private boolean _cleared = false;
    /**
     * When false, Clear only sets the flags and leaves the dialog open.
     */
    private boolean _closeOnClear = true;
    private boolean _enforceRowSelection = true;
    private boolean _maximizable = true;
    private boolean _minimizable = true;
    /**
     * _restoreWidth and _restoreHeight keep the size from before maximizing, for
     * setMaximized(false).
     */
    private boolean _maximized = false;
    private Extent _restoreWidth;
    private Extent _restoreHeight;

    public BaseDialog(Message title, int width, int height, boolean modal, Buttons buttons) {
        super(title == null ? null : title.getTranslatedText(), new Extent(width), new Extent(height));
        // A null set of buttons is read as NONE.
        _buttons = buttons == null ? Buttons.NONE : buttons;
        setModal(modal);
        setClosable(true);
        // The pane does not take itself away on the close box; the listener below sends it through
        // doCancel, so flags and listeners work as for Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowPaneListener(new WindowPaneListener() {
            private static final long serialVersionUID = 1L;

            public void windowPaneClosing(WindowPaneEvent e) {
                doCancel();
            }
        });

        // Bottom-top split: the first child, the button row, takes the bottom 40 pixels, or none
        // for NONE, and the content area fills the rest.
        SplitPane split = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(_buttons == Buttons.NONE ? 0 : 40));
        SplitPaneLayoutData buttonLayout = new SplitPaneLayoutData();
        buttonLayout.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
        buttonLayout.setInsets(new Insets(5));
        _buttonRow.setLayoutData(buttonLayout);
        _buttonRow.setCellSpacing(new Extent(10));
        _contentArea.setInsets(new Insets(5));
        split.add(_buttonRow);
        split.add(_contentArea);
        add(split);
        createButtons();
    }

    /**
     * Buttons appear in the order OK, Yes, No, Cancel, Clear, Close. _okButton holds the last of
     * OK and Yes made, _cancelButton the last of No, Cancel and Close; each Buttons constant sets
     * at most one of each group, so for YES_NO they are Yes and No.
     */
    private void createButtons() {
        if (_buttons.hasOk()) {
            _okButton = addButton(Message.OK, new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doOK();
                }
            });
        }
        if (_buttons.hasYes()) {
            _okButton = addButton(Message.YES, new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doOK();
                }
            });
        }
        if (_buttons.hasNo()) {
            _cancelButton = addButton(new Message("No"), new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doCancel();
                }
            });
        }
        if (_buttons.hasCancel()) {
            _cancelButton = addButton(new Message("Cancel"), new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doCancel();
                }
            });
        }
        if (_buttons.hasClear()) {
            addButton(new Message("Clear"), new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doClear();
                }
            });
        }
        if (_buttons.hasClose()) {
            _cancelButton = addButton(Message.CLOSE, new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doCancel();
                }
            });
        }
    }

    private BaseButton addButton(Message label, ActionListener listener) {
        BaseButton button = new BaseButton(label);
        button.addActionListener(listener);
        _buttonRow.add(button);
        return button;
    }

    /** Puts the given component in the dialog's content area, replacing what was there. */
    public void setContent(Component content) {
        // The old content is removed first; a null component leaves the area empty.
        _contentArea.removeAll();
        _content = content;
        if (content != null) {
            _contentArea.add(content);
        }
    }

    public Component getContent() {
        return _content;
    }


    public void addListener(DialogListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(DialogListener listener) {
        _listeners.remove(listener);
    }

    /** Shows the dialog on the application's window, or takes it away. */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Only an unattached dialog is added; without an application, default window or
            // content pane it stays unattached and so is not shown.
            if (getParent() == null) {
                Application app = Application.getInstance();
                Window window = app == null ? null : app.getDefaultWindow();
                if (window != null) {
                    ContentPane pane = window.getContent();
                    if (pane != null) {
                        pane.add(this);
                    }
                }
            }
        } else if (getParent() != null) {
            // Hiding takes the pane out of its parent without calling close(), so listeners are
            // not told.
            getParent().remove(this);
        }
    }

    /** OK or Yes: the dialog closes as not canceled (see {@link #doOK(boolean)}). */
    public void doOK() {
        doOK(_enforceRowSelection);
    }

    /**
     * Closes the dialog as not canceled; with enforceRowSelection, a dialog showing a table stays
     * open until a row of it is selected.
     */
    public void doOK(boolean enforceRowSelection) {
        if (enforceRowSelection) {
            // The first BaseTable found anywhere inside the content decides.
            BaseTable table = findTable(_content);
            if (table != null && table.getSelectionCount() == 0) {
                new MessageDialog(Message.ERROR, new Message("Please select a row."), Buttons.OK).setVisible(true);
                // An error dialog is shown and this one stays open with its flags unchanged.
                return;
            }
        }
        _canceled = false;
        // Clears a Clear flag left from an earlier Clear that did not close the dialog.
        _cleared = false;
        close();
    }

    /**
     * Depth-first search in child order; returns the first BaseTable, or null.
     */
    private static BaseTable findTable(Component component) {
        if (component == null) {
            return null;
        }
        if (component instanceof BaseTable) {
            return (BaseTable) component;
        }
        for (Component child : component.getComponents()) {
            BaseTable table = findTable(child);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** Cancel, No, Close or the window's close box: the dialog closes as canceled. */
    public void doCancel() {
        _canceled = true;
        _cleared = false;
        close();
    }

    /** Clear: the dialog answers isCleared(), and closes as not canceled unless told otherwise. */
    public void doClear() {
        _cleared = true;
        _canceled = false;
        // Without closing, listeners are not told now; isCleared() stays true until OK or Cancel
        // resets it.
        if (_closeOnClear) {
            close();
        }
    }

    /** Takes the dialog away and tells the listeners. */
    public void close() {
        // close() itself sets no flags, so a direct call keeps those of the last OK, Cancel or
        // Clear (canceled at first).
        if (getParent() != null) {
            getParent().remove(this);
        }
        // Iterates over a copy so a listener may remove itself, or add one, during dialogClosed
        // without a ConcurrentModificationException.
        for (DialogListener listener : new ArrayList<DialogListener>(_listeners)) {
            listener.dialogClosed(this);
        }
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public boolean isCleared() {
        return _cleared;
    }

    public void setCloseOnClear(boolean closeOnClear) {
        _closeOnClear = closeOnClear;
    }

    /** Whether OK needs a selected row when the dialog shows a table (default: yes). */
    public void setEnforceRowSelection(boolean enforceRowSelection) {
        _enforceRowSelection = enforceRowSelection;
    }


    /** Lets the user press OK (or Yes), or not. */
    public void setOkButtonEnabled(boolean enabled) {
        // Does nothing when the dialog has neither an OK nor a Yes button.
        if (_okButton != null) {
            _okButton.setEnabled(enabled);
        }
    }

    public void setOkButtonLabel(Message label) {
        if (_okButton != null) {
            _okButton.setText(label.getTranslatedText());
        }
    }

    public void setCancelButtonLabel(Message label) {
        // Changes the No, Cancel or Close button, whichever was made.
        if (_cancelButton != null) {
            _cancelButton.setText(label.getTranslatedText());
        }
    }

    public void setTitle(Message title) {
        // A null title clears the title.
        setTitle(title == null ? null : title.getTranslatedText());
    }

    public void setWidth(int width) {
        setWidth(new Extent(width));
    }

    public void setHeight(int height) {
        setHeight(new Extent(height));
    }

    public void setMaximizable(boolean maximizable) {
        _maximizable = maximizable;
    }


    public void setMinimizable(boolean minimizable) {
        _minimizable = minimizable;
    }


    /** Maximized, the dialog sits in the window's top left corner at a large size. */
    public void setMaximized(boolean maximized) {
        // Repeating the current state returns early, so the saved size is not overwritten by the
        // maximized one.
        if (maximized == _maximized) {
            return;
        }
        _maximized = maximized;
        if (maximized) {
            _restoreWidth = getWidth();
            _restoreHeight = getHeight();
            setPositionX(new Extent(0));
            setPositionY(new Extent(0));
            // as large as the browser's screen allows, so the buttons stay in view
            ContainerContext context = ApplicationInstance.getActive() == null ? null
                    : (ContainerContext) ApplicationInstance.getActive().getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
            ClientProperties client = context == null ? null : context.getClientProperties();
            // Example: a 1280 by 1024 screen gives 1260 by 874; a missing property falls back to
            // 1620 and 1150, which gives 1600 by 1000, the same as when no client properties are
            // found; the floors are 400 and 300.
            setWidth(new Extent(client == null ? 1600 : Math.max(400, client.getInt(ClientProperties.SCREEN_WIDTH, 1620) - 20)));
            setHeight(new Extent(client == null ? 1000 : Math.max(300, client.getInt(ClientProperties.SCREEN_HEIGHT, 1150) - 150)));
        } else {
            // Restores the size saved when the dialog was maximized; the position stays at the top
            // left corner.
            setWidth(_restoreWidth);
            setHeight(_restoreHeight);
        }
    }

}
