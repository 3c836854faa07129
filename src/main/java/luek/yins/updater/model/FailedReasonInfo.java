package luek.yins.updater.model;

/**
 * Why a download failed: a text for the user and details for the error report.
 */
public class FailedReasonInfo {

    public String failedReason;
    private String info;

    public FailedReasonInfo(String failedReason, String info) {
        this.failedReason = failedReason;
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
