/*
 * Two callbacks for the outcome of a request: success gets the status, headers and body text,
 * while failure gets only the raw body bytes.
 */
package free.Malyalamvideostatus.support;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback {
    void onSuccess(int statusCode, Header[] headers, String responseBody);
    void onFailure(byte[] responseBody);
}
