package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Adds categories to a user (the counterpart of RemoveCategoriesFromUserAction): the user picks
 * active master categories not yet linked to the user; the links are stored, tracked on the user
 * and the user is synchronized.
 */
public class AddCategoriesToUserAction extends DataAction {

	private ApplicationUser _user;

	public AddCategoriesToUserAction() {
		super(Category.DEFINITION, Message.ADD.append("..."), MessageVSM.CATEGORIES,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
		// Works on the user that UserCategoryTable sets; that table adds it, no other table of the
		// object offers it.
		setShowOnTable(false);
	}

	/**
	 * @param user the user the categories are added to
	 */
	public void setUser(ApplicationUser user) {
		_user = user;
	}

	@Override
	public void resetState() {
		// adding needs no selected row
		setEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {
		List<Long> linkedIds = new ArrayList<Long>();
		for (UserCategory userCategory : _user.getUserCategories()) {
			linkedIds.add(userCategory.getCategory().getId());
		}
		// The list is never empty, so the NOT IN clause stays valid.
		if (linkedIds.isEmpty()) {
			linkedIds.add(Long.valueOf(-1L));
		}

		BaseTable table = Category.DEFINITION.createDefaultTable();
		table.removeInsertAction();
		ObjectQuery<? extends com.jalvolio.or.Persistent> rls = Category.DEFINITION.getRowLevelSecurity()
				.and(Category.dataSource().name().isEqualTo("Master"))
				.and(Category.RECORD_STATE.isEqualTo(0))
				.and(Category.ID.isNotContainedIn(linkedIds));
		table.setRowLevelSecurity(rls);
		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(MessageVSM.CATEGORIES, table);
		dialog.setCloseOnClear(false);
		dialog.setMultiSelectMode(true);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					Object selected = ((PopupListDialog) d).getValueSelected();
					List<Category> categories = new ArrayList<Category>();
					if (selected instanceof List) {
						for (Object o : (List<?>) selected) {
							if (o instanceof Category) {
								categories.add((Category) o);
							}
						}
					}
					else if (selected instanceof Category) {
						categories.add((Category) selected);
					}
					try {
						addCategories(categories);
						if (getTable() != null) {
							getTable().clearSelection();
							getTable().refresh();
						}
					}
					catch (PersistenceException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	private void addCategories(List<Category> categories) throws PersistenceException {
		if (categories.isEmpty()) {
			return;
		}
		List<Category> oldCategories = new ArrayList<Category>();
		for (UserCategory userCategory : _user.getUserCategories()) {
			oldCategories.add(userCategory.getCategory());
		}
		List<Category> newCategories = new ArrayList<Category>(oldCategories);
		PersistenceService ps = PersistenceService.getInstance();
		for (Category category : categories) {
			UserCategory userCategory = UserCategory.DEFINITION.newInstance();
			userCategory.setUser(_user);
			userCategory.setCategory(category);
			userCategory.setType("category");
			ps.saveOrUpdate(userCategory);
			newCategories.add(category);
		}
		_user.createTrackingForUser(MessageVSM.CATEGORIES, oldCategories.isEmpty() ? null : oldCategories, newCategories);
		ps.commit();
		_user.refresh();
		_user.sync();
	}
}
