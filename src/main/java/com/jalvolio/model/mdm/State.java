package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.StringUtil;

/**
 * Each insert and update of a state is pushed to VSM once the system is initialized.
 */
public class State extends com.jalvolio.model.State {

	/**
	 * Default generated constructor; forces use of inherited constructor.
	 */
	protected State() {

		super();
	}

	/**
	 * Sync failures become RMException and fail the insert or update. Before initialization no
	 * sync is attempted.
	 */
	private void onInsertAndUpdate() throws RMException {
		// MDM to VSM direct integration
		if (SystemInitializer.isInitialized()) {
			try {
				VSMDataSyncHelper.getInstance().getStateSyncService().sync(getId().toString());
			} catch (SynchronizationException e) {
				e.printStackTrace();
				throw new RMException(e);
			}
		}
	}

	/**
	 * Runs the shared insert/update handling after the default insert processing.
	 * 
	 * @throws RMException
	 *             If an error occurs.
	 * @see com.jalvolio.or.Persistent#onInsert()
	 */
	@Override
	protected void onInsert() throws RMException {
		// The base insert runs first, because the sync call needs getId() to be non-null.
		super.onInsert();
		onInsertAndUpdate();
	}

	/**
	 * Runs the shared insert/update handling after the default update processing.
	 * 
	 * @throws RMException
	 *             If an error occurs.
	 * @see com.jalvolio.or.Persistent#onUpdate()
	 */
	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();

		onInsertAndUpdate();
	}
	
	/**
	 * Get the state object for a given cell value
	 * 
	 * @param country
	 *            the country the state belongs to
	 * @param stateCellValue
	 *            the value coming from the spreadsheet
	 * @return the matched state object
	 * @throws RMException
	 *             if the value is populated but does not match exactly one state
	 */
	public static State getState(Country country, String stateCellValue) throws RMException {

		State state = null;
		// A null country returns null without looking at the cell value, so no invalid-state error
		// is raised for it.
		if (country == null) {
			return state;
		}
		
		ObjectList<State> states = null;
		ObjectQuery query = null;
		// An empty cell value also returns null.
		if (!StringUtil.isEmptyString(stateCellValue)) {

			// first search using short_name
			query = select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode())).and(
					State.SHORT_NAME.isEqualToIgnoreCase(stateCellValue.trim()));
			states = query.execute();

			// The name is searched only when no short name matched. A single short-name match wins
			// even if another state's name equals the value.
			if (states == null || states.isEmpty()) {
				// if it is not found in short_name, search using name
				query = select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode())).and(
						State.NAME.isEqualToIgnoreCase(stateCellValue.trim()));
				states = query.execute();
			}

			// The state entered is invalid for the specified country
			if (states == null || states.isEmpty())
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateCellValue,
						country.getName()));
			else if (states.size() > 1) {
				// The state entered is ambiguous - exists in more than one state for the given country
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateCellValue, country.getName()));
			} else {
				// return the found state
				state = states.get(0);
			}

		}
		return state;
	}

	/**
	 * Get the state object for a given state short name
	 * 
	 * @param country
	 *            the country the state belongs to
	 * @param stateShortName
	 *            the short name of the state
	 * @return the matched state object
	 * @throws RMException
	 *             if the short name is populated but does not match exactly one state
	 */
	public static State getStateByShortName(Country country, String stateShortName) throws RMException {
		State state = null;
		if (!StringUtil.isEmptyString(stateShortName)) {
			ObjectList<State> states = null;
			// Find state by state short name within the specific country
			ObjectQuery query = select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode()));
			states = query.and(State.SHORT_NAME.isEqualToIgnoreCase(stateShortName.trim())).execute();

			// The state entered is invalid for the specified country
			if (states == null || states.isEmpty())
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateShortName,
						country.getName()));
			else if (states.size() > 1) {
				// The state entered is ambiguous - exists in more than one state for the given country
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateShortName, country.getName()));
			} else {
				// return the found state
				state = states.get(0);
			}
		}
		return state;
	}

	/**
	 * Get the state object for a given state name
	 * 
	 * @param country
	 *            the country the state belongs to
	 * @param stateName
	 *            the name of the state
	 * @return the matched state object
	 * @throws RMException
	 *             if the name is populated but does not match exactly one state
	 */
	public static State getStateByName(Country country, String stateName) throws RMException {
		State state = null;
		// Same rules as getStateByShortName, but the trimmed value is matched against the name,
		// ignoring case. The country must be non-null when a name is given.
		if (!StringUtil.isEmptyString(stateName)) {
			ObjectList<State> states = null;
			// Find state by state name within the specific country
			ObjectQuery query = select().where(COUNTRY.isEqualToIgnoreCase(country.getCountryCode()));
			states = query.and(State.NAME.isEqualToIgnoreCase(stateName.trim())).execute();

			// The state entered is invalid for the specified country
			if (states == null || states.isEmpty())
				throw new RMException(MessageVSM.INVALID_STATE_FOR_COUNTRY_VALUE.args(stateName, country.getName()));
			else if (states.size() > 1) {
				// The state entered is ambiguous - exists in more than one state for the given country
				throw new RMException(MessageVSM.AMBIGUOUS_STATE.args(stateName, country.getName()));
			} else {
				// return the found state
				state = states.get(0);
			}
		}
		return state;
	}

}
