/*
 * Key-value storage contract for reading, storing and deleting objects by string key.
 */
package iotp.model.storage;

public interface IStorageProvider<T> {
	T readObjectFromKey(String key);

	boolean storeObject(String key, T object);

	public void deleteObjectFromKey(String key);
}
