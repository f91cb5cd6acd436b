/*
 * Reports whether any network known to the ConnectivityManager is in the CONNECTED state, by
 * scanning all of them each time it is asked.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true at the first CONNECTED network; returns false if none is connected or if the
     * connectivity service is unavailable.
     */
    public boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo network : networkInfos) {
                if (network.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
}
