/*
 * Binary searches over sorted data: characters in a string, Comparable elements read through a
 * ListDataAccessor, and Objects in a PersistableVector ordered by a Comparator. Each method halves
 * a range until it is empty. The match variants keep narrowing after a hit to reach the first or
 * last equal element, while the remaining searches return as soon as one equal element is probed.
 */
package org.obtebex.mobile.util.sort;

import java.util.Comparator;

import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.util.accessor.ListDataAccessor;

public class BinarySearch {

   /**
    * The string's characters must be in ascending order; any index holding key may be returned, or
    * -1 when key is absent.
    */
   public static int binarySearch(String string, char key) {
      int low = 0;
      int high = string.length() - 1;

      while (low <= high) {
         int mid = (low + high) >> 1;
         char midVal = string.charAt(mid);

         if (key == midVal) {
            return mid;
         } else {
            if (key < midVal) {
               high = mid - 1;
            } else {
               low = mid + 1;
            }
         }
      }
      return -1;
   }

   // Looks for the index of the character in the string. If an exact match is
   // not found, then the method points between two ranges.
   // Caller should analyze the return value for negativity.
   public static int binarySearchRange(String string, char key) {
      int low = 0;
      int high = string.length() - 1;
      int mid = -1;
      char midVal = '\0';

      while (low <= high) {
         mid = (low + high) >> 1;
         midVal = string.charAt(mid);

         if (key > midVal) {
            low = mid + 1;
         } else {
            if (key == midVal) {
               return mid;
            } else {
               high = mid - 1;
            }
         }
      }
      // On a miss this is the index of the greatest character below key: for "aceg" and 'd' the
      // last probe is 'e' at 2, giving 1; a key below every character, or an empty string, gives
      // -1.
      return (key < midVal) ? mid - 1 : mid;
   }

   public static int findFirstMatch(ListDataAccessor listDataAccessor, Comparable searchElement) {
      int firstIndex = 0;
      int lastIndex = listDataAccessor.size();
      int matchIndex = -1;

      // Searches the half-open range [firstIndex, lastIndex) of a list sorted ascending by
      // searchElement's compareTo.
      while (firstIndex < lastIndex) {
         int medIndex = firstIndex +((lastIndex - firstIndex) >> 1);
         int result = searchElement.compareTo(listDataAccessor.get(medIndex));

         if (result > 0) {
            firstIndex = medIndex + 1;
         } else if (result < 0) {
            lastIndex = medIndex;
         } else {
            matchIndex = medIndex;
            // A hit keeps searching leftward, so for [1,2,2,2,3] and 2 the probes at 2 and then 1
            // match, and 1 is returned.
            lastIndex = medIndex;
         }
      }
      return matchIndex;
   }

   public static int findLastMatch(ListDataAccessor listDataAccessor, Comparable searchElement) {
      return findLastMatch(listDataAccessor, searchElement, 0, listDataAccessor.size() - 1);
   }

   /**
    * Searches the inclusive range [firstIndex, lastIndex] and returns the index
    * of the last element equal to searchElement, or -1 if there is none.
    */
   public static int findLastMatch(ListDataAccessor listDataAccessor, Comparable searchElement, int firstIndex, int lastIndex) {

      int matchIndex = -1;
      // Turns the inclusive bound into an exclusive one so the loop uses the same half-open form
      // as findFirstMatch.
      lastIndex++;
      while (firstIndex < lastIndex) {
         int medIndex = firstIndex +((lastIndex - firstIndex) >> 1);
         int result = searchElement.compareTo(listDataAccessor.get(medIndex));

         if (result >= 0) {
            if (result > 0) {
               firstIndex = medIndex + 1;
            } else {
               firstIndex = medIndex + 1;
               // A hit keeps searching rightward; for [1,2,2,2,3] and 2 the matches at 2 and then
               // 3 leave 3 as the result.
               matchIndex = medIndex;

            }
         } else {
            lastIndex = medIndex;
         }
      }
      return matchIndex;
   }

   public static int find(ListDataAccessor listDataAccessor, Comparable searchElement) {
      return findFirstMatch(listDataAccessor, searchElement);
   }
   
   public static int binarySearch(PersistableVector vector, int start, int end, Object target, Comparator comparator) {
      int index = -1;
      int lowerBound = start;
      // end is inclusive; the first equal element probed is returned, which need not be the first
      // one in order.
      int upperBound = end + 1;
      while (lowerBound < upperBound) {
         int medIndex = lowerBound + ((upperBound - lowerBound) >> 1);
         int result = comparator.compare(target, vector.elementAt(medIndex));
         if (result >= 0) {
            if (result > 0) {
               lowerBound = medIndex + 1;
            } else { // Once the match occurs
               return medIndex;
            }
         } else {
            upperBound = medIndex;
         }
      }
      return index;
   }

}
