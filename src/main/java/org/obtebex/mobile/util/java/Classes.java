/*
 * Reflective helpers for class names and for building an object from a Class with no constructor
 * arguments.
 */
package org.obtebex.mobile.util.java;

/**
 * Class name helpers.
 */
public class Classes {

	/**
	 * @return the fully qualified name, as Class.getName().
	 */
	public static String getClassName(Class type) {
		return type.getName();
	}

	/**
	 * @return the simple name of the object's class: the fully qualified name without its
	 * package, e.g. "CarrierNetworkPath" ("Outer$Inner" for a nested class).
	 */
	public static String getSimpleName(Object object) {
		String name = getClassName(object.getClass());
		// A class in the default package has no '.', so lastIndexOf gives -1 and the whole name is
		// kept.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Creates an object of the class with its no-argument constructor, as the platform singletons'
	 * instance() methods do. A failure is printed and rethrown with its message only.
	 */
	public static Object newInstance(Class type) {
		try {
			// Needs an accessible no-argument constructor; any Throwable, Errors included, is
			// caught below.
			return type.newInstance();
		} catch (Throwable t) {
			t.printStackTrace();
			// The new exception carries no cause, so the original stack trace survives only in the
			// printed output.
			throw new RuntimeException(t.getMessage());
		}
	}

}
