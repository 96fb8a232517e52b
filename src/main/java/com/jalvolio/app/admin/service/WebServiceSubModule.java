package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;

/**
 * The Web Services sub-module of the Administration module: the catalog of the installed web
 * service versions and where they are served.
 */
public class WebServiceSubModule extends SubModule {

    private static final long serialVersionUID = 1L;

    public WebServiceSubModule(ModuleWithSubModules module) {
        super(module, MessageAdministration.WEB_SERVICE_CATALOG, "service");
    }

    /** One line per installed web service version with its address. */
    protected Component createContent() {
        Column column = new Column();
        column.setInsets(new Insets(4));
        for (WSDLUtil service : WSDLUtil.getInstalledWebservices()) {
            column.add(new Label(MessageVSM.WEB_SERVICE_VERSION.getTranslatedText() + " " + service.getVersion() + ": "
                    + service.getVersionURI()));
        }
        return column;
    }
}
