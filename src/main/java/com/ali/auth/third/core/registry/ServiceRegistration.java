package com.ali.auth.third.core.registry;

/** What a registry hands back for a registered service; it is given back to unregister it. */
public interface ServiceRegistration {
}
