/*
 * Describes one tracked local path for the updater and is stored as an ORMLite table keyed by that
 * path. Only md5, localPath, jsonInfo and hashTime are persisted. Type, recurse mode, depth and
 * the failure list exist only in memory, so a row read back from the database carries the no-arg
 * constructor's defaults for them. Identity in equals and hashCode is the path alone, which
 * matches the table id.
 */
package luek.yins.updater.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class PathEntry {

	@DatabaseField
	String md5;

	/**
	 * Primary key of the table. Two entries for the same path are equal even when their checksums
	 * differ.
	 */
	@DatabaseField(id=true)
	String localPath;

	
	@DatabaseField
	String jsonInfo;

	/**
	 * Milliseconds since the epoch when the checksum was last set. Rows built by ORMLite start at
	 * 0 until the stored value is filled in.
	 */
	@DatabaseField
	long hashTime;
	
	PathEntryRecurseType recurseType;
	PathEntryType type;
	int depth;
	/**
	 * Not persisted. setFailedReasons can make this null; addFailedReasons then recreates it, but
	 * getFailedReasons returns the null as is.
	 */
	List<FailedReasonInfo> failedReasonInfos = new ArrayList<FailedReasonInfo>();
	
	public PathEntry() {
	    // empty constructor from ORMLite
	    this.hashTime = 0L;
	    this.md5 = null;
	    this.depth = 0;
	    this.recurseType = PathEntryRecurseType.ALL;
	    this.type = PathEntryType.FILE;
	    this.localPath = null;
	    this.jsonInfo = null;
	}
	
	public PathEntry(final String localPath) {
		// Stamps the current time, unlike the ORMLite constructor, which leaves 0 for the stored
		// value to overwrite.
		this.hashTime = new Date().getTime();
		this.md5 = null;
		this.depth = 0;
		this.recurseType = PathEntryRecurseType.ALL;
		this.type = PathEntryType.FILE;
		this.localPath = localPath;
		this.jsonInfo = null;
	}

	public PathEntry(final String md5, final String localPath, final PathEntryType type, final PathEntryRecurseType recurseType, final int depth) {
		super();
		// jsonInfo is not set here and stays null.
		this.failedReasonInfos = new ArrayList<FailedReasonInfo>();
		this.hashTime = new Date().getTime();
		this.md5 = md5;
		this.depth = depth;
		this.recurseType = recurseType;
		this.type = type;
		this.localPath = localPath;
	}

	public String getMd5() {
		return md5;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	public PathEntryType getType() {
		return type;
	}
	
	public PathEntryRecurseType getRecurseType() {
		return recurseType;
	}

	public int getDepth() {
		return depth;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((localPath == null) ? 0 : localPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PathEntry other = (PathEntry) obj;
		if (localPath == null) {
			if (other.localPath != null)
				return false;
		} else if (!localPath.equals(other.localPath))
			return false;
		return true;
	}

	public String getJsonInfo() {
		return jsonInfo;
	}

	public void setJsonInfo(String jsonInfo) {
		this.jsonInfo = jsonInfo;
	}

	/**
	 * Any new checksum, null included, refreshes hashTime to now.
	 */
	public void setMd5(String md5) {
		this.hashTime = new Date().getTime();
		this.md5 = md5;
	}

	public long getHashTime() {
		return hashTime;
	}
	
	public void setFailedReasons(List<FailedReasonInfo> failedReasonInfos) {
		this.failedReasonInfos = failedReasonInfos;
	}

	public void addFailedReasons(FailedReasonInfo failedReasonInfos) {
		if (this.failedReasonInfos == null) {
			this.failedReasonInfos = new ArrayList<FailedReasonInfo>();
		}
		
		
		this.failedReasonInfos.add(failedReasonInfos);
	}

	public List<FailedReasonInfo> getFailedReasons() {
		return failedReasonInfos;
	}
	
	public enum PathEntryType {DIRINDEX, FILE}
	public enum PathEntryRecurseType {DIRINDEX, ALL, DIRINDEX_AND_SUBFILES}
	
}
