package org.obtebex.mobile.event.dispatcher.component;

import org.apache.log4j.Logger;

import org.obtebex.mobile.event.EventListener;
import org.obtebex.mobile.util.java.Classes;

/**
 * Listeners for one event class in a fixed array with null holes. Freed slots are reused first,
 * and the array grows by one only when no slot is free.
 */
final class ListenerList {
	
	private Class listenerClass;
	private String className;
	private EventListener[] listeners;
    
    public ListenerList( Class listenerClass ){
    	setListenerClass( listenerClass );
    	setClassName( Classes.getClassName( listenerClass ) );
    	setListeners( new EventListener[ 10 ] );
    }

    /**
     * Add the event listeners to the event queue
     * @param listener -> object listening for an event
     */
    public synchronized void addListener( EventListener listener ) {
    	// A listener equal to one already present is not added twice.
    	EventListener[] listeners = getListeners();
    	
    	//check to see if listener is already in the list
    	for( int i = 0; i < listeners.length; i++ ){
    		if( listeners[i] != null && listeners[i].equals( listener ) )
    			return;
    	}
    	
    	//listener does not exist in list.  Find the next available index
    	for( int i = 0; i < listeners.length; i++ ){
    		// A null slot or a weak listener whose target is gone is overwritten.
    		if( listeners[i] == null || isStale( listeners[i] ) ){
    			listeners[i] = listener;
    			return;
    		}
    	}
    	
    	//The list must be full. Grow it by one and add the new listener.
    	int size = listeners.length + 1;
    	// Warns when the list grows to 11, 21, 31 and so on.
    	if( (size) % 10 == 1 ){
    		Logger.getLogger( ListenerList.class ).warn( 
    				"There are " + size + " listeners for class " + getListenerClass().getName() + 
    				", new event listener: " + listener.getClass().getName() );
    	}

    	EventListener[] newListeners = new EventListener[ size ];
    	System.arraycopy( listeners, 0, newListeners, 0, listeners.length );
    	newListeners[ newListeners.length - 1 ] = listener;
    	setListeners( newListeners );
    }
    
    private boolean isStale( EventListener el ){
    	boolean isStale = false;
    	
    	// Only weak-reference wrappers can be stale; any other listener is always kept.
    	if( el instanceof WeakReferenceEventListener ){
    		isStale = ((WeakReferenceEventListener)el).isValid() == false;
    	}
    	
    	return isStale;
    }

	/**
	 * Remove the listener from the event queue
	 * @param listener -> object listening for an event
	 */
     public synchronized void removeListener( EventListener listener ) {
    	 
    	 // A null listener is ignored. Matching entries and weak wrappers that equal the listener
    	 // are all nulled in place, and the array never shrinks.
    	 if( listener != null ){
    	     EventListener[] listeners = getListeners();
    	     
    	     //remove all listeners that is the same as listener
    	     //This code must handle listeners wrapped in a WeakRefLEL
    	     for( int i = 0; i < listeners.length; i++ ){
    	    	 if( listeners[i] != null && listener.equals( listeners[i] ) ){
    	    		 listeners[i] = null;
    	    	 }else if( (listeners[i] != null && listeners[i] instanceof WeakReferenceEventListener && 
    	    			   ((WeakReferenceEventListener)listeners[i]).equals( listener ) ) ){
    	    		 listeners[i] = null;
    	    	 }
    	     }
    	 }
	}
     
     /**
      * Counts non-null slots, stale weak listeners included.
      */
     public int size(){
    	 int size = 0;
    	 EventListener[] listeners = getListeners();

    	 for( int i = 0; i < listeners.length; i++ ){
    		 if( listeners[i] != null ){
    			 size++;
    		 }
    	 }
    	 
    	 return size;
     }
	
	public Class getListenerClass(){
		return this.listenerClass;
	}
	
	/**
	 * Returns the live array, so callers must skip null entries.
	 */
	public EventListener[] getListeners(){
		return this.listeners;
	}
	
	private void setListeners( EventListener[] listeners ){
		this.listeners = listeners;
	}

	public void setListenerClass( Class listenerClass ) {
		this.listenerClass = listenerClass;
	}
	
	private void setClassName( String className ) {
		this.className = className;
	}
	
	public String getClassName(){
		return this.className;
	}
	
}
