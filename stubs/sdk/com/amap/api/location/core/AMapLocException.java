package com.amap.api.location.core;

/**
 * Stand-in for the old AMap location API's error (see com.amap.api.location.LocationManagerProxy):
 * error code 0 means no error.
 */
public class AMapLocException extends Exception {

	/** The fix can't be had: no permission, or no such location provider on this device. */
	private static final int ERROR_CODE_FAILURE_LOCATION = 33;

	private final int errorCode;

	public AMapLocException() {
		errorCode = 0;
	}

	public AMapLocException(String errorMessage) {
		super(errorMessage);
		errorCode = ERROR_CODE_FAILURE_LOCATION;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
