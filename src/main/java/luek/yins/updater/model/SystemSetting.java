/*
 * This is an ORMLite row whose table DatabaseHelper creates. All value columns are nullable
 * wrapper types, so any value that is not set is stored as NULL.
 */
package luek.yins.updater.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named setting holding one value: a boolean, a long or a string.
 */
@DatabaseTable
public class SystemSetting {

    /**
     * sysName is the primary key, so two settings cannot share a name.
     */
    @DatabaseField(id = true)
    String sysName;

    @DatabaseField
    Boolean valueBoolean;

    @DatabaseField
    Long valueLong;

    @DatabaseField
    String valueString;

    public SystemSetting() {
        // empty constructor from ORMLite
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public Boolean getValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(Boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public void setValueLong(Long valueLong) {
        this.valueLong = valueLong;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
