/*
 * Immutable description of one upload part. The defaults for field name and content type are
 * applied once in the constructor, so those getters never return null.
 */
package com.brinoto.member.util;

import java.io.File;

/**
 * A file part of a multipart upload (SocketHttpRequester): its file name, the file, the form
 * field it goes in ("file" when null) and its content type ("application/octet-stream" when null).
 */
public class FormFile {

	private final String filename;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		// filename and file are kept as given, null included.
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName != null ? parameterName : "file";
		this.contentType = contentType != null ? contentType : "application/octet-stream";
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
