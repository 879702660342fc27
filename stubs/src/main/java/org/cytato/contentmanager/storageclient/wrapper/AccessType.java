package org.cytato.contentmanager.storageclient.wrapper;

/** Stand-in for the storage service's access types. */
public enum AccessType {
	SHARED
}
