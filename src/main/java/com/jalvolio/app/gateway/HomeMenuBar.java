/*
 * Builds the home page menu bar as a single icon menu holding one Home action that jumps to a
 * chosen module. The target module is resolved only once, when the constructor builds the action.
 * It tries the user's preferred module ref first, then the first module flagged as default, then
 * the first module in the list.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationTabbedPane;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Menu bar for the home page
 */
public class HomeMenuBar extends BaseMenuBar {

	private ApplicationHeader _header;
	private List<Module> _modules;

	public HomeMenuBar(ApplicationHeader header, List<Module> modules) {
		super(true);

		_header = header;
		_modules = modules;

		//Module 'Home' Menu
		BaseMenu home = new BaseMenu(null, true, true);
		home.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "home"));
		home.setInsets(new Insets(0, 9, 0, 9));
		home.addMenuItem(getHomeAction());
		add(home);
	}

	protected Action getHomeAction() {

		// 1. Try to find module by user preference
		Module module = null;
		String ref = UserPreferences.getInstance().getString(Module.PREFERENCE_DEFAULT);
		if (ref != null) {
			for (Module m : _modules) {
				if (m.getRef().equals(ref)) {
					module = m;
					break;
				}
			}
		}

		// 2. Try to find default module
		if (module == null) {
			for (Module m : _modules) {
				if (m.isDefault()) {
					module = m;
					break;
				}
			}
		}

		// 3. Use first module
		if (module == null) {
			// Neither lookup matched, so the list must hold at least one module; get(0) throws on
			// an empty list.
			module = _modules.get(0);
		}

		//the actual connection to a specific module:
		final Module m = module;

		//return it
		return new AbstractAction(Message.HOME, Message.HOME, null) {
			public void actionPerformed(ActionEvent e) {
				Application.getInstance().closeAllWindows();
				((ApplicationTabbedPane) m.getSelectableComponentContainer()).selectTab(m);
				// Deselecting before selecting moves the module through an unselected state, so
				// setSelected(true) is a real change even if the module was already selected.
				m.setSelected(false);
				m.setSelected(true);
			}
		};
	}

	@Override
	public BaseMenuBar newInstance() {
		// Each copy shares the same header and module list and resolves its home module again when
		// it is built.
		return new HomeMenuBar(_header, _modules);
	}

}
