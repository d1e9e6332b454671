package org.obtebex.android.util;

import java.util.HashMap;

/**
 * Android/phoneME Advanced compliant implementation  
 * of the {@link org.obtebex.mobile.util.IntIntMap} interface.
 * 
 */
public class IntIntMap implements org.obtebex.mobile.util.IntIntMap {
    
    private HashMap<Integer, Integer> map;
    
    /**
     * Default constructor. 
     */
    public IntIntMap(){
        setMap( new HashMap<Integer, Integer>() );
    }
    /**
     * {@inheritDoc}
     */
    public boolean containsKey( int key ) {
        return getMap().containsKey( key );
    }

    /**
     * {@inheritDoc}
     */
    public int get( int key ) {
        // -1 means absent, so a stored -1 cannot be told apart from a missing key. Use containsKey
        // to tell them apart.
        return unboxOrMinusOne( getMap().get( key ) );
    }
    
    /*
     * Unboxes the Integer or returns -1 if it is null
     */
    private int unboxOrMinusOne( Integer value ) {
        return value == null ? -1 : value;
    }

    /**
     * {@inheritDoc}
     */
    public int put( int key, int value ) {
        // Returns the previous value, or -1 when the key is new.
        return unboxOrMinusOne( getMap().put( key, value ) );
    }

    /**
     * {@inheritDoc}
     */
    public int remove( int key ) {
        // Returns the removed value, or -1 when the key was not present.
        return unboxOrMinusOne( getMap().remove( key ) );
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return getMap().size();
    }
    
    /**
     * @return the map
     */
    private HashMap<Integer, Integer> getMap() {
        return map;
    }
    
    /**
     * @param map the map to set
     */
    private void setMap( HashMap<Integer, Integer> map ) {
        this.map = map;
    }

}
