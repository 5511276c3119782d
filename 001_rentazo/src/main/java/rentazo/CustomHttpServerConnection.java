/*
 * Makes this HTTP server connection parse incoming requests with a CustomHttpRequestFactory that
 * holds a reference back to the connection.
 */
package rentazo;

import org.apache.http.HttpRequestFactory;
import org.apache.http.impl.DefaultHttpServerConnection;

public class CustomHttpServerConnection extends DefaultHttpServerConnection {
    @Override
    protected HttpRequestFactory createHttpRequestFactory() {
        return new CustomHttpRequestFactory(this);
    }
}
