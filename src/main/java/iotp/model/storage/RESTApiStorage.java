package iotp.model.storage;

import iotp.model.GenericSenderOTPData;
import iotp.model.exception.IOTPException;
import iotp.model.storage.model.EncodedSenderOTPData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Class which implements the interface for accessing Servioticy instance
 * storage, allowing to read, store or delete an element from Servioticy
 * instance.
 * 
 * 
 * @param <T>
 *            Accepted type is {@link GenericSenderOTPData}
 */
public class RESTApiStorage<T> implements IStorageProvider<T> {

	private String apiUrl;
	private String otpPath;

	public RESTApiStorage() throws IOTPException {
		this.loadProperties("api.properties");
	}

	/**
	 * Adds a trailing slash so apiUrl + otpPath joins cleanly, e.g. "api" becomes "api/". The url
	 * must not be null because it is dereferenced here.
	 */
	private void setApiUrl(String url) {
		if (!url.endsWith("/"))
			url += "/";
		this.apiUrl = url;
	}

	public RESTApiStorage(String url, String otpPath) throws IOTPException {
		this.setApiUrl(url);
		this.otpPath = otpPath;
	}

	/**
	 * Function which loads the properties which contains the url and otp path
	 * from API.
	 * 
	 * @param file
	 *            File to load properties.
	 * @throws IOTPException
	 */
	private void loadProperties(String file) throws IOTPException {
		Properties props = new Properties();

		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(file)) {
			// Reads the file from the classpath. servioticy.private.url must be present, since
			// setApiUrl dereferences it.
			props.load(in);
			this.setApiUrl((String) props.get("servioticy.private.url"));
			this.otpPath = (String) props.get("servioticy.url.otp");
		} catch (IOException e) {
			// Code 5 with HTTP 500 identifies a failure to read the properties file.
			throw new IOTPException(5, 500,
					"unable to load properties file to load properties file :" + file, null);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T readObjectFromKey(String key) {
		try {
			// Unchecked cast: the value returned is a GenericSenderOTPData whatever T is.
			return (T) this.getEncodedData(key);
		} catch (IOTPException ex) {
			return null;
		}
	}

	@Override
	public boolean storeObject(String key, T object) {
		try {
			this.postEncodedData(key, (GenericSenderOTPData) object);
		} catch (IOTPException ex) {
			return false;
		}
		return true;
	}

	@Override
	public void deleteObjectFromKey(String key) {
		try {
			this.removeEncodedData(key);
		} catch (IOTPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function which stores the element to the storage specifying the id.
	 * 
	 * @param id
	 *            Key of the element.
	 * @param data
	 *            Object to be stored.
	 * @throws IOTPException
	 */
	private void postEncodedData(String id, GenericSenderOTPData data) throws IOTPException {
		ResponseEntity responseEntity = null;

		try {
			// prepare url
			String url = this.apiUrl + this.otpPath + "/" + id;
			// prepare headers
			HttpHeaders header = new HttpHeaders();
			// do update to servioticy
			EncodedSenderOTPData edata = new EncodedSenderOTPData(data);
			HttpEntity<EncodedSenderOTPData> update = new HttpEntity<EncodedSenderOTPData>(edata, header);
			// do request
			RestTemplate restTemplate = new RestTemplate();
			// RestTemplate raises its own exceptions on 4xx and 5xx replies. The check below
			// rejects other codes such as 201. The catch rewraps everything, including that
			// check's exception, so callers always see code 4.
			responseEntity = restTemplate.exchange(url, HttpMethod.POST, update, Object.class);
			// check http response
			if (!responseEntity.getStatusCode().equals(HttpStatus.OK)) {
				throw new IOTPException(4, 500,
						"Unexpected http response value when storing OTP data with id " + id, null);
			}
			System.out.println("id:" + id);
		} catch (Exception ex) {
			throw new IOTPException(4, 500,
					"Unexpected exception http response value when storing OTP data with id " + id, ex);
		}
	}

	/**
	 * Function which deletes the element from the storage.
	 * 
	 * @throws IOTPException
	 */
	private void removeEncodedData(String id) throws IOTPException {
		ResponseEntity responseEntity = null;

		try {
			// prepare url
			String url = this.apiUrl + this.otpPath + "/" + id;
			// prepare headers
			HttpHeaders header = new HttpHeaders();
			HttpEntity update = new HttpEntity(header);
			// do request
			RestTemplate restTemplate = new RestTemplate();
			responseEntity = restTemplate.exchange(url, HttpMethod.DELETE, update, Object.class);
			// check http response
			if (!responseEntity.getStatusCode().equals(HttpStatus.NO_CONTENT)) {
				throw new IOTPException(4, 500,
						"Unexpected http response value when deleting OTP data with id " + id, null);
			}
		} catch (Exception ex) {
			throw new IOTPException(4, 500,
					"Unexpected exception http response value when deleting OTP data with id " + id, ex);
		}
	}

	/**
	 * Get the instance of the data for the specified id.
	 * 
	 * @param id key of the data to obtain.
	 * @return {@link GenericSenderOTPData} instance previously stored in
	 *         storage service.
	 * @throws IOTPException if there was an error obtaining the data. 
	 */
	@SuppressWarnings("unchecked")
	private GenericSenderOTPData getEncodedData(String id) throws IOTPException {
		ResponseEntity<EncodedSenderOTPData> responseEntity = null;

		try {
			// prepare url
			String url = this.apiUrl + this.otpPath + "/" + id;
			// prepare headers
			HttpHeaders header = new HttpHeaders();
			HttpEntity update = new HttpEntity(header);

			// do request
			RestTemplate restTemplate = new RestTemplate();
			responseEntity = restTemplate.exchange(url, HttpMethod.GET, update, EncodedSenderOTPData.class);

			// check http response
			if (!responseEntity.getStatusCode().equals(HttpStatus.OK)) {
				throw new IOTPException(4, 500,
						"Unexpected http response value when getting OTP data with id " + id, null);
			}
			return new GenericSenderOTPData(responseEntity.getBody());
		} catch (Exception ex) {
			throw new IOTPException(4, 500,
					"Unexpected exception http response value when getting OTP data with id " + id, ex);
		}
	}
}
