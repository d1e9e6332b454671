/*
 * Holds a name and value and converts them to and from a PersistableTable under the keys "name"
 * and "value".
 */
package org.obtebex.mobile.net;

import org.obtebex.mobile.persistence.PersistableTable;

/**
 * A name/value pair, such as an HTTP header, storable as a PersistableTable.
 */
public class Parameter {

	private static final String NAME_KEY = "name";
	private static final String VALUE_KEY = "value";

	private String name;
	private String value;

	public Parameter() {
	}

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return a table holding the name and value; a null member is left out.
	 */
	public PersistableTable serialize() {
		PersistableTable table = new PersistableTable();
		// Hashtable refuses null values, so each member is put only when set, and deserialize
		// reads the absent key back as null.
		if (name != null) {
			table.put(NAME_KEY, name);
		}
		if (value != null) {
			table.put(VALUE_KEY, value);
		}
		return table;
	}

	/**
	 * Takes the name and value from a table made by serialize(); an absent member reads as null.
	 */
	public void deserialize(PersistableTable table) {
		// Both reads are cast to String, so a table holding another type under these keys throws
		// ClassCastException.
		name = (String) table.get(NAME_KEY);
		value = (String) table.get(VALUE_KEY);
	}

}
