package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.misc.BaseAlignment;

import echopointng.ContainerEx;
import echopointng.HttpPaneEx;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * The <code>TOUContentPreviewDialog</code> class is used to display
 * the HTML text or URL of Terms of use content.
 *
 */
// =======================================================================================
public class TOUContentPreviewDialog extends BaseDialog
{
	// Private members
	private TermsOfUseContent _termContent = null;

	/**
	 * This constructor to display the HTML text in a pop-up window.
	 *
	 * @param termContent the TermsOfUseContent object
	 */
	// ===================================================================================
	TOUContentPreviewDialog(TermsOfUseContent termContent)
	{
		// An 850 by 550 dialog whose only button is Close.
		super(MessageVSM.TERMS_OF_USE_CONTENT_PREVIEW, 850, 550, true, Buttons.CLOSE); 
		setEnforceRowSelection(false);
		_termContent = termContent;
		refresh();
	}

	/**
	 * Builds the dialog content from the HTML text or, if there is none, the URL.
	 */
	// ===================================================================================
	private void refresh()
	{
		/**
		 *  HtmlControl for the text display
		 */
		HtmlControl htmlDisplayCtrl = new HtmlControl(null);
		htmlDisplayCtrl.setVisible(true);

		// HTML text takes precedence over the URL; when both are null, no content is set.
		if(_termContent.getHtml() != null) 
		{
			htmlDisplayCtrl.setHtml(_termContent.getHtml().toString());
			setContent(htmlDisplayCtrl);
		}
		else if(_termContent.getUrl() != null)
		{
			Column col = new Column();
			ColumnLayoutData cld = null;
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.NORTH);  // NORTH, CENTER, SOUTH

			// container sized to the dialog that holds the HttpPane
			ContainerEx _tncContainer = new ContainerEx();
			// The container takes the dialog's size so the embedded page fills it.
			_tncContainer.setHeight(this.getHeight());
			_tncContainer.setWidth(this.getWidth());
			_tncContainer.setScrollBarPolicy(4);

			RowLayoutData rld = new RowLayoutData();
			Insets ins = new Insets(0, 0, 0, 10);
			rld.setInsets(ins);
			_tncContainer.setLayoutData(cld);
			col.add(_tncContainer);

			HttpPaneEx _tncHttpPane = new HttpPaneEx();
			_tncHttpPane.setURI(_termContent.getUrl());
			// The container and the pane share the same top-aligned column layout data.
			_tncHttpPane.setLayoutData(cld);
			_tncContainer.add(_tncHttpPane);
			
			setContent(col);
		}
	}
}
