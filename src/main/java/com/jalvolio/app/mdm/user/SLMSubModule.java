/*
 * Builds a sub module around a BrowserOpenWindowAction, giving the action and the module the same
 * ellipsis-suffixed label and the user icon.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.action.ActionSubModule;
import com.jalvolio.util.ResourcePath;

/**
 * Sub module with an action that opens the SLM window.
 */
public class SLMSubModule extends ActionSubModule {

    public SLMSubModule(ModuleWithSubModules module) {
        super(module, new BrowserOpenWindowAction(
                MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.append("..."),
                MessageVSM.OPENS_SLM_WINDOW,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "user")));
        // The module label repeats the action's text so both read the same.
        setLabel(MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.append("..."));
        setIconName("user");
        setAllowed();
    }
}
