/*
 * Keeps a process-wide singleton that polls a device over HTTP and reports connection state
 * through the ObservedObject held by BaseApp. init must run first: it stores the activity,
 * registers as observer, sends one poll, and starts a one-second Handler loop. Each tick checks
 * the Wi-Fi network and, once the last poll has been answered, sends the next one. Replies return
 * on the main thread through ConnectionChecker.onPostExecute into setConnectionResponse, which
 * publishes well-formed replies. Failure counters publish NONETWORK, INCORRECTNETWORK or ERROR
 * after repeated failures, and sendData posts commands through EspConnection.
 */
package de.caldaria.android.warema.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.appw.BaseApp;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.support.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;

public class ConnectionManager extends Activity implements Observer {

    private static String TAG = "ConnectionManager";
    /**
     * The loop sends a poll only while this is true and clears it on sending;
     * setConnectionResponse sets it again. It starts true, so the first tick polls even if the
     * poll sent from init has not been answered yet.
     */
    boolean connectionresponse = true;
    public static boolean responseOk = false;
    private static ConnectionManager instance;
    private ProgressDialog dialog;
    private Context activity;
    private String send_base;
    private String connection_base;
    public static final String LIMITED = "limited";
    public static final String BUSY = "busy";
    public static final String FREE = "free";
    public static final String DENY = "deny";
    public static final String ERROR = "error";
    public static final String NONETWORK = "nonetwork";
    public static final String WAREMA = "warema";
    public static final String INCORRECTNETWORK = "incorrect";
    /**
     * Static counts of consecutive failures; a success resets each one to 0.
     */
    public static int wifiErrorCounter = 0;
    public static int responseErrorCounter = 0;

    private BaseApp applicationBase;
    public BaseActivity connectionstatusListener;
    ConnectivityManager connectivityManager;

    /**
     * Private, so the object comes only from getInstance; system services are reached through the
     * stored activity, not through this object's own context.
     */
    private ConnectionManager() {
    }

    public void deactivateComplett() {
        sendData(Enums.deactivationCommandComplet);
    }

