/*
 * FileBody subclass whose only constructor hands the given File to FileBody.
 */
package com.telvanix.tools;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class UploadFileBody extends FileBody {

	public UploadFileBody(File file) {
		super(file);
	}
}
