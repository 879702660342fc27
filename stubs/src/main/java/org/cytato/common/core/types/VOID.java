package org.cytato.common.core.types;

/** Stand-in for the hosting container's empty message type. */
public class VOID {
}
