package org.cytato.contentmanager.storageclient.wrapper;

import org.cytato.contentmanagement.blobstorage.service.IClient;

/** Stand-in for the storage service's client factory: every client reaches the same files in memory. */
public class StorageClient {

	public StorageClient(String serviceClass, String serviceName, String owner, AccessType accessType) {
	}

	public IClient getClient() {
		return new IClient();
	}
}
