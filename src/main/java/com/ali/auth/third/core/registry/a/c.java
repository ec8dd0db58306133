package com.ali.auth.third.core.registry.a;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Behind the proxy that b hands out for a service not yet registered: each call looks the service up
 * in b's delegate and runs on it; while there is none the call throws IllegalStateException.
 */
public class c implements InvocationHandler {

	private final b registry;
	private final Class<?> clz;
	private final Map<String, String> properties;

	public <T> c(b registry, Class<T> clz, Map<String, String> properties) {
		this.registry = registry;
		this.clz = clz;
		this.properties = properties;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Methods declared by Object run on this handler, so toString, equals and hashCode work
		// even before any service is registered.
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		// The service is looked up on every call, so one registered after the proxy was handed out
		// is still used.
		Object service = registry.delegate.a(clz, properties);
		if (service == null) {
			throw new IllegalStateException("No service registered for " + clz.getName());
		}
		try {
			return method.invoke(service, args);
		} catch (InvocationTargetException e) {
			// Rethrowing the cause gives the caller the service's own exception rather than the
			// reflection wrapper.
			throw e.getCause();
		}
	}
}
