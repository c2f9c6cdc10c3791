package app.privaria.com.eworkbookapp.model;

import java.io.Serializable;

/**
 * Attached to a book while its download runs.
 */
public class DownloadingQueueInformation implements Serializable {

    /**
     * Set only in the constructor, with no setter, so a different version needs a new instance.
     */
    private int versionId;

    public DownloadingQueueInformation(int versionId) {
        this.versionId = versionId;
    }

    public int getVersionId() {
        return versionId;
    }
}
