/*
 * Builds and drives the Request form: the constructor lays out general controls, prunes request
 * type options for suite applications that are not installed, and adds the requestor and tracking
 * groups plus a related suppliers tab unless a subclass defers them. setObject adapts editability
 * to the request's status, attaches a currency listener once and shows the latest comment, while
 * submit marks the request submitted, commits it and shows a confirmation. Validation adds a check
 * that a service request's supplier matches exactly one row under the supplier control's row-level
 * security.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Form for handling Requests.
 * @see Request
 */
public class RequestForm extends WorkflowEnabledForm {
	
	/**
	 * Read-only text control created in createAdditionalGroups and written by every setObject
	 * call, so that method must have run before an object is set.
	 */
	private FormControl _lastComment;
	
	/**
	 * Set by the constructor from the suite's installed applications and visible to subclasses.
	 */
	protected boolean _sourcingAppInstalled = false;
	protected boolean _contractAppInstalled = false;
	
	/**
	 * Constructor.
	 */
	protected RequestForm() {
		this(null);
	}
	
	/**
	 * Constructor.
	 * @param type the request type
	 */
	public RequestForm(final String type) {
		
		super(Request.DEFINITION, MessagePGM.REQUEST_DETAILS, Request.TYPE);
		setPrefersMaximized(true);
		
		// general section
		addControl(Request.ID);
		
		final FormControl supplier = addControl(Request.SUPPLIER, ControlType.POPUP_LIST);
		// Keeps the supplier name control in step with the selected supplier.
		supplier.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doSupplierChanged();
			}
		});
		
		addControl(Request.STATUS);
		addControl(Request.SUPPLIER_NAME);
		addControl(Request.REQUESTED_DUE_DATE);
		
		addControl(Request.CATEGORY);
		startNewRow(false);
		
		addControl(Request.DESCRIPTION);
		
		startNewRow(true);
		
		// initialize event type and contract type options
		initializeSourcingEventTypeOption();
		initializeContractTypeOption();
		
		// derived classes can defer creating additional groups
		if (!deferCreatingAdditionalGroups()) {
			createAdditionalGroups();
		}
	}
	
	/**
	 * Returns 'true' if derived classes call {@link #createAdditionalGroups} directly, and 'false' otherwise.
	 * @return 'true' or 'false'
	 */
	protected boolean deferCreatingAdditionalGroups() {
		// Called from the RequestForm constructor, so an override runs before the subclass's own
		// field initialisers and must not depend on them; a subclass returning true must call
		// createAdditionalGroups itself.
		return false;
	}
	
	/**
	 * Creates the additional groups.
	 */
	protected void createAdditionalGroups() {
		// requestor section
		addGroup(MessagePGM.REQUESTOR);
		addControl(Request.CREATED_BY);
		addControl(Request.CREATION_DATE);
		
		// read only / un-editable fields for the requestor's phone and email
		final FormControl phone = addControl(Request.createdBy().contact().phone());
		// Phone and email come from the creator's contact and are shown but cannot be edited.
		phone.setEditable(false);
		final FormControl email = addControl(Request.createdBy().contact().email());
		email.setEditable(false);
		startNewRow(false);
		_lastComment = new TextFieldControl(Request.LAST_COMMENT.getFormLabel(), false);
		_lastComment.setEditable(false);
		addControl(_lastComment);
		
		// tracking section
		addGroup(MessagePGM.REQUEST_TRACKING);
		addControl(Request.ASSIGNED_USER);
		addControl(Request.INITIAL_ASSIGNMENT_DATE);
		addControl(Request.START_DATE);
		addControl(Request.ACTUAL_COMPLETION_DATE);
		
		final RelatedSupplierTab suppliersTab = new RelatedSupplierTab(this);
		suppliersTab.setStateful(false);
		addRelatedTab(suppliersTab);
	}
	
	private void initializeSourcingEventTypeOption() {
		
		_sourcingAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ESP");
		
		// hide this option in the drop down if the app is not installed
		if (!_sourcingAppInstalled) {
			final SelectControl sc = (SelectControl) getControl(Request.TYPE);
			final int optionCount = sc.getOptionCount();
			Integer optionIndex = null;
			// Scanning starts at index 1, so option 0 is never considered, and only the first
			// option coded "Sourcing Event" is removed; with options at indexes 0 to 3 and the
			// match at 2, index 2 is removed.
			for (int i = 1; i < optionCount; i++) {
				final SelectOption so = (SelectOption) sc.getOption(i);
				if ("Sourcing Event".equals(so.getCode())) {
					optionIndex = i;
					break;
				}
			}
			if (optionIndex != null) {
				((SelectControl) getControl(Request.TYPE)).removeOption(optionIndex.intValue());
			}
		}
	}
	
	private void initializeContractTypeOption() {
		
		// Same pruning as for sourcing events, keyed on the "Contract" option code.
		_contractAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ECM");
		
		// hide this option in the drop down if the app is not installed
		if (!_contractAppInstalled) {
			final SelectControl sc = (SelectControl) getControl(Request.TYPE);
			final int optionCount = sc.getOptionCount();
			Integer optionIndex = null;
			for (int i = 1; i < optionCount; i++) {
				final SelectOption so = (SelectOption) sc.getOption(i);
				if ("Contract".equals(so.getCode())) {
					optionIndex = i;
					break;
				}
			}
			if (optionIndex != null) {
				((SelectControl) getControl(Request.TYPE)).removeOption(optionIndex.intValue());
			}
		}
	}
	
	private void doCurrencyChanged() {
		final Currency currency = (Currency) getControl(Request.CURRENCY).getValue();
		// The selected currency, possibly null, is pushed into every CurrencyControl on the form.
		for (final FormControl ctrl : getControls()) {
			if ((ctrl instanceof CurrencyControl)) {
				((CurrencyControl) ctrl).setCurrency(currency);
			}
		}
	}
	
	private void doSupplierChanged() {
		final FormControl supplierNameCtrl = getControl(Request.SUPPLIER_NAME);
		// Does nothing when the form has no supplier name control; a cleared supplier blanks the
		// name.
		if (supplierNameCtrl != null) {
			final Supplier supplier = (Supplier) getControl(Request.SUPPLIER).getValue();
			supplierNameCtrl.setValue(supplier == null ? null : supplier.getLegalName());
		}
	}
	
	@Override
	protected boolean isIncomplete(final com.jalvolio.or.Persistent object) {
		return ObjectUtil.equals(((Request) object).getStatus(), "Incomplete");
	}
	
	@Override
	protected void doSubmit() {
		
		// commit object
		final Request request = (Request) getObject();
		request.setSubmitted();
		
		// If the commit fails, an error dialog is shown and the form stays open with no
		// confirmation; closing and the message follow only a successful commit.
		try {
			request.commit();
		} catch (final PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		// close form
		close();
		
		// send message to user
		final Message submittedMsg = new Message(GatewayProperties.getRequestSubmittedMessage());
		// The confirmation text is read from the gateway properties and the title is built from
		// the Request definition name.
		final MessageDialog dialog = new MessageDialog(MessagePGM.REQUEST_SUBMITTED_TITLE.args(Request.DEFINITION.getName()), submittedMsg, Buttons.OK);
		dialog.setWidth(500);
		dialog.setHeight(300);
		dialog.setVisible(true);
	}
	
	/**
	 * Guards the one-time currency listener registration across repeated setObject calls; it
	 * becomes true even when the form has no currency control, so the lookup is not retried.
	 */
	private boolean _listeningToCurrencyControl;
	
	@Override
	public void setObject(final Persistent object) {
		
		super.setObject(object);
		
		final Request request = (Request) object;
		
		final FieldTracking lastComment = request.getLastComment();
		
		// The sourcing event code is locked for closed or fully executed requests, editing is
		// hidden only for closed ones, and the type is fixed once the request has been saved.
		if (request.isClosed() || request.isFullyExecuted()) {
			final FormControl sourcingEventCtrl = getControl(Request.SOURCING_EVENT_CODE);
			if (sourcingEventCtrl != null) {
				sourcingEventCtrl.setEditable(false);
			}
		}
		
		if (request.isClosed()) {
			getEditAction().setVisible(false);
		}
		
		if (request.isSaved()) {
			getControl(Request.TYPE).setEditable(false);
		}
		
		if (!_listeningToCurrencyControl) {
			final FormControl currency = getControl(Request.CURRENCY);
			if (currency != null) {
				currency.addActionListener(new BaseActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						doCurrencyChanged();
					}
				});
			}
			_listeningToCurrencyControl = true;
		}
		
		// Clearing first stops a previous object's comment from lingering when this request has
		// none; otherwise the text reads "[date] creator: description".
		_lastComment.setValue("");
		if (lastComment != null) {
			final StringBuffer lastCommentText = new StringBuffer();
			lastCommentText.append("[");
			lastCommentText.append(DateUtil.formatDate(lastComment.getCreationDate(), true, false, true));
			lastCommentText.append("] ");
			lastCommentText.append(lastComment.getCreatedBy().getDisplayName());
			lastCommentText.append(": ");
			lastCommentText.append(lastComment.getDescription());
			_lastComment.setValue(lastCommentText.toString());
		}
	}
	
	@Override
	protected void validateObject() throws ValidationException {
		// Base validation runs first, so its failure skips the supplier check.
		super.validateObject();
		
		validateSupplier();
	}
	
	/**
	 * For service requests, validates that the {@link Request#SUPPLIER} is found exactly once within the row level
	 * security of the supplier control.
	 * @throws ValidationException if the Supplier was not valid
	 */
	public void validateSupplier() throws ValidationException {
		final FormControl control = getControl(Request.SUPPLIER);
		// The check applies only to service requests whose supplier control is a popup list, and a
		// request with no supplier passes.
		if (ServiceRequestContext.isServiceRequest() && control instanceof PopupListControl) {
			final PopupListControl supplierControl = (PopupListControl) control;
			final Request request = (Request) getObject();
			final Supplier supplier = request.getSupplier();
			if (supplier == null) {
				return;
			}
			final Long id = supplier.getId();
			ObjectQuery<? extends Persistent> query = supplierControl.getRowLevelSecurity();
			query = query.and(Supplier.ID.isEqualTo(id));
			// Counts suppliers matching the id within the control's row-level security: 1 passes,
			// 0 raises the does-not-exist error, and more than 1 raises the multiple-supplier
			// error.
			final int count = (Integer) query.createCountQuery().execute().get(0);
			if (count > 1) {
				throw new ValidationException(MessagePGM.REQUEST_MULTIPLE_SUPPLIER_ID.args(id));
			} else if (count == 0) {
				throw new ValidationException(MessagePGM.REQUEST_SUPPLIER_DOES_NOT_EXISTS_ID.args(id));
			}
		}
	}
}
