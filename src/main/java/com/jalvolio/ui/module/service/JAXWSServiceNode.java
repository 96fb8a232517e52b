/*
 * Tree node for one business object's SOAP service, named and iconed from its business object
 * definition. Its content is a heading and a button. Pressing the button asks the shared WSDLUtil
 * for an in-memory zip of WSDL and schema files and streams those bytes through a download
 * handler. The node reports itself as not a leaf, while createChildren returns null.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadHandler;
import com.jalvolio.file.download.XMLDownloadHandler;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.service.wsdl.WSDLUtil;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

public class JAXWSServiceNode extends SubModuleTreeNode
{	
	private static final Logger s_log = Logger.getLogger(JAXWSServiceNode.class.getName());
	private BusinessObjectDefinition _bod;
	private WSDLUtil _wsdlUtil;
	
	/**
	 * Package-private; VersionedWebServiceSubModule builds it with the definition matched from a
	 * WSDL file name and the WSDLUtil for that version.
	 */
	JAXWSServiceNode(BaseTree tree,AbstractTreeNode parent,SubModule subModule,BusinessObjectDefinition<? extends Persistent> bod,WSDLUtil wsdlUtil) 
	{
		super(tree,parent,subModule,bod.getName());
		_wsdlUtil = wsdlUtil;
		_bod = bod;
		setIconName(bod.getIconPath());
	}

	protected Collection<? extends AbstractTreeNode> createChildren() 
	{
		return null;
	}

	public boolean isLeaf()
	{
		return false;
	}

	protected Component createContent()
	{
		Column column = new Column();
		BaseLabel label = new BaseLabel(Message.SOAP_BASED_INVOCATION);
		label.setFont(BaseFont.LABEL_BIGGER);
		label.setForeground(BaseColor.JALVOLIO_BLUE);
		column.add(label);
		BaseButton exportButton = new  BaseButton(MessageVSM.BUTTON_DOWNLOAD_WSDL_AND_SCHEMA_FILE);
		column.add(exportButton);
		exportButton.setIconName("export");
		exportButton.setWidth(new Extent(500));
		exportButton.addActionListener(new BaseActionListener()
		{		
			@Override
			public void actionPerformed(ActionEvent e)
			{				
				doExport();
			}
		});
		exportButton.setVisible(true);
		return column;
	}

	/**
	 * The whole zip is built in memory before the download starts. Any exception from
	 * createZipFile or from the download is shown in an ErrorDialog instead of reaching the UI
	 * event.
	 */
	private void doExport()
	{
		s_log.debug("build stream for wsdl zip");
		try
		{
			final ByteArrayOutputStream baos = _wsdlUtil.createZipFile();
			// The anonymous handler overrides the content type, the body and the file extension.
			// toBytes ignores its title and data arguments and returns the prebuilt zip bytes, so
			// the XML conversion of the base handler is not used for the body.
			DownloadHandler handler = new XMLDownloadHandler() 
			{
				@Override
				protected String getContentType() 
				{
					return "application/octet-stream";
				}
				@Override
				protected byte[] toBytes(String title,DownloadData data)
				{
					return baos.toByteArray();
				}
				@Override
				public String getFileNameExtension()
				{
					return ".zip";
				}
			};
			// Null is passed as the download data because the overridden toBytes never reads it;
			// the translated message supplies the title.
			handler.download(MessageVSM.FILE_IBM_MELNENIX_WSDL_SCHEMA.getTranslatedText(), null);
		}
		catch(Exception e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		return _bod;
	}	
}
