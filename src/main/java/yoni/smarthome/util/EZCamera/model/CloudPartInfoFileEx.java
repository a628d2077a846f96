package yoni.smarthome.util.EZCamera.model;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

/**
 * One row of the playback list: a record piece and the hour ("HH") it is grouped under.
 */
public class CloudPartInfoFileEx {
    private CloudPartInfoFile dataOne;
    private boolean isMore;
    /**
     * Two-digit hour text as in the class comment, e.g. "09". Rows are grouped under it.
     */
    private String headHour;

    public CloudPartInfoFile getDataOne() {
        return dataOne;
    }

    public void setDataOne(CloudPartInfoFile dataOne) {
        this.dataOne = dataOne;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public String getHeadHour() {
        return headHour;
    }

    public void setHeadHour(String headHour) {
        this.headHour = headHour;
    }
}
