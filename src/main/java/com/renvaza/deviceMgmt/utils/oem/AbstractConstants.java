package com.renvaza.deviceMgmt.utils.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the OEM constants classes: a table of values the subclass fills with {@link #put}.
 * 
 */
public abstract class AbstractConstants implements Constants {

	/**
	 * A value that is created anew each time it is read, e.g. a Swing component.
	 */
	public abstract static class ActiveValue {
		public abstract Object createValue();
	}

	private final Map<String, Object> values = new HashMap<String, Object>();

	protected AbstractConstants() {
	}

	protected void put(String id, Object value) {
		// A later put under the same id replaces the earlier value.
		values.put(id, value);
	}

	public Object get(String id) {
		Object value = values.get(id);
		// An ActiveValue is never handed out itself; each get builds a new object, so two reads
		// never share one instance.
		if (value instanceof ActiveValue)
			return ((ActiveValue) value).createValue();
		return value;
	}
}
