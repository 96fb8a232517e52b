/*
 * Defines a checkbox configuration property and reacts to its changes for external users.
 * getChangeWarning counts the users the bulk update query would touch and returns an on or off
 * warning with that count, or none. Because the constructor registers the instance as its own
 * listener, propertyChanged runs on every value change. It records the new value in static state
 * and, once the system is initialized and users are affected, schedules the bulk user update job
 * and shows a notice.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;

/**
 * Whether to authenticate external users using the tenant's internal authentication provider.
 *
 */
public class AuthenticateExternalUsersProperty
    extends PropertyDefinition
    implements PropertyChangeListener
{
    /**
     * Logger.
     */
    public static Logger s_log = Logger.getLogger( AuthenticateExternalUsersProperty.class.getName() );
    
    /**
     * The property name.
     */
    public static final String NAME = "LOTS.auth.AUTHENTICATE_EXTERNAL_USERS";
    
    /**
     * Keeps the last property value before the change.
     */
    public static String s_previousValue = null;
    
    /**
     * Constructor.
     */
    public AuthenticateExternalUsersProperty()
    {
        super( NAME, true, true );
        
        setCategory( MessageAdministration.AUTHENTICATION );
        setControlType( ControlType.CHECKBOX );
        setGroup( Message.AUTHENTICATION_PROVIDER );
        setLabel( MessageVSM.AUTHENTICATE_EXTERNAL_USERS );
        setDescription( MessageVSM.AUTHENTICATE_EXTERNAL_USERS_HELPTEXT );
        
        // Without this registration, value changes would never reach propertyChanged, so no bulk
        // update job would be scheduled.
        addListener( this );
    }
    
    /**
     * @see com.jalvolio.config.PropertyDefinition#validate(com.jalvolio.config.PropertyDefinition, java.lang.Object)
     */
    @Override
    public void validate( PropertyDefinition property, Object proposedValue ) throws ValidationException
    { 
    }
    
    /**
     * @see com.jalvolio.config.PropertyDefinition#getChangeWarning(java.lang.Object, java.lang.Object)
     */
    @Override
    public Message getChangeWarning( Object oldValue, Object newValue )
    {
        // String.valueOf turns a null value into the text "null", so the comparison below never
        // fails on null input.
        String oldString = String.valueOf( oldValue );
        String newString = String.valueOf( newValue );
        
        // The comparison ignores case, so "TRUE" and "true" count as no change and get no warning.
        if ( newString.equalsIgnoreCase( oldString ) )
        {
            return null;
        }
        
        int affectedUsers = 0;
        
        // Counts the rows of the bulk update query, bound to a fixed string and the External_User
        // type name, giving the number of users the change would affect.
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT COUNT(*) FROM (" + BulkUserUpdateJob.getQueryString() + ")",
            new Object[] { "Melnenix", ApplicationUser.UserType.External_User.name() });
        
        // A result without exactly one row leaves the count at zero, so no warning is returned.
        if ( rs.getRowCount() == 1 )
        {
            affectedUsers = rs.getRow( 0 ).getInt( 0 );
        }
        
        if ( affectedUsers == 0 )
        {
            return null;
        }
        
        // The comparison with Boolean.TRUE.toString() is case-sensitive: only the lowercase "true"
        // picks the on warning, and any other new value picks the off warning. For example, 12
        // affected users and "true" give the on warning with 12 as its argument.
        return ( Boolean.TRUE.toString().equals( newString ) )          
            ? MessageVSM.AUTHENTICATE_EXTERNAL_USERS_ON_WARNING.args( affectedUsers )
            : MessageVSM.AUTHENTICATE_EXTERNAL_USERS_OFF_WARNING.args( affectedUsers );
    }
    
    /**
     * @see com.jalvolio.config.PropertyChangeListener#propertyChanged(com.jalvolio.config.PropertyChangeEvent)
     */
    public void propertyChanged( PropertyChangeEvent e )
    {
        String newValue = (String)( (PropertyDefinition)e.getSource() ).getValue();
        
        // Repeated notices with the same value, in any case, end here so no second job is
        // scheduled.
        if ( ObjectUtil.equalsIgnoreCase( s_previousValue, newValue ) )
        {
            return;
        }
        
        // The value is stored before the initialization check, so values set during startup become
        // the baseline and later changes are compared against them.
        s_previousValue = newValue;
            
        // Before initialization only the value is recorded; no query runs and no job or dialog is
        // created.
        if ( SystemInitializer.isInitialized() == false )
        {
            return;
        }
        
        int affectedUsers = 0;
        
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT COUNT(*) FROM (" + BulkUserUpdateJob.getQueryString() + ")",
            new Object[] { "Melnenix", ApplicationUser.UserType.External_User.name() });
        
        if ( rs.getRowCount() == 1 )
        {
            affectedUsers = rs.getRow( 0 ).getInt( 0 );
        }
        
        // If no users match, nothing is scheduled and no dialog appears.
        if ( affectedUsers == 0 )
        {
            return;
        }
        
        // Schedule a job to enable/disable external users based on the property value change.
        BulkUserUpdateJob.scheduleJob( NAME, newValue );
        
        // The dialog is shown only after the job has been scheduled, to tell the user it is
        // queued.
        new MessageDialog(
            Message.INFO,
            MessagePGM.OBJECT_SCHEDULED.args( MessageVSM.BULK_USER_UPDATE_JOB ),
            Buttons.OK ).setVisible( true );
    }
}
