/*
 * Popup list control that stores whatever value it is given and displays a Contract by its name
 * and a String as is. Otherwise it shows the translated none text; doPopup is empty.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Component;

public class ContractPopUpControl extends PopupListControl {
  private Object _myValue;
  
  public ContractPopUpControl(Message label) {
    super(label, false);
    this.setNullText(Message.NONE);
  }
  
  @Override
  public Object getControlValue() {
    return _myValue;
  }
  
  @Override
  public void setControlValue(Object value) {
    // The raw value is kept even when it is neither a Contract nor a String, so getControlValue
    // returns it unchanged while the none text is shown.
    _myValue = value;
    String display = null;
    if (value instanceof Contract) {
      display = ((Contract)value).getName(); 
    }
    else if ((value instanceof String)) {
      display = (String)value;
    }
    
    if (display == null) {
      display = Message.NONE.getTranslatedText();
    }
    getTextComponent().setText(display);
    Component c = this.getViewModeComponent();
    if (c instanceof Hyperlink)
      ((Hyperlink)c).setText(display);
  }

  @Override
  public void doPopup() {
  }
}
