package free.Malyalamvideostatus.support;

import a.a.a.a.e_2;

/**
 * onSuccess receives the body already decoded as UTF-8, while onFailure receives raw bytes.
 */
public interface ResponseCallback {
    void onSuccess(int statusCode, e_2[] headers, String responseBody);
    void onFailure(byte[] responseBody);
}
