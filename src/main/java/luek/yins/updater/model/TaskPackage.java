package luek.yins.updater.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The locked and bought state of a content package, keyed by its virtual path.
 */
@DatabaseTable
public class TaskPackage {

    @DatabaseField(id = true)
    String virtualPath;

    @DatabaseField
    Boolean locked;

    @DatabaseField
    Long boughtAt;

    public TaskPackage() {
        // empty constructor from ORMLite
    }

    public void setVirtualPath(String virtualPath) {
        this.virtualPath = virtualPath;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Long getBoughtAt() {
        return boughtAt;
    }

    public void setBoughtAt(Long boughtAt) {
        this.boughtAt = boughtAt;
    }
}
