package com.jalvolio.app.drill;

import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.window.ApplicationWindow;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webrender.ClientProperties;

/**
 * Container class the represents a Drill-In/Out login page, in an Echo2 Window
 * container component.  
 *
 */
public class SecurityApplicationWindow extends ApplicationWindow implements
			DialogListener {
	
	private static final Logger s_log =
		Logger.getLogger(SecurityApplicationWindow.class.getName());
		
	private String _target;
	private String _language;
	
	
	/**
	 * Constructs a Drill-In/Out security application window utilizing the
	 * specified base dialog and target destination.
	 * 
	 * @param dialog the dialog to display
	 * @param target the Drill out target
	 * @param lang the language appended to the redirect URL, may be null
	 */
	public SecurityApplicationWindow(BaseDialog dialog, String target, String lang) {
		// Both values are kept only for dialogClosed, which uses them to build the redirect after
		// the dialog closes.
		this._target = target;
		this._language = lang;
		// The two IE quirk workarounds are turned off on the client properties object obtained
		// from the container context, so the change is not limited to this window.
		ContainerContext ctx = (ContainerContext) Application.getInstance().getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
		ClientProperties props = ctx.getClientProperties();
		props.setProperty("quirkIESelectZIndex", false);
		props.setProperty("quirkIETablePercentWidthScrollbarError", false);
				
		ContentPane cp = new ContentPane();
		cp.add(dialog);
		// The listener registration is what makes dialogClosed run and send the browser on to the
		// next page.
		dialog.addListener(this);
		
		this.setContent(cp);
		setTitle(dialog.getTitle());
		s_log.debug(getTitle());
	}

	@Override
	public void dialogClosed(BaseDialog dialog) {
		// Any dialog other than a change-password dialog returns to login.jsp. A successful
		// password change goes on to post_login.jsp, and any other outcome goes to logout.jsp.
		String redirectURL = "login.jsp";
		
		if(dialog instanceof ChangePasswordDialog) {
			ChangePasswordDialog cpd = (ChangePasswordDialog)dialog;
			redirectURL = cpd.isSuccess() ? "post_login.jsp" : "logout.jsp";
		}	
		if(_language!=null) {
			// For example, language "fr" after a successful change gives
			// "post_login.jsp?language=fr".
			redirectURL += "?language="+_language;
		}
		BrowserRedirectCommand redirect = new BrowserRedirectCommand(redirectURL);
		// The redirect is queued as a client command, so it takes effect when the current server
		// round trip is answered.
		Application.getInstance().enqueueCommand(redirect);	
    }	
}
