/*
 * DELETE request type built on the entity-enclosing base rather than HttpClient's own HttpDelete,
 * so a request body can be attached; HttpHelper uses it to send form-encoded parameters with a
 * DELETE.
 */
package com.lorrono.baodianshipin.api;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 封装为HttpDeleteRequest
 */
public class HttpDeleteRequest extends HttpEntityEnclosingRequestBase {

    /** 方法名 */
    public static final String METHOD_NAME = "DELETE";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

    /**
     * @param uri
     *            the uri connection
     */
    public HttpDeleteRequest(final String uri) {
        super();
        // URI.create throws IllegalArgumentException on a malformed string, for example one
        // containing a space, which is why HttpHelper strips spaces before building this request.
        setURI(URI.create(uri));
    }

    /**
     * @param uri
     *            the uri connection
     */
    public HttpDeleteRequest(final URI uri) {
        super();
        setURI(uri);
    }

    /**
     * Default Constructor
     */
    public HttpDeleteRequest() {
        // No URI is set here; setURI must be called before the request is executed.
        super();
    }
}
