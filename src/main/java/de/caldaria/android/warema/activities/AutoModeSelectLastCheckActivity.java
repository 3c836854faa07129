/*
 * Declares an empty interface with no methods or constants.
 */
package de.caldaria.android.warema.activities;

public interface AutoModeSelectLastCheckActivity {

}
