/*
 * Removes chosen categories from one user after the user confirms in a dialog. On OK,
 * doRemoveUserCategories copies the table's selected rows into _categoriesToRemove and calls
 * performAction. performAction deletes the matching UserCategory rows, records a tracking entry
 * with the before and after category lists, commits and reloads the user. performAction can also
 * be called directly, but setUser and setCategories must have run first, since it reads both
 * fields.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class RemoveCategoriesFromUserAction extends DataAction {

	private ApplicationUser _user;
	
	private List<Category> _categoriesToRemove;


	/**
	 * @param user the user to set
	 */
	public void setUser(ApplicationUser user) {
		_user = user;
	}

	public RemoveCategoriesFromUserAction() {
		super(Category.DEFINITION, Message.REMOVE, MessageVSM.REMOVE_CATEGORIES_FROM_THIS_USER, BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), false ,false);
		// Works on the user that UserCategoryTable sets; that table adds it, no other table of the
		// object offers it.
		setShowOnTable(false);
	}

	public void actionPerformed(ActionEvent e) {
		final MessageDialog dialog = new MessageDialog(MessageVSM.REMOVE_CATEGORIES, MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_CATEGORIES_FROM_THIS_USER, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doRemoveUserCategories();
				}
			}
		});

		dialog.setVisible(true);
	}

	private void doRemoveUserCategories() {
		BaseTable table = getTable();
		// Each run starts a fresh list, replacing any list given through setCategories; the cast
		// below assumes the selected table rows are Category objects.
		_categoriesToRemove = new ArrayList<Category>();
		List<Persistent> selected = getSelectedObjects();
		for (Persistent object : selected){
			_categoriesToRemove.add((Category) object);
		}
		try {
			performAction();
			//clear table selection and refresh
			table.clearSelection();
			table.refresh();
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	public void performAction() throws PersistenceException {
		Set<UserCategory> existing = _user.getUserCategories();
		List<Category> oldCategories = new ArrayList<Category>();
		List<Category> newCategories = new ArrayList<Category>();
		for (UserCategory userCategory : existing){
			oldCategories.add(userCategory.getCategory());
		}
		// newCategories starts as a copy of the current categories and later loses the removed
		// ones, so for categories A, B, C with B removed the tracking gets old [A, B, C] and new
		// [A, C].
		newCategories.addAll(oldCategories);
		List<Long> categoryIds = new ArrayList<Long>();
		for (Category category : _categoriesToRemove){
			categoryIds.add(category.getId());
		}
		// Deletes only this user's rows whose category id is in the removal list; ids not linked
		// to the user match nothing.
		ObjectList<UserCategory> userCategories = UserCategory.select().where(UserCategory.USER.isEqualTo(_user).and(UserCategory.category().id().isContainedIn(categoryIds))).execute();
		for ( UserCategory userCategory : userCategories){
			userCategory.delete();
		}
		newCategories.removeAll(_categoriesToRemove);
		// Empty lists are passed as null, so a user who had no categories, or lost all of them,
		// gets null on that side of the tracking entry.
		oldCategories = oldCategories.isEmpty() ? null : oldCategories;
		newCategories = newCategories.isEmpty() ? null : newCategories;
		_user.createTrackingForUser(MessageVSM.REMOVE_CATEGORIES,oldCategories, newCategories);
		// Commit comes before refresh and sync so the reloaded user reflects the deleted rows.
		PersistenceService.getInstance().commit();
		_user.refresh();
		_user.sync();
	}

	public void setCategories(List<Category> categories) {
		_categoriesToRemove = categories;
	}


}
