/*
 * Gives one shared instance, created lazily with double-checked locking, that reports whether the
 * device has a connected active network and shows a long toast when it does not; it also writes
 * debug logs under a prefixed tag.
 */
package free.Malyalamvideostatus.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectionChecker {
    private static volatile ConnectionChecker instance;
    public static ConnectionChecker getInstance() {
        // Reading the volatile field once into a local keeps the common path to a single volatile
        // read.
        ConnectionChecker localInstance = instance;
        if (localInstance == null) {
            synchronized (ConnectionChecker.class) {
                localInstance = instance;
                // The second check under the lock stops two threads that both saw null from
                // building two instances.
                if (localInstance == null) {
                    instance = localInstance = new ConnectionChecker();
                }
            }
        }
        return localInstance;
    }

    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable, and a network that exists but is not connected
        // also gives false.
        Boolean availability = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if(!availability){
            showNoNetworkToast(ctx);
        }
        return availability;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    private void showNoNetworkToast(Context ctx) {
        Toast.makeText(ctx, "No Network Present!!", Toast.LENGTH_LONG).show();
    }

    public void logMessage(String tag, String msg) {
        // The tag is prefixed, so logMessage("Feed", m) logs under OMSHANTIFeed.
        Log.d("OMSHANTI" + tag, msg);
    }
}
