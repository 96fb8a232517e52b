/*
 * Offers a table action that reloads the Solr core indexes through EnterpriseSolrSearchServer, but
 * only after the user answers yes in a confirmation dialog. Any exception from the reload is shown
 * in an error dialog. resetState counts search indexes whose status is "indexing" and disables the
 * action while that count is above zero or while no table is attached.
 */
package com.ibm.emptoris.ssm.indexserver.ui.action;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This action reloads the solr core indexes after confirmation
 */
public class ReloadSolrCoreAction extends DataAction {

	/**
	 * Constructor
	 */
	public ReloadSolrCoreAction() {
		super( MessageVSM.RELOAD_SEARCH_INDEXES_ACTION,
			   MessageVSM.RELOAD_SEARCH_INDEXES_ACTION_DESC,
			   BaseImage.getImage( ResourcePath.IMAGE_ICON, "recover" ), 
			   true,
			   false );
		// The base rule filters on the same "indexing" status that resetState counts.
		setBaseRule( SearchIndex.STATUS.isNotEqualTo("indexing") );
	}

	
	
	@Override
    public void actionPerformed(ActionEvent actionEvent) {
		MessageDialog md = new MessageDialog( MessageVSM.RELOAD_SEARCH_INDEXES_ACTION, 
				MessageVSM.RELOAD_SEARCH_INDEXES_ACTION_CONFIRM,
				Buttons.YES_NO );
        // The reload runs inside the dialog callback, so nothing happens until the dialog closes,
        // and nothing happens at all if it was canceled.
        md.addListener( new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if ( ! dialog.isCanceled() ) {
                    try {
                        // perform the actual reload
                        EnterpriseSolrSearchServer.getInstance().reloadSolrCoreIndexes( );
                    } catch (Exception ex) {
                        // Every exception is caught here, so a failed reload is reported to the
                        // user and never reaches the caller of actionPerformed.
                        new ErrorDialog(ex).setVisible(true);
                        return;
                    }
                }
            }
        });
        md.setVisible(true);
    }
	
	
	@Override
	public void resetState() {
		if (getTable() != null) {
			// This is a count query over all search indexes, not only the selected rows.
			AttributeQuery aq = SearchIndex.select()
            .where(SearchIndex.STATUS.isEqualTo("indexing"))
            .createCountQuery();
			AttributeList al = aq.execute();
			// The single result column holds the count. For example, 2 indexes still building give
			// iCount 2, which disables the action.
			Integer iCount = (Integer) al.get(0);
			if (iCount > 0) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}
		} else {
			// Without a table there is nothing to act on, so the action stays disabled.
			setEnabled(false);
		}
	}
}