    /**
     * Hinzufuegen des connectionstatus listener. Bei erhalt einer Statusaenderung wird eine Nachricht am Activity uebermittelt.
     *
     * @param activity App-Activity
     */
    public void init(BaseActivity activity) {
        this.activity = activity;

        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectionstatusListener = activity;

        applicationBase = (BaseApp) activity.getApplication();
        applicationBase.getObserver().addObserver(this);

        checkConnection();


        // Polling Connection & WlanConnection
        final Handler handler = new Handler();
        // The Runnable reposts itself every 1000 ms with no stop condition, on the looper of the
        // thread that called init, and each call to init starts another such loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( checkWaremaWifiConnection()) {
                    if  ( connectionresponse) {
                        checkConnection();
                        connectionresponse = false;
                    }
                }
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }


    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Request zum Pruefen der Verbindung
     *
     */
    public void checkConnection() {
        // The query parameter named by the MAC attribute gets its value from getIpAddr.
        connection_base = AppConfig.SMARTBOXURL + Enums.RequestType.byCode(Enums.RequestType.POLLING) + "?" + Enums.AttributeType.byCode(Enums.AttributeType.MAC) + "=" + getIpAddr(activity);
        Log.i("CONN_REQUEST_STATUS", connection_base);
        ConnectionChecker checker = new ConnectionChecker();
        // The arguments are url, body, connect timeout and read timeout, in the order
        // doInBackground reads them; the timeouts are strings and are parsed there.
        checker.execute(connection_base, "", AppConfig.connTimeOut, AppConfig.readTimeOut);
    }

    public void sendData(String value) {
        Log.i("REQUEST_STATUS", value);
        send_base = AppConfig.SMARTBOXURL + Enums.RequestType.byCode(Enums.RequestType.SEND) + "?" + Enums.AttributeType.byCode(Enums.AttributeType.MAC) + "=" + getIpAddr(activity);
        EspConnection conn = new EspConnection(this, "", dialog);
        conn.execute(send_base, value, AppConfig.connTimeOut, AppConfig.readTimeOut);
    }



    public void setResponse(String response) {
        Log.i("RESPONSE STATUS ___", response);

        // Only the exact text "OK" sets this true; any other reply, including a different case,
        // sets it false.
        responseOk = response.equals("OK");
    }

    public void setConnectionResponse(String response) {
        connectionresponse = true;
        Log.i("CONN_RESPONSE_STATUS", response);

        // Only replies holding at least one # are published; the others only raise the error
        // counter.
        if(checkError(response)) {
            applicationBase.getObserver().setValue(response);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }


    class ConnectionChecker extends AsyncTask<String, Void, String> {
        String response = "";

        @Override
        protected String doInBackground(String... strings) {
            URLConnection urlConn = null;
            try {
                String url = strings[0];
                String inputStr = strings[1];
                int conn_TimeOut = Integer.parseInt(strings[2]);
                int read_TimeOut = Integer.parseInt(strings[3]);
                OutputStreamWriter out;
                URL fetchURL = new URL(url);
                urlConn = fetchURL.openConnection();
                urlConn.setConnectTimeout(conn_TimeOut);
                urlConn.setReadTimeout(read_TimeOut);
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                out = new OutputStreamWriter(urlConn.getOutputStream());
                out.write(inputStr);
                out.close();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = in.readLine();
                // An empty reply yields an empty string, which checkError then counts as a
                // failure.
                if (line != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                // Unless the message holds a #, checkError counts this text as a failed reply.
                return "Exception: " + e.getMessage();
            } finally {
                // Each request ends its connection and with it the reader, also after an exception.
                if (urlConn instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConn).disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            response = result;
            setConnectionResponse(result);
        }
    }

    public boolean checkWaremaWifiConnection()
    {
        // Four bad checks in a row leave the counter at 4 and publish nothing; the fifth and every
        // later one publish NONETWORK or INCORRECTNETWORK until a good check resets it to 0.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        if (!wifi.isWifiEnabled()) {
            wifiErrorCounter++;
            if(wifiErrorCounter>=5){
                applicationBase.getObserver().setValue(NONETWORK);
            }
            return false;
        } else {
            // The SSID is lowercased and searched for a fixed substring, so surrounding quotes or
            // a different case do not stop a match.
            if (!wifi.getConnectionInfo().getSSID().toLowerCase().contains("warema")) {
                wifiErrorCounter++;
                if(wifiErrorCounter>=5) {
                    applicationBase.getObserver().setValue(INCORRECTNETWORK);
                }
                return false;
            }
            wifiErrorCounter = 0;
            return true;
        }
    }

    public boolean checkWifiConnection()
    {
        // Makes the same network test from the NetworkInfo extra info instead of the SSID and
        // leaves the counters untouched; it needs connectivityManager, which init sets.
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni.getExtraInfo() == null) {
            return false;
        } else {

            // A null extra info counts as not connected, as does any text without the substring.
            if (!ni.getExtraInfo().toLowerCase().contains("warema")) {
                return false;
            }
            return true;
        }
    }


    /**
     * Formats the Wi-Fi IPv4 address as dotted text; any exception, e.g. from a null WifiManager,
     * returns the fixed fallback string instead.
     */
    public static String getIpAddr(Context ctx) {
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            return Formatter.formatIpAddress(ip);
        }catch (Exception e){
            return "02:00:00:00:00:00";
        }
    }

    private boolean checkError(String response){
        // The limit -1 keeps trailing empty parts, so "OK#" splits into two parts and passes,
        // while "OK" gives one part and fails.
        String[] responseSplited = response.split("#", -1);
        if (responseSplited.length < 2) {
            // The counter is checked before it is raised, so from 0 the sixth bad reply in a row
            // is the first to publish ERROR, and every later bad reply publishes it again.
            if(responseErrorCounter>=5) {
                applicationBase.getObserver().setValue(ERROR);
            }
            responseErrorCounter++;
            return false;
        }
        responseErrorCounter = 0;
        return true;
    }

}
