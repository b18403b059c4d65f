/*
 * Maps a provider name to a new storage instance, either the in-memory map or the REST API
 * storage. The REST storage is configured from a properties resource or from an explicit parameter
 * map.
 */
package iotp.model.storage;

import iotp.model.ISenderOTPData;
import iotp.model.exception.IOTPException;

import java.util.Map;

public class StorageProviderFactory {
	public static String PROVIDER_IN_MEMORY_MAP = "in_memory_map";
	public static String PROVIDER_SERVIOTICY = "servioticy_storage";

	public static IStorageProvider<ISenderOTPData> getStorageProvider(String providerType) throws IOTPException {
		if (providerType.equals(PROVIDER_IN_MEMORY_MAP)) {
			return new InMemoryMap<ISenderOTPData>();
		}

		if (providerType.equals(PROVIDER_SERVIOTICY)) {
			return new RESTApiStorage<ISenderOTPData>();
		}

		// An unrecognised name yields null rather than an exception, and a null name throws
		// NullPointerException at the equals call.
		return null;
	}

	public static IStorageProvider<ISenderOTPData> getStorageProvider(String providerType,
			Map<String, Object> initParams) throws IOTPException {
		if (providerType.equals(PROVIDER_IN_MEMORY_MAP)) {
			return new InMemoryMap<ISenderOTPData>();
		}

		if (providerType.equals(PROVIDER_SERVIOTICY)) {
			// Uses the same key names that the REST storage reads from its properties file.
			return new RESTApiStorage<ISenderOTPData>((String) initParams.get("servioticy.private.url"),
					(String) initParams.get("servioticy.url.otp"));
		}

		return null;
	}
}
