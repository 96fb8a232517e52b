/*
 * Edits application users and contacts, with the selected user type deciding which controls, tabs,
 * type options and validations apply. setObject loads a user, rebuilds the type choices, presets
 * supplier and organization from the acting user's rights, then calls updateControls and
 * doCountryChanged; the type control's listener reruns updateControls on every type change. The
 * _supplier field is filled by setSupplier, by the supplier control's listener and by setObject
 * for external users, and isInvokedFromSupplier tests only that field, so it narrows type options
 * and changes how commitChanges syncs suite applications. Saving combines field checks in
 * validateControls and validateObject with state resolution, identifier assignment and sync in
 * saveChanges and commitChanges. A nested tracking tab adds an application column and filter to
 * the change log.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.AssociatedApplicationAccountsTab;
import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Country;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.form.TrackingTabFieldTrackingTable;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.ExpressionUtil;
import com.jalvolio.ui.misc.expression.SubExpression;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This form represents an <b>end user</b>. An end user can equally represent either an external user
 * like user of Supplier Company or an internal user like an employee of Acme Corporation.
 * 
 */
public class ApplicationUserForm extends com.jalvolio.app.user.ApplicationUserForm
{
    /**
     * Used only by extractDataSourceWhere to report failures while rebuilding the supplier
     * row-level security.
     */
    private static final Logger s_log = Logger.getLogger(ApplicationUserForm.class.getName());

    /**
     * The message used to display a message when a username is too long.
     */
    private Message USERNAME_TOO_LONG = Message.USERNAME_LENGTH_CANNOT_BE_MORE_THAN.args(
            ApplicationProperties.getUserNameMaximumLength());

    /**
     * Created only when ViewPreferencesAction is allowed, so it can be null; updateControls checks
     * for null before using it.
     */
    private UserPreferencesTab _userPrefTab;
    /**
     * Built in addRelatedTabs rather than the constructor; updateControls uses it and _rolesTab
     * without a null check, so addRelatedTabs must have run before any call to updateControls.
     */
    private GatewayAssociatedGroupsTab _groupsTab;
    private GatewayAssociatedGroupsTab _rolesTab;    
    private ControlGroup _userInfoGroup;
    private BasicControlGroup _warningsGroup;
    private BaseLabel _enableAppsLabel;
    private BaseLabel _nonEditUserLabel;
    private SelectControl _typeControl;
    private FormControl _usernameControl;
    
    private FormControl _supplierControl;
    private FormControl _hrInfoControl;
    private FormControl _managerControl;
    private FormControl _organizationControl;
    private FormControl _countryControl;
    /**
     * Country seen by the last doCountryChanged call; lets that method tell a real country change,
     * which clears the state, from a repeated event with the same country.
     */
    private Country _lastCountrySelected;
    private FormControl _externalSourceNameControl;
    private FormControl _externalSourceNameIdControl;
    private FormControl _userIdentifierControl;
    /**
     * Non-null makes isInvokedFromSupplier true; set by setSupplier, by the supplier control's
     * listener and by setObject for external users.
     */
    private Supplier _supplier;
    /**
     * Preset by setUserType; setObject applies it only to a new user while isInvokedFromSupplier
     * is true.
     */
    private ApplicationUser.UserType _userType;
    /**
     * Passed to addOrUpdateSuiteApplications in commitChanges for external users in supplier mode;
     * stays null unless setMasteredDataSourceSupplier is called.
     */
    private Supplier _masteredDataSourceSupplier;
    private RelatedCategoryTab _relatedCategoryTab;
    private SuiteApplicationsTab _suiteApplicationsTab;

    /**
     * Adds the suite applications tab, the optional preferences tab and the related category tab
     * in that order, then hides the login info group for new records; getGroup must already find
     * that group here, so it has to exist once the base constructor returns.
     */
    public ApplicationUserForm()
    {
        _suiteApplicationsTab = new SuiteApplicationsTab();
        addRelatedTab(_suiteApplicationsTab);
        
        ViewPreferencesAction viewPreferencesAction = new ViewPreferencesAction();
        // The preferences tab exists only for users allowed to view preferences; otherwise
        // _userPrefTab stays null for the life of the form.
        if(viewPreferencesAction.isAllowed())
        {
            _userPrefTab = new UserPreferencesTab();
            addRelatedTab(_userPrefTab);
        }
        getGroup(Message.LOGIN_INFO).setHideOnNew(true);
        
        _relatedCategoryTab = new RelatedCategoryTab(this);
        addRelatedTab(_relatedCategoryTab);        
    }

    /**
     * Builds a one-column group holding two red labels that start hidden; setObject later shows
     * the system user label or the configure-applications label depending on the loaded user.
     */
    protected void addWarningsGroup()
    {
        _warningsGroup = new BasicControlGroup(this, 1, true, null);
        addGroup(_warningsGroup);
        
        _nonEditUserLabel = new BaseLabel(MessageVSM.THIS_SYSTEM_USER_CANNOT_BE_EDITED);
        _nonEditUserLabel.setForeground(Color.RED);
        _nonEditUserLabel.setVisible(false);
        addControl(_nonEditUserLabel);

        _enableAppsLabel = new BaseLabel(MessageVSM.PLEASE_GO_TO_APPLICATIONS_TO_CONFIGURE_USER);
        _enableAppsLabel.setForeground(Color.RED);
        _enableAppsLabel.setVisible(false);
        addControl(_enableAppsLabel);
    }
    
