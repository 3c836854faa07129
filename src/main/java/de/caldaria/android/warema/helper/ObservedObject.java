package de.caldaria.android.warema.helper;

import java.util.Observable;

/**
 * Holds the current connection status string. Every setValue notifies all registered observers,
 * even when the value did not change.
 */
public class ObservedObject extends Observable {

    private String value;

    public ObservedObject(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        setChanged();
        notifyObservers(value);
    }
}
