package com.jalvolio.app.mdm.supplier;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Merge dialog for suppliers: the edited values go onto the target (see MergeObjectsDialog); once
 * the merge is confirmed, the stored sources are marked as duplicates of the target
 * (SupplierManager.mergeSuppliers) and the table the merge was started from, if any, is refreshed.
 */
public class MergeSupplierDialog extends MergeObjectsDialog {

	private static final Logger s_log = Logger.getLogger(MergeSupplierDialog.class.getName());

	private final Supplier _target;
	private final List<Supplier> _sources;
	private final BaseTable _table;

	public MergeSupplierDialog(Message title, Supplier target, List<Supplier> sources, Message targetColumnName,
			Message okButtonLabel) {
		this(title, target, sources, targetColumnName, null, okButtonLabel);
	}

	public MergeSupplierDialog(Message title, Supplier target, List<Supplier> sources, Message targetColumnName,
			BaseTable table, Message okButtonLabel) {
		super(title, target, sources, targetColumnName);
		_target = target;
		_sources = sources;
		_table = table;
		setOkButtonLabel(okButtonLabel);

		addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					markSourcesAsDuplicates();
				}
			}
		});
	}

	/** The stored sources (discovered, unsaved ones only lend their values) become duplicates of the target. */
	private void markSourcesAsDuplicates() {
		Set<Supplier> duplicates = new LinkedHashSet<Supplier>();
		for (Supplier source : _sources) {
			if (source != null && source.isSaved() && !source.equals(_target)) {
				duplicates.add(source);
			}
		}
		if (duplicates.isEmpty()) {
			return;
		}
		try {
			SupplierManager.getInstance().mergeSuppliers(duplicates, _target);
		} catch (RMException e) {
			s_log.error(e);
			new ErrorDialog(e).setVisible(true);
			return;
		}
		if (_table != null) {
			_table.refresh();
		}
	}
}
