package org.cytato.contentmanagement.blobstorage.service;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the storage service's client: files by path, kept in memory and shared by all clients. */
public class IClient {

	private static final Map<String, String> files = new ConcurrentHashMap<String, String>();

	public class Get {
		public InputStream RFileAsInputStream(String path) throws FileNotFoundException {
			return new ByteArrayInputStream(content(path).getBytes(StandardCharsets.UTF_8));
		}
	}

	public class Put {
		public void RFile(String path, String content) {
			files.put(path, content);
		}
	}

	public class Remove {
		public void RFile(String path) throws FileNotFoundException {
			content(path);
			files.remove(path);
		}
	}

	public Get get() {
		return new Get();
	}

	public Put put() {
		return new Put();
	}

	public Remove remove() {
		return new Remove();
	}

	private static String content(String path) throws FileNotFoundException {
		String content = files.get(path);
		if (content == null)
			throw new FileNotFoundException("No file " + path);
		return content;
	}
}
