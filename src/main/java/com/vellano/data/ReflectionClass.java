package com.vellano.data;

import java.lang.reflect.Method;

public class ReflectionClass {

	/**
	 * Calls the String setter named "set" + fieldName with the value as text. A field without such
	 * a setter is left alone.
	 */
	public static void invokeSet(Object o, String fieldName, Object value) {
		String name = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		try {
			Method method = o.getClass().getMethod(name, String.class);
			method.invoke(o, String.valueOf(value));
		} catch (NoSuchMethodException e) {
			// no setter for this field
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
