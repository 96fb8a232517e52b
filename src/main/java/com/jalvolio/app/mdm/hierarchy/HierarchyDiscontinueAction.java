/*
 * Base for actions that discontinue hierarchy objects from a table or a form, after first dealing
 * with their still-active descendants. It recursively collects each descendant that is reached
 * through children not logically deleted and is not itself selected. If any exist, a yes/no dialog
 * asks to discontinue them first. On yes, each one is discontinued through the table or form
 * before the normal discontinue prompt opens; otherwise the prompt opens at once. Only the table
 * path commits after discontinuing the descendants, and validation or persistence failures are
 * shown in an error dialog.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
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

public abstract class HierarchyDiscontinueAction extends DataAction implements BaseTableListener, FormListener
{
	public HierarchyDiscontinueAction(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super((BusinessObjectDefinition) bod, MessageVSM.DISCONTINUE, MessageVSM.DISCONTINUE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "discontinue"), true, true);
	}

	public void actionPerformed(ActionEvent e) 
	{
		// With both a table and a form attached the table wins; with neither, an
		// RMRuntimeException is thrown.
		if (getTable() != null) 
		{
			checkActiveDescendantsForTable();
		}
		else if (getForm() != null)
		{
			checkActiveDescendantsForForm();
		}  
		else
			throw new RMRuntimeException();
	}

	/**
	 * Check active Descendant for the list of categories the user selected on the table
	 * Prompt to discontinue them first if any active child is found
	 */
	protected void checkActiveDescendantsForTable()
	{
		List<Persistent> selected = getTable().getSelectedObjects();

		if (selected.size() >= 0 ) 
		{
			// Duplicate selections collapse here, and the set also keeps selected items out of the
			// collected descendants.
			Set<Hierarchy> selectedHierarchys= new HashSet<Hierarchy>();
			for (Persistent persistent : selected)
				selectedHierarchys.add((Hierarchy)persistent);

			Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();

			// Results accumulate in one set across the loop. For example, selecting P, whose
			// active child Q has active child R, yields {Q, R}. Selecting both P and R yields {Q},
			// since R is reached by the loop itself.
			for (Hierarchy hierarchy : selectedHierarchys) 
				unSelectedChildren = toBeDiscontinuedChildren(hierarchy, selectedHierarchys, unSelectedChildren); 

			if (unSelectedChildren.size() > 0) 
				discontinueAllChildrenPromptMessage(unSelectedChildren);
			else
				doPromptTableDiscontinue();    		
		}
	}

	/**
	 * Check active Descendants for the current category
	 * Prompt to discontinue them first if any active child is found
	 */
	protected void checkActiveDescendantsForForm()
	{
		// The form's object is the single selection and exclusion.
		Hierarchy hierarchy = (Hierarchy)getForm().getObject();
		Set<Hierarchy> selectedHierarchys=new HashSet<Hierarchy>(1);
		selectedHierarchys.add(hierarchy);

		Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();

		unSelectedChildren = toBeDiscontinuedChildren(hierarchy, selectedHierarchys, unSelectedChildren);    		

		if (unSelectedChildren.size() > 0) 
			discontinueAllChildrenPromptMessage(unSelectedChildren);
		else
			doPromptFormDiscontinue();
	}


	protected void doPromptTableDiscontinue()
	{
		HierarchyTable table = (HierarchyTable)getTable();
		table.doPromptDiscontinue();
	}

	protected void doPromptFormDiscontinue()
	{
		HierarchyForm form = (HierarchyForm)getForm();
		form.doPromptDiscontinue();
	}

	/**
	 * Prompt dialog to confirm discontinue all the children of the selected item
	 * if the use click no nothing happen and if yes children are discontinued and 
	 * discontinue page is display
	 * @param activeChildren : list of the selected discontinued items descendants
	 */
	protected void discontinueAllChildrenPromptMessage(final Set<Hierarchy> activeChildren) 
	{
		MessageDialog dialog = new MessageDialog(Message.ARE_YOU_SURE, 
				MessageVSM.HIERARCHY_DISCONTINUE_CHILDREN_FIRST, Buttons.YES_NO);
		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog closedDialog)
			{
				if (!closedDialog.isCanceled()) 
				{
					try 
					{
						// Whether a table is attached is checked again at close time, to pick the
						// matching discontinue and prompt pair.
						if (getTable() != null)
						{
							discontinueChildrenFirstForTable(activeChildren);
							doPromptTableDiscontinue();
						}
						else
						{
							discontinueChildrenFirstForForm(activeChildren);
							doPromptFormDiscontinue();
						}					
					}
					catch (ValidationException e) 
					{
						// A failure skips the discontinue prompt and shows the error instead.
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
	 * discontinue children first from table
	 * @param activechildren
	 * @throws ValidationException 
	 * @throws PersistenceException 
	 */
	protected void discontinueChildrenFirstForTable(Set<Hierarchy> activechildren) throws ValidationException, PersistenceException
	{
		HierarchyTable hierarchyTable = (HierarchyTable)getTable();
		for(Hierarchy children : activechildren) 
		{
			Persistent object = (Persistent)children;
			hierarchyTable.discontinue(object);
		}

		// Each child is discontinued through the table, then one commit covers them all. An
		// exception skips the commit and reaches the dialog's handler.
		PersistenceService.getInstance().commit();
	}

	/**
	 * discontinue children first from form
	 * @param activechildren
	 * @throws ValidationException 
	 * @throws PersistenceException 
	 */
	protected void discontinueChildrenFirstForForm(Set<Hierarchy> activechildren) throws ValidationException, PersistenceException
	{
		// No commit happens here, unlike the table path.
		HierarchyForm form = (HierarchyForm)getForm();
		for(Hierarchy children : activechildren) 
		{
			Persistent object = (Persistent)children;
			form.discontinue(object);
		}
	}

	/**
	 * 
	 * @param hierarchy
	 * @param selectedHierarchys
	 * @param unSelectedChildren
	 * @return unSelectedChildren
	 */
	protected Set<Hierarchy> toBeDiscontinuedChildren(Hierarchy hierarchy, Set<Hierarchy> selectedHierarchys, Set<Hierarchy> unSelectedChildren)
	{
		// Only active children are descended into, so a logically deleted child ends that branch.
		// Selected children are skipped here along with their subtrees. The caller's set is filled
		// and returned.
		Set<Hierarchy> undeletedDescendant = findUndeletedDescendant(hierarchy);
		if (undeletedDescendant !=null)
		{
			for (Hierarchy child : undeletedDescendant)
			{
				if (!selectedHierarchys.contains(child))
				{
					unSelectedChildren.add(child);
					toBeDiscontinuedChildren(child, selectedHierarchys, unSelectedChildren);	
				}    					
			}
		}
		else
			return unSelectedChildren;

		return unSelectedChildren;    	
	}

	/**
	 * 
	 * @param hierarchy
	 * @return list of logical undeleted child for the selected category
	 */
	protected Set<Hierarchy> findUndeletedDescendant(Hierarchy hierarchy)
	{
		// Null means there are no children or they could not be lazily loaded. Otherwise the set
		// holds the active children and may be empty.
		Set<Hierarchy> children = new HashSet<Hierarchy>();

		try 
		{
			if (hierarchy.getChildren().size() > 0) 
			{ 
				for (Hierarchy child : hierarchy.getChildren()) 
				{
					if (!child.isLogicallyDeleted())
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
