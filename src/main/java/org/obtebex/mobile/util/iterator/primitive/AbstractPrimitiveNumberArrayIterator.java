/*
 * Yields doubles from an indexed source that subclasses supply, moving a private cursor forward by
 * one on each nextDouble call until either the optional bound or the element count is reached.
 */
package org.obtebex.mobile.util.iterator.primitive;

public abstract class AbstractPrimitiveNumberArrayIterator
   implements PrimitiveNumberIterator {
   
   private int index;
   private final int upperBound;

   public AbstractPrimitiveNumberArrayIterator () {
      setIndex(0);
      // With Integer.MAX_VALUE as the bound, getNumberOfElements is the only limit on iteration.
      upperBound = Integer.MAX_VALUE;
   }

   public AbstractPrimitiveNumberArrayIterator (int startIndex, int length) {
      setIndex(startIndex);
      upperBound = (startIndex) + length;
   }

   public double nextDouble() {
      if (hasNext()) {
         double result = getElementAtIndex(getIndex());
         setIndex(getIndex()+1);
         return result;
      } else {
         throw new ArrayIndexOutOfBoundsException("There are not any more elements to iterate through.");
      }
   }

   public boolean hasNext() {
      // Both limits apply, so start 3 and length 10 over 5 elements yields indices 3 and 4 only.
      return (getIndex() < getUpperBound()) && (getIndex() < getNumberOfElements());
   }

   private int getIndex() {
      return this.index;
   }

   private void setIndex(int index) {
      this.index = index;
   }
   
   private int getUpperBound() {
      return upperBound;
   }
   
   protected abstract double getElementAtIndex(int index);
   protected abstract int getNumberOfElements();
}
