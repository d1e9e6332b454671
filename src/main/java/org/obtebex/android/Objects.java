/*
 * Converts objects to and from Java-serialized byte arrays and tests whether an object is
 * Persistable or Serializable. deserialize relies on uncheckedCast, so the caller's target type
 * decides T.
 */
package org.obtebex.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ConcurrentModificationException;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Objects {

    private static final Logger logger = LoggerFactory.getLogger(Objects.class);

    public static byte[] serialize(Serializable obj) {
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            oos.writeObject(obj);

            return bos.toByteArray();
        } catch (Throwable t) {
            // A ConcurrentModificationException reaches callers unchanged. Every other failure is
            // logged with its cause and replaced by an IllegalStateException that carries only the
            // message.
            if (t instanceof ConcurrentModificationException) {
                throw (ConcurrentModificationException) t;
            }
            String message = "Error serializing object: " + obj;

            logger.error(message, t);

            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns whether the instance is Persistable or Serializable.
     */
    public static boolean isSerializable(Object instance) {
        return instance instanceof Persistable || instance instanceof Serializable;
    }

    public static <T> T deserialize(byte[] bytes) throws OptionalDataException, ClassNotFoundException, IOException {

        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

        ObjectInputStream ois = new ObjectInputStream(bis);

        // Because of erasure, no type check happens here. If the stored object is not a T, a
        // ClassCastException appears where the caller assigns the result.
        return uncheckedCast(ois.readObject());
    }

    /**
     * Casts the object to the type expected by the caller without a compile-time check
     * (as is needed when de-serializing an Object from a byte array).
     */
    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object obj) {
        return (T) obj;
    }

}
