/*
 * Merges per-client-type presence updates into one state for the user. Each client type's latest
 * UpdateState is kept in a concurrent map, and aggregationState() folds them pairwise, the state
 * ranked higher in stateList winning.
 */
package imserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import message.UpdateState;

public class MultiUserState {

	/**
	 * A state not listed ranks -1, below every listed one.
	 */
	public static final ArrayList<Byte> stateList = new ArrayList<Byte>();

	// states in ascending priority for aggregation
	static {
		stateList.add(new Byte((byte) 0));
		stateList.add(new Byte((byte) 4));
		stateList.add(new Byte((byte) 1));
		stateList.add(new Byte((byte) 3));
		stateList.add(new Byte((byte) 5));
	}

	private ConcurrentHashMap<Byte, UpdateState> clientTypeUpdateStateMap = new ConcurrentHashMap<Byte, UpdateState>();

	public void saveUpdateState(UpdateState updateState) {
		clientTypeUpdateStateMap.put(updateState.clientType, updateState);
	}

	public UpdateState remove(byte clienttype) {
		return clientTypeUpdateStateMap.remove(clienttype);
	}

	public void removeAll() {
		clientTypeUpdateStateMap.clear();
	}
	public UpdateState aggregationState(UpdateState state1, UpdateState state2) {
		if (null != state1 && null != state2) {
			// Example: newState 4 (index 1) against 3 (index 3) returns the state holding 3.
			if (stateList.indexOf(new Byte(state1.newState)) > stateList
					.indexOf(new Byte(state2.newState))) {
				return state1;
			} else if (stateList.indexOf(new Byte(state1.newState)) < stateList
					.indexOf(new Byte(state2.newState))) {
				return state2;
			} else {
				// Equal ranks favour state1 only when its clientType is 0.
				if (stateList.indexOf(state1.newState) == stateList
						.indexOf(state2.newState)) {
					return state1.clientType == 0 ? state1
							: state2;
				}
			}
		}
		return (null != state1) ? state1 : state2;

	}

	public UpdateState aggregationState() {
		Collection<UpdateState> values = clientTypeUpdateStateMap.values();
		UpdateState returnState = null;

		for (UpdateState tempState : values) {
			// Each stored state goes in as state1 against the running result, so ties keep the
			// earlier result unless the newer one has clientType 0.
			returnState = aggregationState(tempState, returnState);
		}
		return returnState;
	}

	public boolean isPCLeft() {
		if (null != clientTypeUpdateStateMap.get((byte) 0)
				&& 4 == clientTypeUpdateStateMap.get(
						(byte) 0).newState) {

			return true;
		}

		return false;
	}

}
