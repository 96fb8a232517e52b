/*
 * A popup list control built with the given label and false, whose doPopup does nothing when
 * invoked.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.PopupListControl;

public class SourcingEventPopUpControl extends PopupListControl
{
    public SourcingEventPopUpControl(Message label)
    {        
        super(label,false);       
    }

    

	@Override
    public void doPopup()
    {
        // do nothing        
    }

    
   
}
