/*
 * Storage provider held in process memory and backed by a HashMap, so contents last only as long
 * as the instance.
 */
package iotp.model.storage;

import java.util.HashMap;
import java.util.Map;

public class InMemoryMap<T> implements IStorageProvider<T> {
	private Map<String, T> mapping;

	public InMemoryMap() {
		mapping = new HashMap<String, T>();
	}

	@Override
	public T readObjectFromKey(String key) {
		return this.mapping.get(key);
	}

	@Override
	public boolean storeObject(String key, T object) {
		mapping.put(key, object);
		// Always reports success; storing again under the same key replaces the earlier object.
		return true;
	}

	@Override
	public void deleteObjectFromKey(String key) {
		mapping.remove(key);
	}
}
