/*
 * Multipart HTTP entity whose writeTo wraps the destination stream in a counting filter. Each
 * write through that filter passes the bytes on, adds their count to a running total and hands the
 * total to the listener. The listener runs on whichever thread writes the entity, once per write
 * call.
 */
package com.callalio.tools;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 可以报告上传进度的MultipartEntity
 */
public class CustomMultiPartEntity extends MultipartEntity {

	/**
	 * Must be non-null, since every write calls it without a check.
	 */
	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made per writeTo, so writing the entity again reports from zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Running total, not a delta: writes of 4096 then 1000 bytes report 4096, then 5096.
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
