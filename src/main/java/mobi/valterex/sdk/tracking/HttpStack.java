/*
 * Transport that executes an ApiRequest with extra headers merged in and returns the raw Apache
 * HttpResponse; failures surface as IOException or AuthException.
 */
package mobi.valterex.sdk.tracking;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    HttpResponse performRequest(ApiRequest<?> request, Map<String, String> additionalHeaders) throws IOException, AuthException;
}
