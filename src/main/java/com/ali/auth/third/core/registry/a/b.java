/*
 * Wraps another registry and forwards each call to it unchanged, except single-service lookup.
 * There, when the wrapped registry returns null for an interface and a properties map was given, a
 * proxy for that interface is returned instead.
 */
package com.ali.auth.third.core.registry.a;

import com.ali.auth.third.core.registry.ServiceRegistration;
import com.ali.auth.third.core.registry.a_2;

import java.lang.reflect.Proxy;
import java.util.Map;

public class b implements a_2 {
	
	a_2 delegate;
	
	public b(a_2 register){
		this.delegate = register;
	}
	
	public ServiceRegistration a(final Class<?>[] classes, final Object endpoint, final Map<String, String> properties) {
		return delegate.a(classes, endpoint, properties);
	}

	public Object a(final ServiceRegistration reg) {
		return delegate.a(reg);
	}

	public <T> T a(final Class<T> clz, final Map<String, String> properties) {
		final T service = delegate.a(clz, properties);
		if (null != service) {
			return service;
		}
		// A proxy needs both a non-null properties map and an interface type. Concrete classes and
		// null maps fall through to return the null result.
		if(null != properties){
			// Interfaces without a registered service get a proxy that resolves the call later
			if (clz.isInterface()) {
				return clz.cast(Proxy.newProxyInstance(getClass().getClassLoader(), 
					new Class<?>[]{clz}, 
					new c(this, clz, properties)));
			}
		}
		return service;
	}

	public <T> T[] b(final Class<T> clz, final Map<String, String> properties) {
		return delegate.b(clz, properties);
	}


}
