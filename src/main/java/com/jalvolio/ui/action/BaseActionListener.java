package com.jalvolio.ui.action;

import nextapp.echo2.app.event.ActionListener;

/**
 * The action listener used throughout the user interface.
 */
public interface BaseActionListener extends ActionListener
{
}
