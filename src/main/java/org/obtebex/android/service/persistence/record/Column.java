package org.obtebex.android.service.persistence.record;

/**
 * Represents a table column with a name and a {@link ColumnType}.
 *
 */
public class Column {

    /**
     * The name is used as is in toString, so it should be a valid SQL identifier.
     */
    private String name;

    private ColumnType type;

    /**
     * Constructor.
     * 
     * @param name
     * @param type
     */
    public Column( String name, ColumnType type ) {
        setName( name );
        setType( type );
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * @return the type
     */
    public ColumnType getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType( ColumnType type ) {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Produces "name type", the form of one column definition. A null name or type makes this
        // throw.
        return new StringBuffer( getName() ).append( " " ).append(
                getType().toString() ).toString();
    }

}
