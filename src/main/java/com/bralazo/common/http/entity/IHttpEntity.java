package com.bralazo.common.http.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body for HttpPost.execute.
 */
public interface IHttpEntity {
    String getContentType();

    void writeTo(OutputStream outputStream) throws IOException;
}
