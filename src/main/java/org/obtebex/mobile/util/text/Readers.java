/*
 * Fills a char array one character at a time from a Reader, stopping at end of stream or at the
 * end of the requested span clamped to the array.
 */
package org.obtebex.mobile.util.text;

import java.io.IOException;
import java.io.Reader;

public class Readers {
   
   public static int read(Reader reader, char[] buffer) throws IOException {
      return read(reader, buffer, 0, buffer.length);
   }
   
   public static int read(Reader reader, char[] buffer, int offset, int length) throws IOException {
      int intReading;
      int endIndex = Math.min(offset + length, buffer.length);
      int charCounter = offset;
      while (charCounter < endIndex) {
         intReading = reader.read();
         if (intReading != -1) {
            buffer[charCounter++] = (char) intReading;
         } else {
            // Returns -1 only when the stream ends before any character is read; otherwise the
            // partial count, so offset 2 with 3 characters read gives 3.
            return (charCounter == offset) ? -1 : charCounter - offset;
         }
      }
      return endIndex - offset;
   }

}
