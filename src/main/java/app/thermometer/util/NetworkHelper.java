package app.thermometer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import http.client.WebConnection;

public class NetworkHelper {
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static WebConnection openConnection(String url) {
        return new WebConnection(url);
    }
}
