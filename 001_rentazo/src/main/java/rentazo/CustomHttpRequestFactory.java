package rentazo;

import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.RequestLine;
import org.apache.http.impl.DefaultHttpRequestFactory;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * Request factory of CustomHttpServerConnection: methods the default factory does not know are
 * still accepted, as requests that may carry a body, so the proxy can pass them on.
 */
public class CustomHttpRequestFactory extends DefaultHttpRequestFactory {

    public CustomHttpRequestFactory(CustomHttpServerConnection connection) {
    }

    @Override
    public HttpRequest newHttpRequest(RequestLine requestline) {
        try {
            return super.newHttpRequest(requestline);
        } catch (MethodNotSupportedException e) {
            return new BasicHttpEntityEnclosingRequest(requestline);
        }
    }

    @Override
    public HttpRequest newHttpRequest(String method, String uri) {
        try {
            return super.newHttpRequest(method, uri);
        } catch (MethodNotSupportedException e) {
            return new BasicHttpEntityEnclosingRequest(method, uri);
        }
    }
}
