package com.jalvolio.ui.dialog;

import java.util.EventListener;

/**
 * Told when a dialog closes; {@link BaseDialog#isCanceled()} says how.
 */
public interface DialogListener extends EventListener {

    void dialogClosed(BaseDialog dialog);
}
