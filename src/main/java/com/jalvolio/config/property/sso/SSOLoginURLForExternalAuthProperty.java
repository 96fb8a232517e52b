/*
 * Declares the external-authentication login URL property and adds one validation rule. When the
 * form's SAML2 enable checkbox is ticked, a null or empty value is rejected before the inherited
 * validation runs. The checkbox is reached through this property's bound control and that
 * control's form, so with no control bound the rule never fires.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.control.FormControl;

public class SSOLoginURLForExternalAuthProperty extends PropertyDefinition
{

  public SSOLoginURLForExternalAuthProperty()
  {

    super("LOTS.sso.EXTERNAL_AUTH_LOGIN_URL", "", true);
    setCategory(MessageAdministration.AUTHENTICATION);
    setGroup(MessageVSM.EXTERNAL_AUTH_REDIRECT_URLS);
    setLabel(MessageVSM.EXTERNAL_AUTH_LOGIN_URL);
    setDescription(MessageVSM.EXTERNAL_AUTH_LOGIN_URL_DESC);
  }

  @Override
  public synchronized void validate(Object proposedValue) throws ValidationException
  {

    // For example, a ticked checkbox with "" throws. An unticked checkbox with "" goes on to
    // super.validate unchanged.
    if (saml2PropertyIsChecked() && (proposedValue == null || proposedValue.toString().length() == 0))
    {
      throw new ValidationException(MessageVSM.SAML2_THIS_FIELD_IS_REQUIRED_BECAUSE_ENABLE_SAML2_IS_CHECKED);
    }
    super.validate(proposedValue);
  }

  private boolean saml2PropertyIsChecked()
  {

    if (getControl() != null)
    {
      // The form is cast to PropertyPane. Any null along the chain of control, pane and checkbox
      // control makes the method return false.
      PropertyPane propertyPane = (PropertyPane) getControl().getForm();
      if (propertyPane != null)
      {
        FormControl enableSAML2AuthenticationPropertyControl =
                                                             propertyPane.getPropertyControl(GatewayPropertyDefinitions.ENABLE_SAML2);
        if (enableSAML2AuthenticationPropertyControl != null)
          return (Boolean) enableSAML2AuthenticationPropertyControl.getValue();
      }
    }
    return false;
  }
}
