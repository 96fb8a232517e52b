/*
 * Defines an administration property holding the SAML2 identity provider entity ID, shown through
 * a custom form control rather than a plain text field. createControl builds an
 * EntityIDFormControl seeded with the property's current value. The control lays out an upload
 * button, a spacer and a read-only text box in a three-column grid. The text box is where the
 * control keeps its value, so the dialog opened by the button supplies the entity ID by writing
 * into that box.
 */
package com.ibm.melnenix.ssm.saml;

import com.ibm.emptoris.ssm.saml.AbstractSAML2IdPProperty;
import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseHtml;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

public class IdPEntityIDProperty extends AbstractSAML2IdPProperty
{
    public static final String NAME = "LOTS.auth.SAML2_IDP_ENTITY_ID";
    
    
    public IdPEntityIDProperty()
    {
	super(IdPEntityIDProperty.NAME, "", true);
	setCategory(MessageAdministration.AUTHENTICATION);
	setControlType(ControlType.CUSTOM);
        setGroup(MessageVSM.SAML2);
        setLabel(MessageVSM.SAML2_IDP_ENTITY_ID);
    }

    @Override
    public FormControl createControl()
    {
	// A new control is built on each call and seeded with the stored value, so the read-only box
	// shows it at once.
	FormControl _saml = new EntityIDFormControl();
	_saml.setValue(getValue());
	return _saml;
    }
    
    
    protected class EntityIDFormControl extends FormControl implements BaseActionListener
    {
        BaseButton _uploadButton = null;
        TextFieldControl _entityIDTextbox = null;
        
	protected EntityIDFormControl()
	{
	    super(ControlType.CUSTOM, new BaseGrid(3), MessageVSM.SAML2_IDP_ENTITY_ID, false);
	    Grid grid = (Grid)getControl();

	    _uploadButton = new BaseButton(MessageVSM.SAML2_UPLOAD_IDP_METADATA);
	    _uploadButton.addActionListener(this);
	    _uploadButton.setVisible(true);
	    // Grid cells fill in the order they are added, so the button, the spacer and the text box
	    // take the three columns from left to right.
	    grid.add(_uploadButton);
	    String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>";
	    Column filler = new Column();
	    filler.add(new BaseHtml(spaces));
	    grid.add(filler);
	    
	    _entityIDTextbox = new TextFieldControl();
	    _entityIDTextbox.setWidth(120);
	    _entityIDTextbox.setMode(FormMode.EDIT);
	    // EDIT mode keeps the box drawn as an input field, while turning editing off means the
	    // entity ID changes only through the upload dialog.
	    _entityIDTextbox.setEditable(false);
	    grid.add(_entityIDTextbox);
	    setHelpText(MessageVSM.SAML2_ENTITY_ID_HELPTEXT);
	    setMode(FormMode.EDIT);
	}

	public void setValue(Object value)
	{
	    // Both the base control's value and the visible box are set, which keeps getValue and the
	    // display in step.
	    super.setValue(value);
	   _entityIDTextbox.setValue(value);
	}

	protected void setControlValue(Object value)
	{
	    _entityIDTextbox.setValue(value);
	}	
	
	protected Object getControlValue()
	{
	    return _entityIDTextbox.getValue();
	}

	/**
	 * The inner text box is fixed at width 120, so the container ignores width requests and
	 * reports none.
	 */
	public void setWidth(Extent width){}
	public Extent getWidth(){return null;}

	public void actionPerformed(ActionEvent event)
	{
	    BaseForm form = getForm();
	    // The dialog receives the text box to write its result into. The enclosing form must be a
	    // PropertyPane at runtime, or the cast throws ClassCastException.
	    new SAMLAuthConfigDialog(_entityIDTextbox,(PropertyPane) (Object) form).setVisible(true);
	}
	
    }
}
