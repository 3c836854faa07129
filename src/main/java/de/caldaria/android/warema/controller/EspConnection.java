package de.caldaria.android.warema.controller;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends one command to the Smartbox: POSTs the body to the send URL and hands the first line of
 * the answer to the ConnectionManager. Parameters: url, body, connect timeout, read timeout.
 */
public class EspConnection extends AsyncTask<String, Void, String> {

    private ConnectionManager connectionManager;
    private String response;
    private ProgressDialog dialog;

    public EspConnection(ConnectionManager connectionManager, String response, ProgressDialog dialog) {
        this.connectionManager = connectionManager;
        this.response = response;
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            URLConnection urlConn = new URL(strings[0]).openConnection();
            urlConn.setConnectTimeout(Integer.parseInt(strings[2]));
            urlConn.setReadTimeout(Integer.parseInt(strings[3]));
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(urlConn.getOutputStream());
            out.write(strings[1]);
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line = in.readLine();
            in.close();
            return line != null ? line : "";
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        response = result;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        connectionManager.setResponse(result);
    }
}