    /**
     * The warnings group is added before the user info group so the red labels sit above the user
     * fields.
     */
    protected void addUserInfoGroup()
    {
        addWarningsGroup();

        _userInfoGroup = addGroup(Message.USER_INFO, 3);

        /*
         * First name
         */
        addControl(ApplicationUser.contact().firstName());

        /*
         * Middle name
         */
        addMiddleInitialControl();

        /*
         * Last name
         */
        addControl(ApplicationUser.contact().lastName());
        
        /*
         * Display name
         */
        addControl(com.jalvolio.model.ApplicationUser.DISPLAY_NAME);
        
        /*
         * Title
         */
        addControl(ApplicationUser.contact().title());

        /*
         * Salutation
         */
        addControl(ApplicationUser.contact().append(Contact.SALUTATION));
        
        /*
         * User type
         */
        _typeControl = (SelectControl)addControl(ApplicationUser.TYPE);
        // Required and without a null option, so the type choice cannot be left empty; isContact,
        // isExternal and the other checks compare its string value against UserType names.
        _typeControl.setRequired(true);
        _typeControl.setDisplayNullOption(false);
        // Any type change reruns updateControls, which toggles the username, supplier,
        // organization and manager controls and the related tabs for the new type.
        _typeControl.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateControls();
            }
        });

        /*
         * Username
         */
        _usernameControl = addControl(com.jalvolio.model.ApplicationUser.USERNAME);

        /*
         * HR Info
         */
        _hrInfoControl = addControl(com.jalvolio.model.ApplicationUser.HR_INFO);
        // Hidden here and never shown again by this class.
        _hrInfoControl.setVisible(false);

        startNewRow(true);
        /*
         * Supplier
         */
        _supplierControl = addControl(ApplicationUser.SUPPLIER, ControlType.POPUP_LIST);
        // The supplier restriction is applied only when the control was created as a popup list.
        if (_supplierControl instanceof PopupListControl)
        {
            PopupListControl popup = (PopupListControl) _supplierControl;
            // Starts from the supplier definition's row-level security query, which
            // extractDataSourceWhere below may rewrite in place.
            ObjectQuery<Supplier> supplierRLS = Supplier.DEFINITION.getRowLevelSecurity();
            
            // Non-master suppliers are allowed only when they have no master record and come from
            // an internal data source.
            Expression additionalWhere = Supplier.MASTER_RECORD.isNull().and(Supplier.dataSource().isInternal().isTrue()) ;
            
            // Moves any data-source condition out of the RLS where clause so it limits only this
            // non-master branch.
            Expression dataSourceWhere = extractDataSourceWhere(supplierRLS);
            if (dataSourceWhere != null) {
            	additionalWhere = additionalWhere.and(dataSourceWhere);
            }
            
            // If the RLS where held a data-source condition D and other conditions R, the result
            // is R AND (data source name is "Master" OR (no master record AND internal data source
            // AND D)), so suppliers of the "Master" data source pass regardless of D.
            ObjectQuery rls = supplierRLS.and(Supplier.dataSource().name().isEqualTo("Master").or(additionalWhere));
            
            popup.setRowLevelSecurity(rls);
        }
        // Keeps _supplier in step with the selection, which also makes isInvokedFromSupplier
        // return true once any supplier is picked.
        _supplierControl.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _supplier = (Supplier)_supplierControl.getValue();
            }
        });

        /*
         * Organization
         */
        _organizationControl = addControl(ApplicationUser.ORGANIZATION, ControlType.POPUP_LIST);

        /*
         * Manager
         */
        _managerControl = addControl(com.jalvolio.model.ApplicationUser.MANAGER, ControlType.POPUP_LIST);
    }
    
    /**
     * Removes the conditions on the supplier's data source or data source name from the query's
     * where clause and returns them as a separate expression, or null when the query has no where
     * clause or no such condition.
     */
    private Expression extractDataSourceWhere(ObjectQuery<Supplier> supplierRLS) {
		// No where clause means nothing to extract and the query is left untouched.
		if (supplierRLS.getWhere() == null) {
			return null;
		}
		
		SubExpression dataSourceSubExpr = null;
		// Each subexpression is checked by its attribute; the rest are kept in their order to
		// rebuild the where clause.
		List subExpressions = ExpressionUtil.createSubExpressions(supplierRLS.getWhere());
		List newSubExpressions = new ArrayList();
		for (SubExpression subExpression: (List<SubExpression>)subExpressions) {
			// Matches both the data source reference itself and the path to its name.
			if ((subExpression.getAttribute().equals(Supplier.dataSource().name())) ||
					(subExpression.getAttribute().equals(Supplier.DATA_SOURCE))) {
				dataSourceSubExpr = subExpression;
				continue;
			}
			else {
				newSubExpressions.add(subExpression);
			}
		}
		
		// The where clause is rewritten only when a data-source condition was found; otherwise the
		// query keeps its original where.
		if (dataSourceSubExpr != null) {
			try {
				if (!newSubExpressions.isEmpty()) {
					Expression newRLSWhere = ExpressionUtil.createExpression(new ArrayList(newSubExpressions));
					supplierRLS.setWhere(newRLSWhere);
				}
				else {
					// When every condition was about the data source, the query is left with no
					// where clause at all.
					supplierRLS.setWhere(null);
				}
			}
			catch (ValidationException e) {
				s_log.error("Error occurred while constructing RLS for Supplier Control " + e);
			}
		}
		
        // The removed condition is rebuilt on its own so the caller can AND it into the non-master
        // branch.
        if (dataSourceSubExpr != null) {
        	ArrayList list = new ArrayList();
        	list.add(dataSourceSubExpr);
            try {
				return ExpressionUtil.createExpression(list);
			}
			catch (ValidationException e) {
				s_log.error("Error occurred while constructing RLS for Supplier Control " + e);
				return null;
			}
        }
        
        return null;
	}

    /**
     * Protected so a subclass can replace or drop the middle name control.
     */
    protected void addMiddleInitialControl()
    {
        addControl(ApplicationUser.contact().append(Contact.MIDDLE_NAME));
    }

    /**
     * Adds the street address and PO box groups, then the miscellaneous group, so the
     * miscellaneous controls always follow the address controls.
     */
    protected void addAddressInfoGroup()
    {
        addGroup(MessagePGM.STREET_ADDRESS);
        addControl(ApplicationUser.contact().addressLine1());

        startNewRow();
        addControl(ApplicationUser.contact().addressLine2());

        startNewRow();
        addControl(ApplicationUser.contact().city());
        addControl(ApplicationUser.contact().append(Contact.STATE_OBJECT));
        addControl(ApplicationUser.contact().postalCode());
        
        _countryControl = addControl(ApplicationUser.contact().append(Contact.COUNTRY_OBJECT));
        // Every country selection refreshes the state options through doCountryChanged.
        _countryControl.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doCountryChanged();
            }
        });

        addGroup(MessagePGM.PO_BOX_ADDRESS);
        addControl(ApplicationUser.contact().append(Contact.PO_BOX_NUMBER));
        addControl(ApplicationUser.contact().append(Contact.PO_CITY));
        addControl(ApplicationUser.contact().append(Contact.PO_ZIP));
     addMiscellaneousInfoGroup();
    }
    private void addMiscellaneousInfoGroup()
    {
        addGroup(MessagePGM.MISCELLANEOUS_INFO);
        _externalSourceNameControl = addControl(ApplicationUser.EXTERNAL_SOURCE_NAME);
        _externalSourceNameIdControl = addControl(ApplicationUser.EXTERNAL_SOURCE_ID);
        _userIdentifierControl = addControl(ApplicationUser.USER_IDENTIFIER);
        // Remote id is shown but never editable here.
        FormControl remoteID = addControl(ApplicationUser.contact().remoteId());
        remoteID.setEditable(false);
        
    }
    /**
     * Clears the state only when the country really differs from _lastCountrySelected; with
     * Germany stored and Germany chosen again, the state stays, while choosing France clears it
     * and records France. States are then reloaded for the current country, or removed when none
     * is chosen.
     */
    protected void doCountryChanged()
    {
        Country country = (Country)_countryControl.getValue();
        boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
        // Assumes the state attribute is rendered as a SelectControl.
        SelectControl stateCtrl = (SelectControl)getControl(ApplicationUser.contact().append(Contact.STATE_OBJECT));
        if (isCountryChanged)
        {
            stateCtrl.setValue(null);
            _lastCountrySelected = country;
        }
        if(country != null)
        {
            // Offers only states of the chosen country that pass the state row-level security,
            // sorted by name.
            ObjectQuery query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(
                    State.NAME);
            stateCtrl.setQuery(query);
        }
        else
        {
            stateCtrl.removeAllOptions();
        }
    }

    /*
     * Resolves an unsaved state against the selected country, assigns uuid and contact username
     * to a new user, then saves and syncs the user.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class})
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        // A state typed in but not yet saved is swapped for the country's state with the same
        // short name, created if needed; blank short names or a missing country leave it
        // unchanged.
        FormControl stateCtrl = getControl(ApplicationUser.contact().append(Contact.STATE_OBJECT));
        State state = (State)stateCtrl.getValue();
        if (state != null && !state.isSaved())
        {
            String shortName = state.getShortName();
            if (shortName != null && shortName.trim().length() > 0)
            {
                Country country = (Country)_countryControl.getValue();
                if (country != null)
                {
                    state = country.getOrCreateState(shortName);
                }
            }
        }
        // Written back even when unchanged so the control holds whichever state object will be
        // saved.
        stateCtrl.setValue(state);
        ApplicationUser user = (ApplicationUser)getObject();
        // Only a new user gets a uuid and contact username; isContact tells that call whether the
        // user is a contact type.
        if (!user.isSaved())
        {
            user.setUuidAndContactUserName(isContact());
        }
        Organization primaryOrg = (Organization)_organizationControl.getValue();
        // When the selected organization differs from the one stored on the user, the organization
        // popup's table is reset before saving.
        if (primaryOrg != null && !ObjectUtil.equals(primaryOrg, user.getOrganization()))
        {
            ((PopupListControl)_organizationControl).getTable().reset();
        }
        // The transaction annotation asks Spring to roll back on any Throwable, not only on
        // runtime exceptions.
        super.saveChanges();
        // Sync is skipped inside a service request; doPostSaveChanges skips its base work under
        // the same condition.
        if (!ServiceRequestContext.isServiceRequest())
        {
            user.sync();
        }
    }
    
    @Override
    protected void processNewUser(com.jalvolio.model.ApplicationUser user) throws PersistenceException
    {
        // Base processing runs first; the contact status and cleared manager are applied on top of
        // it.
        super.processNewUser(user);
        if(isContact())
        {
            // Every contact type gets the user status string "None".
            user.setUserStatus("None");
        }
        /*
         * Unaffiliated contacts have no manager. The manager is cleared only after
         * super.processNewUser so that it is still present while that runs.
         */
        if(isUnaffiliatedContact())
        {
            user.setManager(null);
        }
    }

    @Override
    public void commitChanges() throws PersistenceException
    {
        // Suite applications are handled only after the base commit.
        super.commitChanges();
        ApplicationUser user = (ApplicationUser)getObject();
        // isExternal reads the type control, while isInvokedFromSupplier is true whenever
        // _supplier is set, including after setObject loaded an external user.
        if ( isExternal() && isInvokedFromSupplier() )
        {
            user.addOrUpdateSuiteApplications(getMasteredDataSourceSupplier());
        }
        else
        {
            user.getOrCreateSuiteApplications();
        }
    }
    @Override
    public void validateControls() throws ValidationException
    {
        ApplicationUser user = (ApplicationUser)getObject();
        // Postal code and PO zip are checked against the database column size first; each control
        // may be missing, hence the null checks.
        FormControl control = getControl(ApplicationUser.contact().postalCode());
        if(control != null)
        {
            com.jalvolio.model.Contact.DEFINITION.validateAttributeValueAgainstDBSize(
                    com.jalvolio.model.Contact.POSTAL_CODE, (String)control.getValue());
        }
        control = getControl(ApplicationUser.contact().append(Contact.PO_ZIP));
        if(control != null)
        {
            com.jalvolio.model.Contact.DEFINITION.validateAttributeValueAgainstDBSize(Contact.PO_ZIP,
                    (String)control.getValue());
        }
        
        /*
         * Do not allow certain values to be changed or null'd out once it has been saved.
         */
        if (user.isSaved())
        {
            ArrayList<Message> errors = new ArrayList<Message>();
            // An unaffiliated contact may change its type; every other saved user keeps the stored
            // type.
            if (!user.isUnaffiliatedContact() && !ObjectUtil.equals(user.getType(), _typeControl.getValue()))
            {
                errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(ApplicationUser.TYPE));
            }
            // A saved external user keeps the stored supplier.
            if (user.isExternal() && !ObjectUtil.equals(user.getSupplier(), _supplierControl.getValue()))
            {
                errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(ApplicationUser.SUPPLIER));
            }
            if (errors.size() > 0)
            {
                throw new ValidationException(errors);
            }
        }
        
        // Base control validation runs only when none of the checks above failed.
        super.validateControls();
    }
    
    /**
     * Adds these validations to the base class:
     * an external user's supplier must not be deleted, and the manager must be
     * internal for an internal user and external for an external user.
     * @throws ValidationException
     */
    @Override
    public void validateObject() throws ValidationException
    {
        ApplicationUser user = (ApplicationUser)getObject();
        ApplicationUser manager = (ApplicationUser)(user.getManager());
        List<Message> errors = new ArrayList<Message>();
        if ( user.isExternal() )
        {
            // The supplier read here is the one stored on the user object, not the control value.
            Supplier savedSup = user.getSupplier();
            if ( savedSup.isDeleted() )
                errors.add( MessageVSM.USER_CONTACT_DELETED_SUPPLIER.args( savedSup ) );
            // An external user may have no manager or an external one; an internal manager is
            // rejected.
            if ( manager != null && manager.isInternal() )
                errors.add( MessageVSM.USER_MANAGER_INTERNAL_ERROR );
        }
        else if ( user.isInternal() && manager != null && manager.isExternal() )
        {
            errors.add( MessageVSM.USER_MANAGER_EXTERNAL_ERROR );
        }
        // The type and manager errors are thrown before the system username check, so that check
        // runs only when they pass.
        if ( errors.size() > 0 )
            throw new ValidationException( errors );
        // A system username is reported as a duplicate record using the username attribute name
        // and value.
        if(ApplicationUser.isSystemUsername(user.getUsername()))
        {
            throw new ValidationException(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND.args(
                    com.jalvolio.model.ApplicationUser.USERNAME.getName(), user.getUsername()));
        }
        try
        {
            super.validateObject();
        }
        catch(ValidationException e)
        {
            // Only the over-long username case is ignored, and only for contacts: the cause must
            // be a SecurityPolicyException and the reason must equal USERNAME_TOO_LONG; any other
            // failure, or the same failure for a user type, is rethrown.
            if(isContact() && e.getCause() instanceof SecurityPolicyException && e.getReason().equals(
                    USERNAME_TOO_LONG))
            {
                // a username that is too long is not an error for a contact
            }
            else
            {
                throw e;
            }
        }
    }
    
    /*
     *  return true if any contact type
     */
    private boolean isContact()
    {
        // Reads the type from the control, so the check follows an unsaved selection; a null type
        // is not a contact.
        String type = (String)_typeControl.getValue();
        if(!ApplicationUser.UserType.Internal_Contact.name().equals(type) && !ApplicationUser.UserType.External_Contact.name().equals(type) && !ApplicationUser.UserType.Contact.name().equals(type))
        {
            return false;            
        }    
        return true;
    }
    
    /*
     *  return true if unAffiliatedContact
     */
    private boolean isUnaffiliatedContact()
    {
        // Only the plain Contact type counts; Internal_Contact and External_Contact return false.
        String type = (String)_typeControl.getValue();
        if(ApplicationUser.UserType.Contact.name().equals(type))
        {
            return true;
        }
        
        return false;
    }
    
    
    /*
     *  return true if External
     */
    private boolean isExternal()
    {
        // External_User and External_Contact count as external; plain Contact is neither internal
        // nor external.
        String type = (String)_typeControl.getValue();
        if(!ApplicationUser.UserType.External_User.name().equals(type) && !ApplicationUser.UserType.External_Contact.name().equals(type))
        {
            return false;
        }
        
        return true;
    }
    
    /*
     *  return true if Internal
     */
    private boolean isInternal()
    {
        // Internal_User and Internal_Contact count as internal.
        String type = (String)_typeControl.getValue();
        if(!ApplicationUser.UserType.Internal_User.name().equals(type) && !ApplicationUser.UserType.Internal_Contact.name().equals(type))
        {
            return false;
        }
        
        return true;
    }    

    /**
     * This method shows/hides appropriate controls based on the currently
     * selected type.
     */
    public void updateControls()
    {
        // An admin actor gets a null organization, which means no organization default, no
        // required organization and a clear button on the organization popup.
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        Organization actorOrganization = actor.getOrganization();
        if (actor.isAdminUser())
        {
            actorOrganization = null;
        }
        boolean isInternal = isInternal();
        boolean isExternal = isExternal();
        boolean isContact = isContact();
        boolean isSaved    = getObject().isSaved();

        /*
         * Set username control visibility and required
         */
        _usernameControl.setVisible(!isContact);
        _usernameControl.setRequired(!isContact);

        /*
         * Set supplier control visibility and required
         */
        _supplierControl.setVisible(isExternal);
        _supplierControl.setRequired(isExternal);
        /*
         * Set organization control visibility and required
         */
        _organizationControl.setVisible(isInternal);
        // Organization is required only for internal types and only when the actor has an
        // organization; an admin creating an Internal_User sees it as optional.
        _organizationControl.setRequired(isInternal && actorOrganization != null);
        ApplicationUser user = (ApplicationUser)getObject();
        
        /*
         * Never allow an Administrator to be added to an organization
         */
        if (user.isAdminUser())
        {
            _organizationControl.setValue(null);
            _organizationControl.setRequired(false);
            _organizationControl.setEditable(false);
            
            // email is not required for an Administrator
            getControl(ApplicationUser.contact().email()).setRequired(false);
        }
        else if ((actor.canAdministerUsers(user) || actor.canAdministerContacts(user)) && !actor.getId().equals(user.getId()) && Organization.DEFINITION.isAllowed())
        {
            _organizationControl.setEditable(true);
            ((PopupListControl)_organizationControl).setShowClearButton(actorOrganization == null);
            // A saved record still stored as Contact but now switched to an internal type, with no
            // organization, gets the actor's organization.
            if (isSaved && ObjectUtil.equals(user.getType(), ApplicationUser.UserType.Contact.name()) && isInternal && user.getOrganization() == null && actorOrganization != null)
            {
                _organizationControl.setValue(actorOrganization);
            }
        }
        else 
        {
            _organizationControl.setEditable(false);
            // Without edit rights, an internal user with no organization still gets the actor's
            // organization as a locked default.
            if (isInternal && user.getOrganization() == null && actorOrganization != null)
            {
                _organizationControl.setValue(actorOrganization);
            }
        }
        

        /*
         * Show manager if ApplicationUser is not Unaffiliated Contact
         */
        _managerControl.setVisible(!isUnaffiliatedContact());
        
        // Manager choices are restricted only for actors allowed to manage this user and only when
        // the control is a popup list; unaffiliated contacts have no manager.
        if ( ( actor.isAdminUser() || actor.canAdministerUsers( user ) || actor.canAdministerContacts( user ) || actor.isManagerOf( user ) ) && !isUnaffiliatedContact()
                && _managerControl instanceof PopupListControl )
        {
            ObjectQuery rls = null;
            // External users may choose only external users or contacts other than themselves;
            // with a supplier on the stored user, only those of the same supplier, and without one
            // the manager cannot be edited.
            if ( isExternal  )
            {
                rls = com.jalvolio.model.ApplicationUser.DEFINITION.getRowLevelSecurity().and(
                        ApplicationUser.TYPE.isContainedIn( Arrays.asList( ApplicationUser.UserType.External_User.name(),
                                ApplicationUser.UserType.External_Contact.name() ) ).and(
                        com.jalvolio.model.ApplicationUser.ID.isNotEqualTo( user.getId() ) ) );
                Supplier supplier  = user.getSupplier();
                if (supplier != null)
                {
                    rls = rls.and(ApplicationUser.supplier().id().isEqualTo(supplier.getId()));
                    _managerControl.setEditable( true );
                }else
                {
                    _managerControl.setEditable( false );
                }
            }
            else
            {
                // Internal users may choose only internal users or contacts other than themselves.
                rls = com.jalvolio.model.ApplicationUser.DEFINITION.getRowLevelSecurity().and(
                        ApplicationUser.TYPE.isContainedIn( Arrays.asList( ApplicationUser.UserType.Internal_User.name(),
                                ApplicationUser.UserType.Internal_Contact.name() ) ).and(
                        com.jalvolio.model.ApplicationUser.ID.isNotEqualTo( user.getId() ) ) );
                _managerControl.setEditable(true);
            }
            PopupListControl popup = (PopupListControl)_managerControl;
            // restrict the selectable managers
            popup.setRowLevelSecurity( rls );
            if ( user != null && user.isSaved() ) 
            {
                // For saved users the manager popup hides its insert action, so no new record can
                // be created from the lookup.
                popup.getTable().getInsertDataAction().setVisible(false);
            }
        }
        
        /*
         * Show user preferences only for non contact users and saved users
         */
        if(_userPrefTab != null)
        {
            // Preferences are shown only for saved non-contacts, and then hidden again when the
            // actor can neither administer the user nor is that user.
            _userPrefTab.setVisible(isSaved && !isContact);
        }
       if ( _userPrefTab != null && user.isSaved() && !actor.canAdministerUsers( user ) && !ObjectUtil.equals( actor.getId(), user.getId() ) )
        {
            _userPrefTab.setVisible( false );
        }
        /*
         * Cannot add groups or roles to a new object or a contact
         */
        _groupsTab.setVisible(isSaved && !isContact);
        _rolesTab.setVisible(isSaved && !isContact);
        // Related categories also need an internal type and a user that is not a suite system
        // user.
        _relatedCategoryTab.setVisible(isSaved && !isContact && isInternal && !user.isSuiteSystemUser());
        _suiteApplicationsTab.setVisible(isSaved);
        

        /*
         * Change the title of the user info group depending on if this is a contact or not
         */
        ((CollapsableControlGroup)_userInfoGroup).setTitle(isContact ? MessageVSM.CONTACT_INFO : Message.USER_INFO);
    }
    
    /**
     * Selecting the other groups tab and then the original one makes the form apply selection to
     * the current groups or roles tab again; nothing happens when another kind of tab is selected.
     */
    public void reselectSelectedTab()
    {
        BaseTab selectedTab = getSelectedTab();
        if(selectedTab != null && selectedTab instanceof AssociatedGroupsTab)
        {
            // A tab labelled GROUPS switches through the roles tab, any other through the groups
            // tab.
            AssociatedGroupsTab other = Message.GROUPS.equals(selectedTab.getLabel()) ? _rolesTab : _groupsTab;
            selectTab(other);
            selectTab(selectedTab);
        }
    }
    
    /**
     * Returns the first tab reporting itself selected, or null when none is.
     */
    private BaseTab getSelectedTab()
    {
        for(Iterator<?> itr = getTabs().iterator(); itr.hasNext();)
        {
            BaseTab tab = (BaseTab)itr.next();
            if(tab.isSelected())
            {
                return tab;
            }
        }
        return null;
    }
    
    @Override
    public void doPostSaveChanges(boolean updating) throws RMException
    {
        // Base post-save work runs only outside a service request, as with the sync in
        // saveChanges.
        if(!ServiceRequestContext.isServiceRequest())
        {
            super.doPostSaveChanges(updating);
        }
    }
    @Override
    public void setObject( Persistent object )
    {
        // Base setObject runs first; the steps below read the type, supplier, organization and
        // country controls after that call.
        super.setObject( object );
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        Organization actorOrganization = actor.getOrganization();
        if ( actor.isAdminUser() )
        {
            actorOrganization = null;
        }
        ApplicationUser user = (ApplicationUser)object;
        if ( object.isSaved() )
        {
            boolean internalContact=ApplicationUser.UserType.Internal_Contact.name().equals(_typeControl.getValue());
            boolean unAffiliatedContact=ApplicationUser.UserType.Contact.name().equals(_typeControl.getValue());

            // The configure-applications warning is considered only for an admin actor viewing a
            // saved user that is neither an internal nor an unaffiliated contact nor a system
            // administrator.
            if ( actor.isAdminUser() && (!internalContact) && (!unAffiliatedContact) && !user.isSystemAdministrator() )
            {
                // No applications or disabled for applications shows the warning, but a suspended
                // user hides it again; a suspended, disabled user shows nothing.
                if ( !user.getApplications().iterator().hasNext() )
                {
                    _enableAppsLabel.setVisible( true );
                }
                if ( user.isDisabledForApplications() )
                {
                    _enableAppsLabel.setVisible( true );
                }
                if ( user.isSuspended() )
                {
                    _enableAppsLabel.setVisible( false );
                }
            }
            //On modify, an Unaffiliated Contact may only change to Internal Contact, External Contact or stay a Contact
            if(!isUnaffiliatedContact())
            {
                // For any type other than Contact, options are rebuilt for the actor and the
                // current value put back, then the type is locked.
                Object value = _typeControl.getValue();
                setTypeOptions();
                _typeControl.setValue(value);
                _typeControl.setEditable(false);
            }
            else
            {
                // The value is taken before removeAllOptions and restored after, since the options
                // are rebuilt around it.
                Object value = _typeControl.getValue();
                _typeControl.setEditable(true);
                _typeControl.removeAllOptions();
                _typeControl.setValue(value);
                
                // An unaffiliated contact may become an External_Contact or stay a Contact, and an
                // Internal_Contact only outside supplier mode and for a non-external actor.
                if(!isInvokedFromSupplier() && !actor.isExternal() ){
                    _typeControl.addOption(ApplicationUser.UserType.Internal_Contact.name(), MessageVSM.INTERNAL_CONTACT);
                }
                _typeControl.addOption(ApplicationUser.UserType.External_Contact.name(), MessageVSM.EXTERNAL_CONTACT);
                _typeControl.addOption(ApplicationUser.UserType.Contact.name(), MessageVSM.CONTACT);
                
            }
            // Contacts and suite system users have no login section; administrators hide the
            // expiration date, and users that cannot authenticate also hide the failed attempts
            // count.
            if(isContact() || user.isSuiteSystemUser())
            {
                getGroup(Message.LOGIN_INFO).setVisible(false);
            }
            else
            {
                if ( user.isAdminUser() )
                {
                    getControl( com.jalvolio.model.ApplicationUser.EXPIRATION_DATE ).setVisible( false );
                }
                else if ( !user.canAuthenticate() )
                {
                    getControl( com.jalvolio.model.ApplicationUser.EXPIRATION_DATE ).setVisible( false );
                    getControl( com.jalvolio.model.ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT ).setVisible( false );
                }
            }
            // A saved user with a supplier cannot open the supplier lookup.
            if ( user.getSupplier() != null )
                ((PopupListControl)_supplierControl).getButton().setEnabled( false );
            if ( user.isSuiteSystemUser() )
                _nonEditUserLabel.setVisible( true );
            else
                _nonEditUserLabel.setVisible( false );
        }
        else if ( _userType != null && isInvokedFromSupplier() )
        {
            _typeControl.setValue( _userType.name() );
            _supplierControl.setValue( _supplier );
            _supplierControl.setEnabled( false );
            _supplierControl.setEditable( false );
            ((PopupListControl)_supplierControl).getButton().setEnabled( false );
        }
        else if ( actor.isExternal() )
        {
            /*
             * The Supplier control is enabled by default so only disable it if
             * the Supplier Control is null, but the supplier from Login user is not null
             */
            if ( user.getSupplier() == null && actor.getSupplier() != null )
            {
                _supplierControl.setValue( actor.getSupplier() );
                _supplierControl.setEnabled( false );
                _supplierControl.setEditable( false );
                ((PopupListControl)_supplierControl).getButton().setEnabled( false );
            }
        }
        else if ( user.getOrganization() == null && actorOrganization != null )
        {
            _organizationControl.setValue( actorOrganization );
        }
        // Recorded after loading so the doCountryChanged call at the end treats the loaded country
        // as unchanged and keeps the loaded state.
        _lastCountrySelected=(Country)_countryControl.getValue();
        
        // Manager, user identifier and external source fields are editable only for admins, user
        // or contact administrators, or the user's manager.
        if(!(actor.isAdminUser() || actor.canAdministerUsers(user) || actor.canAdministerContacts(user) || actor.isManagerOf(user)))
        {
            _managerControl.setEditable(false);
            _userIdentifierControl.setEditable(false);
            _externalSourceNameControl.setEditable(false);
            _externalSourceNameIdControl.setEditable(false);
        }
        else
        {
            _managerControl.setEditable(true);
            _userIdentifierControl.setEditable(true);
            _externalSourceNameControl.setEditable(true);
            _externalSourceNameIdControl.setEditable(true);
        }
        /*
         * A user of a discontinued or deleted supplier cannot be activated.
         */
        if(user != null && user.isExternal())
        {
            // Also sets _supplier, so for an external user with a supplier isInvokedFromSupplier
            // returns true in later calls such as commitChanges.
            _supplier = user.getSupplier();
            if(_supplier != null && (_supplier.isDiscontinued() || _supplier.isDeleted()))
            {
                // Activate and unsuspend actions are hidden and their listeners removed, so
                // neither can run for a user of a discontinued or deleted supplier.
                getDataAction(ActivateUserAction.class).setVisible(false);
                getDataAction(ContactUnsuspendAction.class).setVisible(false);
                removeListener(getDataAction(ContactUnsuspendAction.class));
                removeListener(getDataAction(ActivateUserAction.class));
            }
        }
        
        // Limit organizations to the actor's organization and its descendants
        if (_organizationControl instanceof PopupListControl && actorOrganization != null && !(actor.isSystemAdministrator()))
        {
            ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(Organization.ID.isContainedIn(actorOrganization.getOrgAndDescendentOrgIds()));
            PopupListControl popup = (PopupListControl)_organizationControl;
            popup.setRowLevelSecurity(rls);
        }

        // updateControls runs after all presets so visibility and required flags reflect the final
        // type, then states are loaded for the loaded country.
        updateControls();
        doCountryChanged();
    }
    /**
     * Sets the options for the type of ApplicationUser.
     */
    public void setTypeOptions()
    {
        // Each type is offered when the actor may create it or when the saved user already has it,
        // so a saved user's current type always stays selectable.
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        _typeControl.removeAllOptions();
        
        ApplicationUser user = (ApplicationUser)getObject();
        boolean actorIsUser = actor.equals(user);
        // In supplier mode the Internal_User option comes only from an actor editing their own
        // internal account or from a saved internal user; an actor with canCreateInternalUsers
        // alone does not get it.
        if ((!isInvokedFromSupplier() && (actor.canCreateInternalUsers() || (actorIsUser && actor.isInternalUser())))
                || (user != null && user.isSaved() && user.isInternalUser()))
        {
            _typeControl.addOption(ApplicationUser.UserType.Internal_User.name(), MessageVSM.INTERNAL_USER);
        }
        if ((!isInvokedFromSupplier() && actor.canCreateInternalContacts())
                || (user != null && user.isSaved() && user.isInternalContact()))
        {
            _typeControl.addOption(ApplicationUser.UserType.Internal_Contact.name(), MessageVSM.INTERNAL_CONTACT);
        }
        // External types are offered in supplier mode as well.
        if (actor.canCreateExternalUsers() || (actorIsUser && actor.isExternalUser())
                || (user != null && user.isSaved() && user.isExternalUser()))
        {
            _typeControl.addOption(ApplicationUser.UserType.External_User.name(), MessageVSM.EXTERNAL_USER);
        }
        if (actor.canCreateExternalContacts() || (user != null && user.isSaved() && user.isExternalContact()))
        {
            _typeControl.addOption(ApplicationUser.UserType.External_Contact.name(), MessageVSM.EXTERNAL_CONTACT);
        }
        // Plain Contact, like the internal types, is offered by permission only outside supplier
        // mode.
        if((!isInvokedFromSupplier() && actor.canCreateContacts()) || (user != null && user.isSaved() && user.isUnaffiliatedContact()))
        {
            _typeControl.addOption(ApplicationUser.UserType.Contact.name(), MessageVSM.CONTACT);
        }
    }
    
    /**
     * Sets the type options and, for a new user without a type, selects a default type
     * based on the actor's permissions and the given filters.
     */
    public void setDefaultType(boolean externalFilter, boolean contactFilter,boolean _unaffiliatedContactFilter)
    {
        // Options are always rebuilt; a default type is chosen only for a new user with no type.
        setTypeOptions();
        ApplicationUser user = (ApplicationUser) getObject();
        if(user.isSaved() || user.getType() != null)
        {
            return;
        }
        else
        {
            ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
            // A non-external actor without the external filter gets Internal_User, or with the
            // contact filter Internal_Contact, or Contact when the unaffiliated filter is set;
            // such an actor never falls back to an external type.
            if(!actor.isExternal() && !externalFilter)
            {
                if(actor.canCreateInternalUsers() && !contactFilter)
                {
                    _typeControl.setValue(ApplicationUser.UserType.Internal_User.name());
                }
                else if(actor.canCreateInternalContacts())
                {
                    if(_unaffiliatedContactFilter)
                    {
                        _typeControl.setValue(ApplicationUser.UserType.Contact.name());
                    }
                    else
                    {
                        _typeControl.setValue(ApplicationUser.UserType.Internal_Contact.name());
                    }
                }
            }
            else if(actor.canCreateExternalUsers() && !contactFilter)
            {
                 _typeControl.setValue(ApplicationUser.UserType.External_User.name());
            }
            else if(actor.canCreateExternalContacts())
            {
                _typeControl.setValue(ApplicationUser.UserType.External_Contact.name());
            }
            
            // Controls are refreshed only here, after a default may have been set.
            updateControls();
            return;
        }
    }    
     
    protected void addRelatedTabs() 
    {
    	// Application accounts tab exists only when multi-customer mode is enabled; groups and
    	// roles tabs are always added.
    	if ( ApplicationProperties.MULTI_CUSTOMER_ENABLED )
    	{
    		addRelatedTab(new AssociatedApplicationAccountsTab());
    	}
        _groupsTab = new GatewayAssociatedGroupsTab(Group.GroupType.GROUP);
        addRelatedTab(_groupsTab);
        _rolesTab = new GatewayAssociatedGroupsTab(Group.GroupType.ROLE);
        addRelatedTab(_rolesTab);
    }
    
    /*
     * Validates that first name, last name, display name and, for non contacts, username are filled in.
     */
    protected Message validateMinimumRequiredFields() throws ValidationException 
    {
        // Joins the labels of empty required fields with commas; with first name and username
        // empty for a user, the list reads "<first name label>, <username label>" and an exception
        // is thrown.
        MessageBuffer errors = new MessageBuffer();

        FormControl firstNameControl = getControl(ApplicationUser.contact().firstName());

        if (firstNameControl.getValue() == null) 
        {
            errors.append(firstNameControl.getLabel());
        }
        FormControl lastNameControl = getControl(ApplicationUser.contact().lastName());

        if (lastNameControl.getValue() == null) 
        {
            // A separator is added only when an earlier label is already present.
            if(errors.toString().length() > 0) 
            {
                errors.append(", ");
            }
            errors.append(lastNameControl.getLabel());
        }

        FormControl displayNameControl = getControl(com.jalvolio.model.ApplicationUser.DISPLAY_NAME);
        if (displayNameControl.getValue() == null) 
        {
            if(errors.toString().length() > 0) 
            {
                errors.append(", ");
            }
            errors.append(displayNameControl.getLabel());
        }
        
        FormControl usernameControl = getControl(com.jalvolio.model.ApplicationUser.USERNAME);
        // Username is required only for non-contact types.
        if (usernameControl.getValue() == null && !isContact()) 
        {
            if(errors.toString().length() > 0) 
            {
                errors.append(", ");
            }
            errors.append(usernameControl.getLabel());
        }

        if (errors.toString().length() > 0) 
        {
            throw new ValidationException( Message.TO_SAVE_THIS_OBJECTS.args( 
                    getObject().getDefinition().getName(), errors.toMessage()));
        }
        // When all fields are present, the generic incomplete-fields message is returned, not
        // thrown.
        Message incompleteMessage = Message.ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS.args( 
                getObject().getDefinition().getName());
        return incompleteMessage;
    }

    public void setSupplier(Supplier supplier) 
    {
       _supplier=supplier;
       // Setting the supplier switches supplier mode on or off, so the type options are rebuilt at
       // once.
       setTypeOptions();
    }
    
    public void setUserType(ApplicationUser.UserType type) 
    {
	   // Only stored; setObject applies it for a new user in supplier mode.
	   _userType = type;
    }
    
    public boolean isInvokedFromSupplier()
    {
		// True whenever _supplier is non-null, whichever path set it.
		if(_supplier!=null)
		{
			return true;
		}
		return false;
	}

    @Override
    public void doDelete() throws ValidationException, PersistenceException
    {
        // The user is taken before the base delete so the same object is synced afterwards.
        ApplicationUser user = (ApplicationUser)getObject();
        super.doDelete();
        user.sync();
    }

    public Supplier getMasteredDataSourceSupplier()
    {
        return _masteredDataSourceSupplier;
    }

    public void setMasteredDataSourceSupplier( Supplier masteredDataSourceSupplier )
    {
        _masteredDataSourceSupplier = masteredDataSourceSupplier;
    }    
    
    @Override
    public void cancelChanges()
    {
        super.cancelChanges();
    }
    
    /**
     * Adds the user's suite application changes to the tracking tab filtering
     */
    public Expression appendAdditionalWhereForTrackingTab(Expression where) 
    {
        // Collects the ids of the user's suite applications as strings for the key filter.
        List <String>appList = new ArrayList<String>();
        for (SuiteApplication app : ((ApplicationUser)getObject()).getApplications())
        {
            appList.add(app.getId().toString());
        }
        // Widens the tracking filter: with applications 5 and 9, rows on the upper-cased suite
        // application table whose key is "5" or "9" are also matched.
        return where.or(FieldTracking.TABLE.isEqualTo(SuiteApplication.DEFINITION.getTableMapping()
                .toUpperCase()).and(FieldTracking.KEY.isContainedIn(appList)));
    }

    
    /**
     * overrides the tracking tab to the application user specific tracking tab for app specific field tracking table and search
     */
    @Override
    protected TrackingTab createTrackingTab()
    {
        return new ApplicationUserTrackingTab();
    }

    @Override
    protected Message getDeletePrompt()
    {
        // Contacts use the base delete prompt; all other types get the user-specific prompt.
        if (isContact())
        {
            return super.getDeletePrompt();
        }
        return MessageVSM.ARE_YOU_SURE_DELETE_USER;
    }
    
    /**
     * Tracking tab whose change log table adds an application column with its own search control.
     */
    @SuppressWarnings("unchecked")
    private static class ApplicationUserTrackingTab extends TrackingTab
    {
        @Override
        public TrackingTabFieldTrackingTable createChangeLogTable( BusinessObjectDefinition<? extends Persistent> definition )
        {
            return new ApplicationUserFieldTrackingTable();
        }

        private class ApplicationUserFieldTrackingTable extends TrackingTabFieldTrackingTable
        {
            private ApplicationUserFieldTrackingTable()
            {
                super( FieldTracking.DEFINITION );
            }

            /**
             * Columns appear in this order; the application column comes from the mdm
             * FieldTracking model.
             */
            public void addColumns()
            {
                addColumn( FieldTracking.DATE );
                addColumn( FieldTracking.USER );
                addColumn( com.jalvolio.model.mdm.FieldTracking.APPLICATION );
                addColumn( FieldTracking.FIELD );
                addColumn( FieldTracking.OLD_VALUE );
                addColumn( FieldTracking.NEW_VALUE );
                addColumn( FieldTracking.DESCRIPTION );
            }

            @Override
            public FormControl createSearchControl( Attribute attribute )
            {
                // The application column is searched with a select of application names; other
                // columns use the base search control.
                FormControl result = null;
                if ( attribute.getName().equals( com.jalvolio.model.mdm.FieldTracking.APPLICATION.getName() ) )
                {
                    result = new ApplicationNameSelectControl();
                }
                else
                {
                    result = super.createSearchControl( attribute );
                }
                return result;

            }

            @Override
            public Expression getSearchExpression( Attribute attribute, Operator operator, Object value )
                    throws RMException
            {
                // Choosing the NONE option matches rows whose application is null or not any
                // current application name.
                if ( value.equals( Message.NONE.toString() )
                        && attribute.equals( com.jalvolio.model.mdm.FieldTracking.APPLICATION ) )
                {
                    ArrayList<String> appNames = ApplicationNameSelectControl.getApplicationNameList();
                    return attribute.isNotContainedIn( appNames ).or( attribute.isNull() );
                }
                else
                {
                    return super.getSearchExpression( attribute, operator, value );
                }
            }

        }

        /**
         * Options are the distinct application names followed by NONE.
         */
        protected static class ApplicationNameSelectControl extends SelectControl
        {
            private ApplicationNameSelectControl()
            {
                populateApplicationList();
            }

            private void populateApplicationList()
            {

                ArrayList<String> appNames = getApplicationNameList();
                for ( String app : appNames )
                {
                    addOption( app );
                }
                addOption( Message.NONE.toString() );
            }

            /**
             * Returns display names of suite applications that pass row-level security, with
             * duplicates dropped in query order; an empty list when there is no row-level security
             * query.
             */
            private static ArrayList<String> getApplicationNameList()
            {
                ObjectQuery<SuiteApplication> rowLevelSecurity = SuiteApplication.DEFINITION.getRowLevelSecurity();
                ArrayList<String> appNames = new ArrayList<String>();
                if ( rowLevelSecurity != null )
                {
                    ObjectList<SuiteApplication> results = rowLevelSecurity.execute();
                    for ( SuiteApplication app : results )
                    {
                        if ( !appNames.contains( app.toDisplay() ) )
                        {
                            appNames.add( app.toDisplay() );
                        }
                    }
                    return appNames;
                }
                else
                {
                    return appNames;
                }
            }

        }
    }
}
