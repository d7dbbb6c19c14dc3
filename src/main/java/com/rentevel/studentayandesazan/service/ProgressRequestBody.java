/*
 * Copies the file into OkHttp's sink 2048 bytes at a time and, after each chunk, reports the share
 * sent so far; contentLength and the percentage both rest on file.length(). The callbacks run on
 * whichever thread OkHttp writes the body on: an IOException ends in onError, a finished copy in
 * onFinish.
 */
package com.rentevel.studentayandesazan.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that tells its callbacks how far the upload has gone, in percent.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final UploadCallbacks callbacks;

    public ProgressRequestBody(File file, String contentType, UploadCallbacks callbacks) {
        this.file = file;
        this.contentType = contentType;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Computed in long, so 100 * uploaded cannot overflow int: a 5000-byte file read
                // in chunks of 2048, 2048 and 904 reports 40, 81, then 100.
                callbacks.onProgressUpdate(total == 0 ? 100 : (int) (100 * uploaded / total));
            }
        } catch (IOException e) {
            callbacks.onError();
            // Rethrown after onError so OkHttp still fails the call, and onFinish is not reached.
            throw e;
        }
        callbacks.onFinish();
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
