/*
 * Activates hierarchy objects from either a table or a form, after first handling their logically
 * deleted descendants. It recursively gathers each logically deleted descendant that is reached
 * through logically deleted children and is not itself selected. If any are found, a yes/no dialog
 * asks to activate them first. On yes, each one is activated through the table or form and then
 * the normal activate prompt opens; otherwise the prompt opens directly. Only the table path
 * commits after activating the descendants, and failures are shown in an error dialog.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.LazyInitializationException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.ResourcePath;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class HierarchyActivateAction extends DataAction implements BaseTableListener, FormListener
{
    public HierarchyActivateAction(BusinessObjectDefinition<? extends Persistent> bod)
    {
        super((BusinessObjectDefinition) bod, Message.ACTIVATE, Message.ACTIVATE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"), true, true);
    }

    public void actionPerformed(ActionEvent e) 
    {
    	// When both are attached the table takes precedence; with neither, an RMRuntimeException
    	// is thrown.
    	if (getTable() != null) 
    	{
    		checkDiscontinuedDescendantsForTable();
    	}
    	else if (getForm() != null)
    	{
    		checkDiscontinuedDescendantsForForm();
    	}  
    	else
    		throw new RMRuntimeException();
    }
    
    /**
     * Check Logical Descendant for the list of categories the user select
     * Prompt to activate them first if any discontinued child is found
     */
    protected void checkDiscontinuedDescendantsForTable()
    {
		List<Persistent> selected = getTable().getSelectedObjects();
		
    	if (selected.size() >= 0 ) 
    	{
    		// The set drops duplicate selections and serves as the exclusion list for the
    		// descendant walk.
    		Set<Hierarchy> selectedHierarchys= new HashSet<Hierarchy>();
    		for (Persistent persistent : selected)
    			selectedHierarchys.add((Hierarchy)persistent);
    		
    		Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();
    		
    		// One result set accumulates across all selected items, so a descendant under two
    		// selections is listed once. For example, selecting A, where A has deleted child B and
    		// B has deleted child C, yields {B, C}. Selecting both A and C yields {B}, and C's own
    		// descendants are walked when the loop reaches C.
    		for (Hierarchy hierarchy : selectedHierarchys) 
	    		unSelectedChildren = toBeActivateChildren(hierarchy, selectedHierarchys, unSelectedChildren); 
    		
    		if (unSelectedChildren.size() > 0) 
    			ActivateAllChildrenPromptMessage(unSelectedChildren);
    		else 
    			doPromptTableActivate();    		
    	}
    }
    
    /**
     * Check if descendants are deleted for the current category
     * Prompt to activate them first if any discontinued child is found
     */
    protected void checkDiscontinuedDescendantsForForm()
    {
    	// The form's object is the only selection and the only exclusion.
    	Hierarchy hierarchy = (Hierarchy)getForm().getObject();
    	Set<Hierarchy> selectedHierarchys=new HashSet<Hierarchy>(1);
    	selectedHierarchys.add(hierarchy);
    	
		Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();
		
		unSelectedChildren = toBeActivateChildren(hierarchy, selectedHierarchys, unSelectedChildren);    		
		
		if (unSelectedChildren.size() > 0) 
			ActivateAllChildrenPromptMessage(unSelectedChildren);
		else
        	doPromptFormActivate();
    }
   
	protected void doPromptTableActivate()
	{
		HierarchyTable table = (HierarchyTable)getTable();
		table.doPromptActivate();
	}
	
	protected void doPromptFormActivate()
	{
		HierarchyForm form = (HierarchyForm)getForm();
		form.doPromptActivate();
	}
	
	protected void ActivateAllChildrenPromptMessage(final Set<Hierarchy> discontinuedChildren) 
	{
		// The message is filled with the category definition's name.
		MessageDialog dialog = new MessageDialog(Message.ARE_YOU_SURE, 
				MessageVSM.HIERARCHY_ACTIVATE_CHILDREN_FIRST.args(new Object[] {Category.DEFINITION.getName()}), Buttons.YES_NO);
		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog closedDialog)
			{
				if (!closedDialog.isCanceled()) 
				{
					try 
					{
						// Whether a table is attached is checked again when the dialog closes, to
						// pick the matching activate and prompt pair.
						if (getTable() != null)
						{
							activateChildrenFirstForTable(discontinuedChildren);
							doPromptTableActivate();
						}
						else
						{
							activateChildrenFirstForForm(discontinuedChildren);
							doPromptFormActivate();
						}
					}
					catch (ValidationException e) 
					{
						// On failure the activate prompt is skipped and the error is shown
						// instead.
						ErrorDialog errorDialog = new ErrorDialog(e);
						errorDialog.setVisible(true);
					}
					catch (PersistenceException e) 
					{
						ErrorDialog errorDialog = new ErrorDialog(e);
						errorDialog.setVisible(true);
					}					
				}
			}
		});
		dialog.setVisible(true);
	}	
	
	
	/**
	 * activate children first before activating selected category for table
	 * @param discontinuedChildren
	 * @throws ValidationException
	 * @throws PersistenceException
	 */
	protected void activateChildrenFirstForTable(Set<Hierarchy> discontinuedChildren) throws ValidationException, PersistenceException
	{
		HierarchyTable hierarchyTable = (HierarchyTable)getTable();
		for(Hierarchy children : discontinuedChildren) 
		{
			Persistent object = (Persistent)children;
			hierarchyTable.activate(object);
		}	
		
		// A single commit covers all children. If an activation throws, the commit is skipped and
		// the exception reaches the dialog's handler.
		PersistenceService.getInstance().commit();
	}
	
	
	/**
	 * activate children first before activating selected category for form
	 * @throws ValidationException , PersistenceException
	 */
	protected void activateChildrenFirstForForm(Set<Hierarchy> discontinuedChildren) throws ValidationException, PersistenceException
	{
		// No commit is made here, unlike the table path.
		HierarchyForm form = (HierarchyForm)getForm();
		for(Hierarchy children : discontinuedChildren) 
		{
			Persistent object = (Persistent)children;
			form.activate(object);
		}
	}	
 	
    
  
    /**
     * 
     * @param hierarchy
     * @return list of descendant 
     */
    protected Set<Hierarchy> toBeActivateChildren(Hierarchy hierarchy, Set<Hierarchy> selectedHierarchys, Set<Hierarchy> unSelectedChildren)
    {
		// The walk descends only through logically deleted children, so an active child ends that
		// branch. Selected children are neither added nor descended into here. The same set that
		// was passed in is returned.
		Set<Hierarchy> deletedDescendant = finddeletedDescendant(hierarchy);
		if (deletedDescendant !=null)
		{
			for (Hierarchy child : deletedDescendant)
			{
				if (!selectedHierarchys.contains(child))
				{
					unSelectedChildren.add(child);
					toBeActivateChildren(child, selectedHierarchys, unSelectedChildren);	
				}    					
			}
    	}
		else
			return unSelectedChildren;
		
		return unSelectedChildren;    	
    }
    
    /**
     * find all the deleted descendant for the selected category 
     * @param hierarchy
     * @return logically deleted children
     */
    protected Set<Hierarchy> finddeletedDescendant(Hierarchy hierarchy)
    {
    	// Returns null when there are no children or they cannot be lazily loaded. Otherwise it
    	// returns the logically deleted children, which may be an empty set. Callers treat null as
    	// nothing to add.
    	Set<Hierarchy> children = new HashSet<Hierarchy>();

    	try 
    	{
    		if (hierarchy.getChildren().size() > 0) 
    		{ 
    			for (Hierarchy child : hierarchy.getChildren()) 
    			{
    				if (child.isLogicallyDeleted())
    					children.add(child);
    			}
    			return children;
    		}	
    		else 
    			return null;
    	}
    	catch (LazyInitializationException e)
    	{
    		return null;
    	}
    }
    
    @Override
    public void resetState() {
        super.resetState();
    }  
}
