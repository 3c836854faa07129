package luek.yins.updater.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one downloaded file, named by its id (the md5); it failed when it carries
 * reasons.
 */
public class DownloadInfo {

    public String id;
    public List<FailedReasonInfo> failedReasonInfos;

    public DownloadInfo(FailedReasonInfo failedReasonInfo, String id) {
        this.id = id;
        this.failedReasonInfos = new ArrayList<FailedReasonInfo>();
        this.failedReasonInfos.add(failedReasonInfo);
    }

    /** Each message becomes a reason of its own. */
    public DownloadInfo(String id, List<String> messages) {
        this.id = id;
        this.failedReasonInfos = new ArrayList<FailedReasonInfo>();
        for (String message : messages) {
            this.failedReasonInfos.add(new FailedReasonInfo(message, null));
        }
    }

    public DownloadInfo(List<FailedReasonInfo> failedReasonInfos, String id) {
        this.id = id;
        this.failedReasonInfos = failedReasonInfos;
    }

    public List<FailedReasonInfo> getFailedReasonInfos() {
        return failedReasonInfos;
    }
}
