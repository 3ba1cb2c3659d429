/*
 * Compresses outgoing OkHttp request bodies with gzip before they are sent. intercept leaves a
 * request alone if it has no body or already has a Content-Encoding header. Otherwise it wraps the
 * body in a gzip-streaming body, then passes that through bufferBody. bufferBody compresses it
 * once into memory, so the new request carries a known length.
 */
package com.lorrodex.sdk.net;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GzipInterceptor implements Interceptor {
    /**
     * Writes the whole body into an in-memory buffer when called, so the wrapped body is read
     * exactly once, here.
     */
    private RequestBody bufferBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            @Override public long contentLength() {
                return buffer.size();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                // snapshot copies the bytes without draining the buffer, so writeTo can run more
                // than once, for example on a retry, and still send the full body.
                sink.write(buffer.snapshot());
            }
        };
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            @Override public long contentLength() {
                // -1 tells OkHttp the length is unknown; bufferBody supplies the real one.
                return -1; // We don't know the compressed length in advance!
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the deflater and writes the gzip trailer; without
                // it the compressed output would be cut short.
                gzipSink.close();
            }
        };
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Skipping bodies that already declare an encoding keeps them from being compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding")
                != null) {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(),
                        bufferBody(gzipBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }
}
