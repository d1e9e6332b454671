/*
 * A fixed-capacity double-ended stack over the circular array of BoundedFifoBuffer. The head sits
 * at start and the tail sits just before end, and both indices wrap around the array. Head pushes
 * move start back, and tail pushes go through the buffer's add. A pop at either end clears its
 * slot and moves the matching index, keeping full in step.
 */
package org.obtebex.mobile.collections.stack;

import java.util.NoSuchElementException;

import org.apache.commons.collections.BufferOverflowException;
import org.apache.commons.collections.BufferUnderflowException;
import org.apache.commons.collections.buffer.BoundedFifoBuffer;

public class BoundedEdgeStack extends BoundedFifoBuffer implements EdgeStack {

	public BoundedEdgeStack( int capacity ) {
		super( capacity );
	}
	
	private int getTailIndex(){
		int index;
		
		// end points one past the tail, so end 0 means the tail is in the last slot, e.g. index 3
		// at capacity 4.
		if( end == 0 ){
			int size = maxSize();
			index = size - 1;
		}else{
			index = end - 1;
		}
		
		return index;
	}
	
	/**
	 * This method will return the head of the Stack
	 */
	public Object head(){
		if( isEmpty() )
            throw new NoSuchElementException();

        return elements[ start ];	
	}
	
	public void popHead(){
		super.remove();
	}
	
	public void popHead( int amount ){
		if (isEmpty())
          throw new BufferUnderflowException( "The buffer is already empty" );
       
		int size = size();
		
		if( amount <= 0 || amount > size ) 
	          throw new IllegalArgumentException( "Amount must be > 0 or <= " + size + ". Amount = " + amount );
		 
		for( int i = 0; i < amount; i++ )
			popHead();
	}
	
	public boolean pushHead( Object obj ){
		if (obj == null)
            throw new NullPointerException( "Attempted to add null object to buffer" );
			
		int maxSize = maxSize();
		if( full )
			throw new BufferOverflowException( "The buffer cannot hold more than " + maxSize + " objects." );
		
		
		// This looks a bit backwards from the original super.add
		start--;
		// Moving start back from 0 wraps it to the last slot. With capacity 4, start 0 and end 2,
		// a push stores at 3. A second push stores at 2, meets end and marks the buffer full.
		if( start < 0 ){
        	maxSize--;
        	start = maxSize;
        }
        
        elements[start] = obj;
        if( end == start )
            full = true;

        return true;
	}
	
	/**
	 * This method returns the tail of the Stack
	 */	
	public Object tail(){
		if( isEmpty() )
            throw new NoSuchElementException();
		
		int index = getTailIndex();
		
		return elements[ index ];	
	}
	
	public void popTail(){
		if( isEmpty() )
            throw new BufferUnderflowException( "The buffer is already empty" );
		
		int index = getTailIndex();
			
		// Clearing the slot drops the reference, end moves back onto it, and the buffer can no
		// longer be full.
		elements[ index ] = null;
		end = index;
		full = false;	
	}
	
	public void popTail( int amount ){
		if( isEmpty() )
            throw new BufferUnderflowException( "The buffer is already empty" );
		
		int size = size();
		
		if( amount <= 0 || amount > size ) 
	          throw new IllegalArgumentException( "Amount must be > 0 or <= " + size + ". Amount = " + amount );
		 
		for( int i = 0; i < amount; i++ )
			popTail();
	}
	
	public boolean pushTail( Object obj ){		
		return super.add( obj );	
	}
}
