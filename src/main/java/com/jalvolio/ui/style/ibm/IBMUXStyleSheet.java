/*
 * Defines the "IBM UX" skin as a singleton subclass of IBMStyleSheet. Its constructor runs the
 * parent constructor and then adds fixed-size styles for the left and right tab button edges.
 * registerLookAndFeel maps styled properties to colors and numeric values for the header, title
 * bar, application and form tabs, search field and menus. getInstance and getInstance_2 both hand
 * out the one instance built when the class is loaded, and getDisplayName supplies the message
 * shown for the skin.
 */
package com.jalvolio.ui.style.ibm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.tab.TabButtonLeftStyleUX;
import com.jalvolio.ui.style.ibm.tab.TabButtonRightStyleUX;
import com.jalvolio.ui.tab.TabButtonLeft;
import com.jalvolio.ui.tab.TabButtonRight;

public class IBMUXStyleSheet
extends IBMStyleSheet
{
	/**
	 * Created during class initialization, so the constructor and its addStyle calls run once,
	 * before any getInstance call can return.
	 */
	private static final IBMUXStyleSheet s_instance = new IBMUXStyleSheet();

	protected IBMUXStyleSheet()
	{
		super();

		// Each tab button edge class gets two entries, one under "ts" built with true and one
		// under "tus" built with false.
		addStyle(TabButtonLeft.class, "ts", new TabButtonLeftStyleUX(true));
		addStyle(TabButtonLeft.class, "tus", new TabButtonLeftStyleUX(false));
		addStyle(TabButtonRight.class, "ts", new TabButtonRightStyleUX(true));
		addStyle(TabButtonRight.class, "tus", new TabButtonRightStyleUX(false));
	}

	@Override
	protected void registerLookAndFeel()
	{
		register(StyledProperty.BRANDING_COLOR, BaseColor.IBM_UX_BLUE);

		register(StyledProperty.HEADER_BACKGROUND, BaseColor.DEFAULT_WHITE);
		register(StyledProperty.HEADER_FOREGROUND, BaseColor.GRAY70);
		register(StyledProperty.HEADER_ROLLOVER_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.HEADER_ROLLOVER_FOREGROUND, BaseColor.GRAY70);

		register(StyledProperty.TITLE_BAR_BACKGROUND, BaseColor.GRAY242);
		register(StyledProperty.TITLE_BAR_FOREGROUND, BaseColor.GRAY70);

				register(StyledProperty.GENERAL_TAB_LEFT_INSET, 0);

				register(StyledProperty.APP_TAB_BACKGROUND, BaseColor.GRAY242);
				register(StyledProperty.APP_TAB_FOREGROUND, BaseColor.GRAY70);
				register(StyledProperty.APP_TAB_SEPARATOR, BaseColor.GRAY10);
				register(StyledProperty.SELECTED_APP_TAB_FOREGROUND, BaseColor.GRAY70);
				register(StyledProperty.SELECTED_APP_TAB_BORDER, 6);

				register(StyledProperty.FORM_TAB_BACKGROUND, BaseColor.DEFAULT_WHITE);
				register(StyledProperty.FORM_TAB_FOREGROUND, BaseColor.GRAY70);
				register(StyledProperty.FORM_TAB_SEPARATOR, BaseColor.DEFAULT_WHITE);
				register(StyledProperty.SELECTED_FORM_TAB_FOREGROUND, BaseColor.GRAY70);
				register(StyledProperty.SELECTED_FORM_TAB_BORDER, 7);

				register(StyledProperty.SEARCH_BACKGROUND, BaseColor.DEFAULT_WHITE);
				register(StyledProperty.SEARCH_FOREGROUND, BaseColor.GRAY70);

				register(StyledProperty.MENU_BACKGROUND, BaseColor.DEFAULT_WHITE);
				register(StyledProperty.MENU_FOREGROUND, BaseColor.GRAY70);
				register(StyledProperty.MENU_BORDER, 7);
				register(StyledProperty.SUB_MENU_BORDER, 3);
				register(StyledProperty.SELECTED_ITEM_BACKGROUND, BaseColor.GRAY242);
				register(StyledProperty.SELECTED_ITEM_FOREGROUND, BaseColor.GRAY70);

		register(StyledProperty.ALIGN_HEADER_LOGO, 3);
	}

	public static IBMUXStyleSheet getInstance_2()
	{
		return s_instance;
	}

	@Override
	public String toString() {
		return "IBM UX";
	}

	public Message getDisplayName() {
		return MessageAdministration.UX_SKIN;
	}

	/**
	 * Returns the same object as getInstance_2, typed as the parent IBMStyleSheet.
	 */
	public static IBMStyleSheet getInstance()
	{
		return getInstance_2();
	}
}
