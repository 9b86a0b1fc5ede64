/*
 * Holds one applied-job row: the job's id, title, company, date, location and two image fields,
 * exposed through getters only. SavedJobData inherits all of them and adds the saved entry's own
 * id.
 */
package ls.tcsjobseeker.model;

/**
 * One row of the applied-jobs list; the saved-jobs rows extend it.
 */
public class ApplyJobData {
    private String job_id;
    private String title;
    private String company_name;
    private String date;
    private String location;
    private String logo;
    private String profile_image;

    public String getJob_id() {
        return job_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
