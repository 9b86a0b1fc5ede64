/*
 * One job alert's id, name and location; Serializable so it fits in the JOBDATA extra
 * AddAlertActivity reads.
 */
package ls.tcsjobseeker.model;

import java.io.Serializable;

/**
 * One job alert.
 */
public class AlertData implements Serializable {
    private String id;
    private String name;
    private String location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
