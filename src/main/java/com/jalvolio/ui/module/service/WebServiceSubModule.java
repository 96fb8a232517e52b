/*
 * Admin web service submodule whose tree starts at a WebServiceSubModuleRoot that lists installed
 * service versions. Its content is a plain form with one enabled data action, and that action
 * opens a new certificate upload dialog each time it fires.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Extends the identically named class in com.jalvolio.app.admin.service, so the superclass is
 * written with its full name.
 */
public class WebServiceSubModule extends com.jalvolio.app.admin.service.WebServiceSubModule
{	
	public WebServiceSubModule(ModuleWithSubModules module) 
	{
		super(module);
	}

	@Override
	protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
	{
		// Replaces the superclass root with the catalog root that builds one child per installed
		// version.
		return new WebServiceSubModuleRoot(tree,parent,this);
	}

    @Override
    protected Component createContent()
    {
        return new UploadWSSecurityCertificate();
    }

    protected class UploadWSSecurityCertificationAction extends DataAction
    {
        protected UploadWSSecurityCertificationAction()
        {
            super(MessageVSM.WS_SECURITY_CERTIFICATE_IMPORT_FILE, MessageVSM.WS_SECURITY_CERTIFICATE_IMPORT_FILE, BaseImage.getImage(ResourcePath.IMAGE_ICON,"security"),false,true);
            setEnabled(true);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // A new dialog per action, so no alias or upload state carries over from an earlier
            // import.
            new WSSecurityCertificateUploadDialog().setVisible(true);
        }
    }

    protected class UploadWSSecurityCertificate extends PlainForm
    {
        public UploadWSSecurityCertificate()
        {
            addDataAction(new UploadWSSecurityCertificationAction());
        }
    }
}
