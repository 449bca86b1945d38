package free.Malyalamvideostatus.support;

import cz.msebera.android.httpclient.Header;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

public class RequestHandler {
    private static RequestHandler instance;

    private AsyncHttpClient client;

    private RequestHandler() {
        client = new AsyncHttpClient();
        // URLs go out as given. The client's own encoding first decodes them, which would turn an
        // encoded "&" in a search back into a parameter separator.
        client.setURLEncodingEnabled(false);
    }

    public static RequestHandler getInstance() {
        if (instance == null) {
            instance = new RequestHandler();
        }
        return instance;
    }

    /**
     * client.setTimeout(5000) is reapplied on each call to the shared client, so it affects every request
     * made through it.
     */
    public void sendRequest(String url, final ResponseCallback callback) {
        client.setTimeout(5000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // UTF-8 is always supported by Java, so the catch below cannot trigger here.
                    callback.onSuccess(statusCode, headers, new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // The callback gets only the raw body; the status code and the Throwable reach the
                // log only.
                callback.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode + " response:" + responseBody +"e:"+e);
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onStart() {

            }
        });
    }

}
