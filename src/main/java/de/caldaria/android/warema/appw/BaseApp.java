/*
 * Creates one ObservedObject, holding an empty string, when the application starts, and hands it
 * out through getObserver so components share it.
 */
package de.caldaria.android.warema.appw;

import android.app.Application;

import de.caldaria.android.warema.helper.ObservedObject;

public class BaseApp extends Application {
    ObservedObject observedObject;



    public void onCreate() {
        super.onCreate();
        observedObject = new ObservedObject("");
    }
    public ObservedObject getObserver(){
        return observedObject;
    }

}
