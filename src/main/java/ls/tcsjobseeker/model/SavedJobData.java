package ls.tcsjobseeker.model;

/**
 * One row of the saved-jobs list: a job row plus id, the saved entry (job_id is the job).
 */
public class SavedJobData extends ApplyJobData {
    private String id;

    public String getId() {
        return id;
    }
}
