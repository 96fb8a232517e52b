package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/** Fixed-size style for the right edge of a tab button. */
public class TabButtonRightStyleUX
extends AnduinStyle
{
	/**
	 * The selected flag is unused, so both states are 14 x 42.
	 */
	public TabButtonRightStyleUX(boolean selected)
	{
		super();

		setProperty("width", new Extent(14));
		setProperty("height", new Extent(42));

	}

}
