/*
 * Lists the four non-null SQLite storage classes that a column may declare.
 */
package org.obtebex.android.service.persistence.record;

/**
 * The SQL type of a {@link Column}; toString gives the type word, e.g. "TEXT".
 */
public enum ColumnType {
	TEXT, INTEGER, REAL, BLOB
}
