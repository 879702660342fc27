package org.cytato.common.core.security;

/** Stand-in for the hosting container's security manager, which the services only import. */
public interface CYTATOSecurityManager {
}
