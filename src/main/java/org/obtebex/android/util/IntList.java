package org.obtebex.android.util;

import java.util.Vector;

/**
 * Android/phoneME Advanced compliant implementation  
 * of the {@link org.obtebex.mobile.util.IntList} interface.
 * 
 */
public class IntList implements org.obtebex.mobile.util.IntList {
    
    private Vector<Integer> values;
    
    /**
     * Default constructor.
     */
    public IntList(){
        
    }
    /**
     * {@inheritDoc}
     */
    public int get( int index ) {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from Vector.
        return getValues().get( index );
    }
    /**
     * {@inheritDoc}
     */
    public int size() {
        return getValues().size();
    }
    /**
     * {@inheritDoc}
     */
    public void add( int value ) {
        getValues().add( value );
    }
    
    /**
     * @return the values
     */
    private Vector<Integer> getValues() {
        // Created on first use, so a list that is never used allocates nothing.
        if( values == null ) {
            setValues( new Vector<Integer>() );
        }
        return values;
    }
    
    /**
     * @param values the values to set
     */
    private void setValues( Vector<Integer> values ) {
        this.values = values;
    }

}
