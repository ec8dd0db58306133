package com.ali.auth.third.core.registry;

import java.util.Map;

/** A registry of services: register, unregister, look up one, look up all. */
public interface a_2 {

	/**
	 * Registers endpoint under the given classes and properties; keep the result to unregister it
	 * later.
	 */
	ServiceRegistration a(Class<?>[] classes, Object endpoint, Map<String, String> properties);

	Object a(ServiceRegistration reg);

	<T> T a(Class<T> clz, Map<String, String> properties);

	<T> T[] b(Class<T> clz, Map<String, String> properties);
}
