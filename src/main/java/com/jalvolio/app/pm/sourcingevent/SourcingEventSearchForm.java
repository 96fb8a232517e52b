/*
 * Builds a two-column search panel for sourcing events and leaves it in edit mode. Name and code
 * each pair an operator select (contains, starts with, ends with, equals) with a text field capped
 * at the attribute's size. Type is a select fed by reference data, and main category is a popup
 * filtered by row-level security plus a data source name. The organization popup depends on the
 * current user: if the user's "ESP" suite application has an organization, that organization is
 * preset and locked; otherwise the choices are filtered and the field is required.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

public class SourcingEventSearchForm extends PlainForm {

  /**
   * Held as fields so the chosen match mode can still be reached after construction; the value
   * text fields are only registered against their attributes.
   */
  protected SelectControl _sourcingEventNameOperator;
  protected SelectControl _sourcingEventCodeOperator;

  private PopupListControl _categoryControl;
  private PopupListControl _orgControl;

  public SourcingEventSearchForm() {

    addGroup(MessagePGM.ENTER_SEARCH_CRITERIA, 2);
    // Criteria to search by Sourcing Event Name
    _sourcingEventNameOperator = new SelectControl(SourcingEvent.NAME.getColumnLabel(), false);
    _sourcingEventNameOperator.addOption("Contains",
        MessageAdministration.OPERATOR_CONTAINS);
    _sourcingEventNameOperator.addOption("Starts_With",
        MessageAdministration.OPERATOR_STARTS_WITH);
    _sourcingEventNameOperator.addOption("Ends_With",
        MessageAdministration.OPERATOR_ENDS_WITH);
    _sourcingEventNameOperator.addOption("Equals",
        MessageAdministration.OPERATOR_EQUAL_TO);
    // With the null option hidden, the select offers only the four operators and no empty entry.
    _sourcingEventNameOperator.setDisplayNullOption(false);
    addControl(_sourcingEventNameOperator);

    TextFieldControl _sourcingEventName = new TextFieldControl();
    // The limit comes from the NAME attribute's size, so a criterion cannot be longer than the
    // stored value.
    _sourcingEventName.setMaxLength(SourcingEvent.NAME.getSize());
    addControl(SourcingEvent.NAME, _sourcingEventName);

    // Ends the current row of the two-column group, so each operator sits on one row with its
    // value field.
    startNewRow(true);
    // Criteria to search by Sourcing Event Code
    _sourcingEventCodeOperator = new SelectControl(SourcingEvent.CODE.getColumnLabel(), false);
    _sourcingEventCodeOperator.addOption("Contains",
        MessageAdministration.OPERATOR_CONTAINS);
    _sourcingEventCodeOperator.addOption("Starts_With",
        MessageAdministration.OPERATOR_STARTS_WITH);
    _sourcingEventCodeOperator.addOption("Ends_With",
        MessageAdministration.OPERATOR_ENDS_WITH);
    _sourcingEventCodeOperator.addOption("Equals",
        MessageAdministration.OPERATOR_EQUAL_TO);
    _sourcingEventCodeOperator.setDisplayNullOption(false);
    addControl(_sourcingEventCodeOperator);

    TextFieldControl _sourcingEventCode = new TextFieldControl();
    _sourcingEventCode.setMaxLength(SourcingEvent.CODE.getSize());
    addControl(SourcingEvent.CODE, _sourcingEventCode);

    startNewRow(true);
    // DropDown menu to filter Sourcing Event Type - RFQ (1), ForwardAuction (2), ReverseAuction
    // (3), RFI (4), Survey (6), RFP (7)
    SelectControl _sourcingEventType = new SelectControl(SourcingEvent.TYPE.getFormLabel(), false);
    // The options come from the reference category that validates TYPE rather than from a fixed
    // list here.
    _sourcingEventType.setReferenceCategory(SourcingEvent.TYPE.getValidationReferenceCategory());
    addControl(SourcingEvent.TYPE, _sourcingEventType);

    startNewRow(true);
    // Main Internal Category drop-down
    _categoryControl =
        (PopupListControl) addControl(SourcingEvent.MAIN_CATEGORY, ControlType.POPUP_LIST);
    // The main category choices must pass the definition's row-level security and also have a data
    // source named "Master".
    ObjectQuery<Category> catRls =
        Category.DEFINITION.getRowLevelSecurity().and(
            Category.dataSource().name().isEqualTo("Master"));
    _categoryControl.setRowLevelSecurity(catRls);

    startNewRow(true);
    // Organization drop-down
    _orgControl = (PopupListControl) addControl(ApplicationUser.ORGANIZATION, ControlType.POPUP_LIST);
    ApplicationUser currentUser = (ApplicationUser) Application.getInstance().getApplicationUser();
    // The organization found on the "ESP" suite application decides which branch runs: a preset,
    // locked value or a filtered, required choice.
    if (currentUser.getSuiteApplication("ESP").getOrganization() != null) { // If suite user belongs
      // to org

      Organization userOrg =
          currentUser.getSuiteApplication("ESP")
              .getOrganization(); // get org
      // Setting the user's organization and making the control read-only keeps this criterion
      // fixed to that organization.
      _orgControl.setValue(userOrg);
      _orgControl.setEditable(false);
    } else { // If Suite user doesn't belong to org

      // Keeps organizations allowed by row-level security that are either Public with no parent or
      // a Private-scoped parent, or Restricted with "ESP" among their org apps.
      ObjectQuery<Organization> orgRls =
          Organization.DEFINITION.getRowLevelSecurity().and(Organization.organizationDetail()
              .scope().isEqualTo(AppScope.Public.name()).and(Organization.PARENT.isNull()
              .or(Organization.parent().organizationDetail().scope().isEqualTo(AppScope.Private.name())))
              .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
              .and(Organization.organizationDetail().orgApps().contains("ESP"))));
      _orgControl.setRowLevelSecurity(orgRls);
      // Without a preset organization, the user must pick one from the filtered list before the
      // form is complete.
      _orgControl.setRequired(true);
    }

    startNewRow(true);
    setMode(FormMode.EDIT);
  }

}
