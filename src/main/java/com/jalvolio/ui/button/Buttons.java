/*
 * Each constant flags which of six dialog buttons appear, in the order ok, cancel, yes, no, close,
 * clear; for example OK_CANCEL_CLEAR has ok, cancel and clear. BaseDialog reads these flags to
 * build its button row.
 */
package com.jalvolio.ui.button;

/**
 * The sets of buttons a dialog can show at its bottom.
 */
public enum Buttons {

    /**
     * NONE has no buttons, and BaseDialog then gives the button row no height.
     */
    NONE(false, false, false, false, false, false),
    OK(true, false, false, false, false, false),
    CANCEL(false, true, false, false, false, false),
    CLOSE(false, false, false, false, true, false),
    OK_CANCEL(true, true, false, false, false, false),
    OK_CANCEL_CLEAR(true, true, false, false, false, true),
    /**
     * Yes and No stand in for OK and Cancel: BaseDialog runs doOK and doCancel for them.
     */
    YES_NO(false, false, true, true, false, false);

    private final boolean _ok;
    private final boolean _cancel;
    private final boolean _yes;
    private final boolean _no;
    private final boolean _close;
    private final boolean _clear;

    private Buttons(boolean ok, boolean cancel, boolean yes, boolean no, boolean close, boolean clear) {
        _ok = ok;
        _cancel = cancel;
        _yes = yes;
        _no = no;
        _close = close;
        _clear = clear;
    }

    public boolean hasOk() {
        return _ok;
    }

    public boolean hasCancel() {
        return _cancel;
    }

    public boolean hasYes() {
        return _yes;
    }

    public boolean hasNo() {
        return _no;
    }

    public boolean hasClose() {
        return _close;
    }

    public boolean hasClear() {
        return _clear;
    }
}
