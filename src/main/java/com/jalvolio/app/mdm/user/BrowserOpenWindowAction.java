/*
 * When the action fires, it opens the gateway's SLM web address, with "/web" appended, in a new
 * browser window that has the full set of browser bars and controls. The window is opened by
 * queuing a command on the current application.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class BrowserOpenWindowAction extends AbstractAction {

    public BrowserOpenWindowAction(Message text, Message description, BaseImage icon) {
        super(text, description, icon);
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {

        String url = getSLMLinkURL();

        String features = "menubar,resizable,scrollbars,addressbar,status,statusbar,tabs,location,toolbar";
        // The window name is the current time in milliseconds. Each click thus normally uses a new
        // name and opens its own window instead of reusing an earlier one.
        BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(url, System.currentTimeMillis() + "", features);
        Application.getInstance()
            .enqueueCommand(cmd);
    }
    
    /**
     * Returns the SLM web URL to open in the new browser window.
     */
    private String getSLMLinkURL() {
        
        String slmURL =  GatewayProperties.SLM_WEB_URL.concat("/web");
            
        return slmURL;
    }
  
}
