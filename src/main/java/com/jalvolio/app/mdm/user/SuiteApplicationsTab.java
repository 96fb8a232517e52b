/*
 * Builds a grid of per-application forms for one user and saves the group and role choices made in
 * them. createRelatedContent passes a closure holding the tab and the user to the transaction
 * around advice, which runs createRelatedContentBody; that body refills _forms and sets the save
 * button's state. saveChanges later walks the same _forms list, so it only sees the forms from the
 * most recent build. actionPerformed re-evaluates the save button between builds, and
 * getUserService shares one service instance across all saves.
 */
package com.jalvolio.app.mdm.user;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.Role;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.SaveTabAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class SuiteApplicationsTab extends RelatedTab implements BaseActionListener {
    
    /**
     * Added as a standard data action in the constructor; the content build and actionPerformed
     * later switch its enabled and visible flags.
     */
    private final SaveTabAction _save;
    /**
     * Holds one form per displayed application, in grid order; it is cleared and refilled only
     * when installed products exist, and every save step reads it.
     */
    private final List<SuiteApplicationForm> _forms = new ArrayList<SuiteApplicationForm>();
    /**
     * Created on first use and then reused, with its application user reset on each getUserService
     * call.
     */
    private ApplicationUserService _userService;
    /**
     * Describes the execution of createRelatedContent and is handed to the transaction around
     * advice; assigned once in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Must run before any instance builds content, otherwise ajc$tjp_0 would still be null
        // when passed to the advice.
        ajc$preClinit();
    }
    
    /**
     * Constructs a <code>SuiteApplicationsTab</code>.
     */
    SuiteApplicationsTab() {
        super(SuiteApplication.DEFINITION);
        setIconName("admin");

        _save = new SaveTabAction(this);
        addStandardDataAction(_save);
        _save.setEnabled(Boolean.TRUE);
        setStateful(false);
    }
    
    /**
     * Lazily creates the service with a null constructor argument and repoints it at the given
     * user on every call, so a caller must use the returned instance before another call changes
     * its user.
     */
    private ApplicationUserService getUserService(ApplicationUser user) {
        if (_userService == null) {            
            _userService = new ApplicationUserService(null);
        }
        _userService.setApplicationUser(user);
        return _userService;
    }
    
    /**
     * Runs in a fixed order: validate every form, replace group assignments, replace role
     * assignments, let each form save itself, update the warning group, then sync the user and
     * confirm. A validation failure shows an error dialog and returns before anything is saved; an
     * RMException from a form shows a dialog and returns after groups, roles and earlier forms
     * were already saved. A PersistenceException from the group or role steps is not caught and
     * reaches the caller.
     */
    public void saveChanges() throws ValidationException, PersistenceException {
        for (SuiteApplicationForm form : _forms) {
            try {
                form.validateControls();
            } catch (ValidationException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }            
        }        
        saveGroups();
        saveRoles();
        for (SuiteApplicationForm form : _forms) {
            try {
                form.saveChanges();
            } catch (RMException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }             
        
        final ApplicationUser user = (ApplicationUser)getForm().getObject();
        
        //The warning message on the general tab is shown only while the user is disabled for all applications,
        //otherwise it is hidden.
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
        // Only applies when the edited user is not a system administrator and the current actor is
        // an admin user.
        if(!user.isSystemAdministrator() && actor.isAdminUser()){
            List generalTabGroups = (List)getForm().getControlGroups();
            ControlGroup warningMessage = null;
            // Picks the first control group whose ref matches warning_message ignoring case; if
            // none exists the visibility step is skipped.
            for(Object obj : generalTabGroups ){
                ControlGroup cg = (ControlGroup)obj;
                if(cg.getRef().equalsIgnoreCase("warning_message")){
                    warningMessage = cg;
                    break;
                }
            }
            
            if(warningMessage != null){
               if(!user.isDisabledForApplications()){
                   warningMessage.setVisible(Boolean.FALSE);
               }else{
                   warningMessage.setVisible(Boolean.TRUE);
               }
            }
        }
        
        
        // Sync runs only after all group, role and form updates succeeded, just before the
        // confirmation dialog.
        user.sync();
        new MessageDialog(MessageVSM.SAVED, MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED, Buttons.OK).setVisible(true);
    }
    
    /**
     * For each form, collects the refs of its selected groups, skipping refs listed as dynamic and
     * repeated refs, then replaces the user's GROUP assignments for that form's application.
     * Example: groups A, B, A, D with dynamic refs [D] give [A, B]. When the form reports no
     * groups, an empty list is still sent for that application.
     */
    private void saveGroups() throws PersistenceException {
        final ApplicationUser user = (ApplicationUser)getForm().getObject();
        for (SuiteApplicationForm form : _forms) {
            final List<String> groupRefs = new ArrayList<String>();
            if (form.getGroups() != null) {
                List<String> dynamicGroupRefs = form.getDynamicGroupRefs();
                
                for (Group group :  form.getGroups()) {
                    String groupRef = group.getRef();
                    /*To avoid dynamic groups from saving*/
                    if (!(dynamicGroupRefs != null && 
                          dynamicGroupRefs.contains(groupRef)) &&
                          !groupRefs.contains(groupRef)) {
                        groupRefs.add(groupRef);
                    }
                }
            }   
            getUserService(user).updateAppGroupsFromRefs(groupRefs, Group.GroupType.GROUP, form.getApplication().getName());
        }
    }
    
    /**
     * Mirrors saveGroups for roles: the filtered role refs are sent with Group.GroupType.ROLE, and
     * a form with no roles sends an empty list.
     */
    private void saveRoles() throws PersistenceException {
        final ApplicationUser user = (ApplicationUser)getForm().getObject();
        for (SuiteApplicationForm form : _forms) {
            final List<String> roleRefs = new ArrayList<String>();
            if (form.getRoles() != null) {
                List<String> dynamicRoleRefs = form.getDynamicRoleRefs();
                
                for (Role role :  form.getRoles()) {
                    String roleRef = role.getRef();
                    /*To avoid dynamic roles from saving*/
                    if (!(dynamicRoleRefs != null && 
                          dynamicRoleRefs.contains(roleRef)) &&
                          !roleRefs.contains(roleRef)) {
                        roleRefs.add(roleRef);
                    }
                }
            }   
            getUserService(user).updateAppGroupsFromRefs(roleRefs,Group.GroupType.ROLE, form.getApplication().getName());
        }
    }
    
    
    /**
     * Runs the before-creation advice, then lets the transaction around advice execute
     * createRelatedContentBody through the closure; the annotation asks for an existing or new
     * transaction that rolls back on any Throwable.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })  
    protected Component createRelatedContent(Persistent object) {
        // Builds the content inside a transaction, with the transaction synchronization aspects applied.
        BeforeTransactionalCreationAspect.aspectOf()
                .ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 1 must hold the persistent object, because the closure's run reads it from state
        // index 1.
        Object[] state = new Object[] { this, object };
        return (Component) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new SuiteApplicationsTab$AjcClosure1(state), ajc$tjp_0);
    }

    /**
     * Builds the tab content for one user, bracketed by the callback aspect: before advice first,
     * after-returning with the built content on success, after-throwing on any failure. With no
     * installed products it returns a red label and leaves _forms and the save button unchanged.
     */
    static final Component createRelatedContentBody(SuiteApplicationsTab tab, Persistent object) {
        try {
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(tab);
            Component content;
            List installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();
            if(!installedProducts.isEmpty()){
                tab._forms.clear();
                final ApplicationUser user = (ApplicationUser)object;            
                final BaseGrid grid = new BaseGrid();            
                grid.setWidth(new Extent(100, Extent.PERCENT));            
                boolean isEcmSystemUser = user.isSuiteSystemUser();
                List suiteApps = new ArrayList();
                // Only applications returned here are considered; each must still pass the
                // definition, installation and actor checks below.
                suiteApps = user.getOrCreateSuiteApplications();
                for (Iterator iterator = suiteApps.iterator(); iterator.hasNext();) {
                    SuiteApplication suiteApp = (SuiteApplication)iterator.next();     
                    boolean displayApp = false;
                    SuiteApplicationDefinition suiteApplicationDefinition = null;
                    // An application whose definition lookup throws RMRuntimeException is skipped
                    // and gets no form.
                    try{
                        suiteApplicationDefinition = suiteApp.getSuiteApplicationDefinition();
                    }catch(RMRuntimeException e){
                        //No suite application definition found       
                        
                        continue;
                    }
                    // An application is displayable only if its definition is among the installed
                    // products and it applies to this user's type.
                    if(installedProducts.contains(suiteApplicationDefinition)){
                        displayApp = SuiteApplication.isApplicableForUserType(suiteApp.getName(),user);
                    }

                    //A non-admin actor who may administer the user only sees the applications he may manage.
                    ApplicationUser actor = null;
                    actor = (ApplicationUser)Application.getInstance().getApplicationUser();
                    // Admin actors keep every displayable application. Example: a non-admin actor
                    // who can administer the user, cannot manage other applications and is not
                    // enabled for application X loses X; an actor who cannot administer the user
                    // leaves displayApp unchanged.
                    if(!actor.isAdminUser()){
                        if(displayApp){
                            if(actor.canAdministerUsers(user)){
                                //Then check whether app admin can manage user using suite application admin access or not
                                if(!actor.canManageOtherApplications(user)){
                                    //If admin user is not having suit application admin access then he cannot manage another applications
                                    if(!actor.isSuiteAppEnabled(suiteApp.getName())){
                                        displayApp = false;
                                    }                                    
                                }                               
                            }
                        }
                    }
                    if(displayApp){                    
                        // Each shown application gets a new form, added to _forms and the grid in
                        // the same order, so saves follow the display order.
                        final SuiteApplicationForm form = new SuiteApplicationForm(suiteApp);
                        tab._forms.add(form);
                        GridLayoutData gld = new GridLayoutData();                        
                        gld.setInsets(new Insets(10, 0, 10, 20));
                        gld.setAlignment(BaseAlignment.NORTHWEST);
                        form.setLayoutData(gld);
                        grid.add(form);
                        // Suite system users see their forms read-only.
                        if(isEcmSystemUser){
                            form.setEnabled(false);
                        }
                    }
                }
                // Save is hidden and disabled for a suite system user; otherwise it is disabled
                // only for a user who is inactive and has been suspended before, the same rule
                // actionPerformed applies.
                if (isEcmSystemUser) {
                    tab._save.setEnabled(false);
                    tab._save.setVisible(false);
                }
                else {
                    if (!user.isActive() && !user.hasNeverBeenSuspended()) {
                       tab._save.setEnabled(false);
                    }
                    else {
                        tab._save.setEnabled(true);
                    }
                }
                
                //hide save button if the supplier is discontinued or deleted
                final Supplier supplier = user.getSupplier();
                // A discontinued or deleted supplier hides the save action after the enablement
                // above, leaving its enabled flag as set; a user without a supplier keeps the
                // earlier state.
                if(supplier != null && (supplier.isDiscontinued() || supplier.isDeleted() ))  {
                   tab._save.setVisible(false);
                }
                
                grid.setVerticalOrientation(2);
                content = grid;            
            }else{
                BaseLabel l = new BaseLabel(MessageVSM.NO_PRODUCTS_INSTALLED);
                l.setForeground(Color.RED);
                content = l;
            }
            // The after-returning advice receives the exact component that is returned.
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(tab,
                    content);
            return content;
        } catch (Throwable e) {
            // Every Throwable goes to the after-throwing advice and is rethrown, so the
            // transaction advice sees the failure and can roll back.
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(tab,
                    e);
            throw e;
        }
    }
    
    public void setObject(Persistent object) {
        // Rebuilds content only while the tab is selected; otherwise the current content and
        // _forms are kept.
        if (isSelected()) {
            setContent(createRelatedContent(object));
        }
    }

    /**
     * Deteremines whether the save button should be enabled or not.
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // Reapplies only the inactive-and-previously-suspended rule; the suite-system-user and
        // supplier checks from the build are not repeated here.
        Persistent p = getForm().getObject();
        final ApplicationUser user = (ApplicationUser)p;
        if (!user.isActive() && !user.hasNeverBeenSuspended()) {
            _save.setEnabled(false);
        }
        else {
            _save.setEnabled(true);
        }
    }

    private static void ajc$preClinit() {
        // Records the method name, declaring type, parameter type and name, and return type of
        // createRelatedContent for the static join point.
        Factory factory = new Factory("SuiteApplicationsTab.java", SuiteApplicationsTab.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "createRelatedContent", "com.jalvolio.app.mdm.user.SuiteApplicationsTab",
                "com.jalvolio.or.Persistent", "object", "", "nextapp.echo2.app.Component"), 214);
    }
    
}
