package free.Malyalamvideostatus.support;

import a.a.a.a.e_2;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RequestHandler {
    private static RequestHandler instance;

    private com.c.a.a.a_2 client;

    private RequestHandler() {
        client = new com.c.a.a.a_2();
    }

    public static RequestHandler getInstance() {
        if (instance == null) {
            instance = new RequestHandler();
        }
        return instance;
    }

    /**
     * client.a(5000) is reapplied on each call to the shared client, so it affects every request
     * made through it.
     */
    public void sendRequest(String url, final ResponseCallback callback) {
        client.a(5000);
        client.a(url, new com.c.a.a.c() {
            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody) {
                try {
                    // UTF-8 is always supported by Java, so the catch below cannot trigger here.
                    callback.onSuccess(statusCode, headers, new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, e_2[] headers, byte[] responseBody, Throwable e) {
                // The callback gets only the raw body; the status code and the Throwable reach the
                // log only.
                callback.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode + " response:" + responseBody +"e:"+e);
            }

            @Override
            public void a(int retryNo) {

            }

            @Override
            public void c() {

            }
        });
    }

}
