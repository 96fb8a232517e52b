/*
 * Defines the user preference that picks the suite application a user lands on. toValue turns a
 * blank stored value into null and passes any other value through untouched. createControl builds
 * a single-choice list of the suite applications the preferences' user (or the current application
 * user, if the preferences have none) may open. It then always adds a fixed "VSM" entry and
 * preselects the stored value, or flags the control with an error when that value is not one of
 * the options.
 */
package com.jalvolio.app.gateway.preference;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

public class LandingApplicationPreference extends Preference
{
  /** Construct the instance
   */
  public LandingApplicationPreference()
  {
    super( Message.GENERAL, MessageVSM.LANDING_APPLICATION, MessageVSM.LANDING_APPLICATION, null );
  }//method

  /* (non-Javadoc)
   * @see com.jalvolio.personalization.Preference#toValue(com.jalvolio.model.metadata.AdfConfiguredProperty, java.lang.Object)
   */
  @Override
  public Object toValue( AdfConfiguredProperty configured, Object currentValue )
  {
    String landingPage = configured.getValue();
    // Trimming is only used for the emptiness test: "   " yields null, while " ECM " is returned
    // with its spaces and so will not match the "ECM" option key in createControl.
    if ( ( landingPage == null ) || ( landingPage.trim().length() == 0 ) )
    {
      return null;
    }//end if
    return landingPage;
  }//method

  /** @see com.jalvolio.personalization.Preference#createControl(com.jalvolio.security.Group,com.jalvolio.config.Configurable)
   */
  @Override
  public FormControl createControl( Group group, Configurable configurable )
  {
    // Read before the options are built; it is matched against the option keys at the end, so a
    // null from toValue always leads to the error branch.
    Object value = configurable.getValue( this );
    // The cast requires the Configurable to be a UserPreferences, and its user to be the mdm
    // ApplicationUser subclass; anything else throws ClassCastException.
    ApplicationUser user = ( ApplicationUser )( (( UserPreferences )configurable).getUser() );
    if ( user == null )
    {
      user = ( ApplicationUser )( Application.getInstance().getApplicationUser() );
    }//end if
    SelectControl landingApplicationControl =
      new SelectControl( getLabel(), false );
    List<SuiteApplicationDefinition> suiteApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
    for ( SuiteApplicationDefinition suiteApp : suiteApps )
    {
      String suiteAppName = suiteApp.getName();
      // Both the per-user enablement and the user-type applicability must pass before the
      // application can be offered.
      if ( user.isSuiteAppEnabled( suiteAppName ) && SuiteApplication.isApplicableForUserType( suiteAppName, user ) )
      {
        // ECM is dropped only in one case: an external user while the gateway setting is off. An
        // internal user, or any user once the setting is on, still gets it.
        if (  (!"ECM".equals( suiteAppName ) ) || ( !user.isExternalUser() ) || ( GatewayProperties.isECMAccessEnabledForExternalUsers() ) )
        {
          landingApplicationControl.addOption( suiteAppName, suiteApp.getDisplayName() );
        }//end if
      }//end if
    }//loop
    // Added for every user after the installed applications, so the list always has at least this
    // one option.
    landingApplicationControl.addOption( "VSM", MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    // A stored application that is no longer installed, enabled or applicable is not among the
    // options, so the user is asked to pick again.
    if ( landingApplicationControl.containsOption( value ) )
    {
      landingApplicationControl.setValue( value );
    }//end if
    else
    {
      landingApplicationControl.setErrorMessage( Message.PLEASE_SELECT_A_VALUE );
    }//end else
    return landingApplicationControl;
  }//method
}//class
