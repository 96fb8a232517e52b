/*
 * Handles the enterprise search box in the application's tab pane by checking the typed text
 * before a search dialog opens. getEnterpriseSearchActionListener hands the base pane a listener.
 * On each action, the listener reads the text field that fired the event, clears it, and runs
 * three checks in turn: empty input, input made only of special characters, and input made only of
 * stop words. The first check that fails shows an error dialog and stops, and only text that
 * passes all three opens an EnterpriseSearchDialog.
 */
package com.jalvolio.app.gateway;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchManager;
import com.ibm.melnenix.ssm.indexserver.ui.EnterpriseSearchDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.ApplicationTabbedPane;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.module.Module;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * SSM specific ApplicationTabbedPane
 */
public class GatewayApplicationTabbedPane extends ApplicationTabbedPane {

    public GatewayApplicationTabbedPane(Collection<Module> modules){
        super(modules);
    }

    
    /**
     * A new listener instance is created on each call, and it keeps no state between events.
     */
    protected ActionListener getEnterpriseSearchActionListener() {
        return new GatewayEnterpriseSearchActionListener();
    }
    
    /**
     * Action content on click of the search Icon button which will provide the a search dialog
     * 
     */
    private class GatewayEnterpriseSearchActionListener implements ActionListener {

        public GatewayEnterpriseSearchActionListener() {}

        public void actionPerformed(ActionEvent e) {
            // The event source is cast to BaseTextField, so this listener works only on events
            // from a text field.
            String searchText = ((BaseTextField) e.getSource()).getText();
            ((BaseTextField) e.getSource()).setText(null);
            // A null text, or one that is only whitespace such as "   ", is rejected before the
            // stop-word and special-character helpers ever see it.
            if(searchText == null || searchText.trim().equals("")){
                new MessageDialog(
                        Message.ERROR, MessageCommon.PLEASE_PROVIDE_SEARCH_CRITERIA, Buttons.OK).setVisible(true);
                return;
            }
            if(EnterpriseSolrSearchManager.hasOnlySpecialCharacters(searchText)){
                new MessageDialog(
                        Message.ERROR, MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR, Buttons.OK).setVisible(true);
                return;
            }
            if(EnterpriseSolrSearchManager.hasOnlyStopWords(searchText)){
                // The error message is filled with the configured stop-word list so the user can
                // see which words were ignored.
                new MessageDialog(
                        Message.ERROR, MessageVSM.ENTERPRISE_SEARCH_STOPWORDS_VALIDATION_ERROR
                        .args(new Object[]{GatewayProperties.getSearchStopWords()}), Buttons.OK).setVisible(true);
                return;
            }
            // Building the dialog can throw PersistenceException; it is shown in an ErrorDialog
            // rather than passed to the caller.
            try {
                new EnterpriseSearchDialog(searchText).setVisible(true);
            } catch (PersistenceException e2) {
                new ErrorDialog(e2).setVisible(true);
            }

        }    
    }
}
