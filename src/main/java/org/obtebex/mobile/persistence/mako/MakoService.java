/*
 * Converts byte arrays to Base64 strings and back, and Vectors to JSONArrays of Base64 strings and
 * back. Each element passes through Java serialization with a new stream of its own.
 */
package org.obtebex.mobile.persistence.mako;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.obtebex.mobile.util.Base64;

/**
 * Stores bytes and Vectors in JSON: bytes as a Base64 String, a Vector as a JSONArray holding
 * each element Java-serialized (elements must be Serializable, e.g. Persistable).
 */
public class MakoService {

	public static String serialize(byte[] data) throws Exception {
		return new String(Base64.encode(data), "US-ASCII");
	}

	public static byte[] getByteArray(String serialized) throws Exception {
		return Base64.decode(serialized.getBytes("US-ASCII"));
	}

	public static JSONArray serialize(Vector vector) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < vector.size(); i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(vector.elementAt(i));
			// Closed before toByteArray so the object stream's buffered bytes reach the byte
			// array.
			out.close();
			array.put(serialize(bytes.toByteArray()));
		}
		return array;
	}

	public static Vector getVector(JSONArray array) throws Exception {
		Vector vector = new Vector();
		for (int i = 0; i < array.length(); i++) {
			// Each element has its own stream header, so elements decode independently; an element
			// that is not Serializable makes serialize throw NotSerializableException.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(getByteArray(array.getString(i))));
			vector.addElement(in.readObject());
			in.close();
		}
		return vector;
	}
}
