package de.caldaria.android.warema.controller;

import android.app.ProgressDialog;

/**
 * Sends one command to the Smartbox the way ConnectionChecker polls it (POST of the body, first
 * line of the answer), and hands the answer to ConnectionManager.setResponse. Parameters: url,
 * body, connect timeout, read timeout.
 */
public class EspConnection extends ConnectionManager.ConnectionChecker {

    private final ConnectionManager connectionManager;
    private final ProgressDialog dialog;

    public EspConnection(ConnectionManager connectionManager, String response, ProgressDialog dialog) {
        connectionManager.super();
        this.connectionManager = connectionManager;
        this.response = response;
        this.dialog = dialog;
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
