package com.jalvolio.app.hierarchy;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Search control for one level of a hierarchy (level 1, 2, ...): a list of the names on that
 * level. The first level lists the top nodes; each lower level listens to the level above and
 * lists the children of the name chosen there. The hierarchy types limit the nodes (a null type
 * stands for nodes without a type).
 */
public class LevelControl extends SelectControl implements BaseActionListener {

	private static final long serialVersionUID = 1L;

	private final String[] _types;

	/**
	 * A level whose options subclasses fill.
	 * @param parent the control of the level above, null for the first level
	 */
	protected LevelControl(FormControl parent) {
		this(null, parent, false);
	}

	/**
	 * A level of nodes of the given hierarchy types; the first level lists the top nodes now.
	 * @param parent the control of the level above, null for the first level
	 */
	public LevelControl(String[] types, FormControl parent) {
		this(types, parent, true);
	}

	private LevelControl(String[] types, FormControl parent, boolean load) {
		super(null, false);
		_types = types;
		if (parent != null) {
			parent.addActionListener(this);
		} else if (load) {
			List<Object> params = new ArrayList<Object>();
			String sql = "select distinct name from hierarchy where hierarchy_level = 1 and record_state = 0"
					+ typeCondition("hierarchy_type", params) + " order by name";
			addNames(JDBCUtil.executeQuery(sql, params.toArray()));
		}
	}

	/** The name chosen on the level above changed: list its children. */
	public void actionPerformed(ActionEvent e) {
		removeAllOptions();
		Object parentName = ((FormControl) e.getSource()).getValue();
		if (parentName == null || _types == null) {
			return;
		}
		List<Object> params = new ArrayList<Object>();
		params.add(parentName.toString());
		String sql = "select distinct h.name from hierarchy h join hierarchy p on h.parent_hierarchy_id = p.hierarchy_id"
				+ " where p.name = ? and h.record_state = 0" + typeCondition("h.hierarchy_type", params) + " order by h.name";
		addNames(JDBCUtil.executeQuery(sql, params.toArray()));
	}

	/** Tells the listeners (the level below and others) that the chosen name changed. */
	@Override
	protected void fireActionPerformed() {
		ArrayList<BaseActionListener> listeners = new ArrayList<BaseActionListener>();
		for (EventListener l : getEventListenerList().getListeners(ActionListener.class)) {
			final ActionListener listener = (ActionListener) l;
			listeners.add(listener instanceof BaseActionListener ? (BaseActionListener) listener : new BaseActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					listener.actionPerformed(e);
				}
			});
		}
		fireActionPerformed(listeners);
	}

	/** Tells the given listeners that the chosen name changed. */
	protected void fireActionPerformed(ArrayList<BaseActionListener> listeners) {
		ActionEvent e = new ActionEvent(this, getName());
		for (BaseActionListener listener : listeners) {
			listener.actionPerformed(e);
		}
	}

	private String typeCondition(String column, List<Object> params) {
		if (_types == null || _types.length == 0) {
			return "";
		}
		StringBuilder in = new StringBuilder();
		boolean withNull = false;
		for (String type : _types) {
			if (type == null) {
				withNull = true;
			} else {
				in.append(in.length() == 0 ? "?" : ", ?");
				params.add(type);
			}
		}
		StringBuilder condition = new StringBuilder(" and (");
		if (in.length() > 0) {
			condition.append(column).append(" in (").append(in).append(")");
		}
		if (withNull) {
			condition.append(in.length() > 0 ? " or " : "").append(column).append(" is null");
		}
		return condition.append(")").toString();
	}

	private void addNames(ResultSet rs) {
		for (int i = 0; i < rs.getRowCount(); i++) {
			Object name = rs.getRow(i).getValue(0);
			if (name != null) {
				addOption(name.toString());
			}
		}
	}
}
