package com.telvanix.tools;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart request body that reports upload progress. Each time part of the body is written,
 * the listener gets the number of bytes written so far, so dividing it by getContentLength()
 * gives the fraction sent.
 */
@SuppressWarnings("deprecation")
public class AndroidMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public AndroidMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Every call counts from 0 again, so writing the body twice reports the progress twice.
	 */
	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	/**
	 * Receives the upload progress.
	 */
	public static interface ProgressListener {
		/**
		 * Called after each write with the total number of bytes written so far.
		 */
		void transferred(long num);
	}

	/**
	 * Passes every byte on to the wrapped stream and counts them.
	 */
	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Written as one block; FilterOutputStream would otherwise write byte by byte.
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}
}
