package org.obtebex.android.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is protected via its constructor.  This prevents design from allowing the same UID to 
 * be added to the store more than once. 
 */
public class UID {

	/**
	 * Process-wide and never cleared, so each id can be constructed once and every UID stays
	 * reachable.
	 */
	private static final Map<String, UID> uidRegistry = new HashMap<String, UID>();
	private String uidValue;

	public UID(String id){
		//constructor explodes if the uid is already registered
		UID uid = getUidRegistry().get(id);
		if(uid != null){
			throw new IllegalArgumentException("A UID with the id " + id + " already exists");
		}
		setId(id);
		
		getUidRegistry().put(id, this); 
		
	}
	
	@Override
	public String toString(){
		// For id "abc" this gives "abc.org.obtebex.android.persistence.UID".
		return getId() + "." + UID.class.getName(); 
	}
	
	private String getId() {
		return this.uidValue;
	}

	private void setId(String id) {
		this.uidValue = id;
	}

	private static Map<String, UID> getUidRegistry() {
		return uidRegistry;
	}
}
