/*
 * Wraps one list of Introduction objects; the getter and setter pass that list reference through
 * without copying, and the field stays null until it is set.
 */
package de.caldaria.android.warema.json.introduction;

import java.util.List;

public class IntroductionsJson {

    List<Introduction> anleitungen;

    public List<Introduction> getAnleitungen() {
        return anleitungen;
    }

    public void setAnleitungen(List<Introduction> anleitungen) {
        this.anleitungen = anleitungen;
    }


}
