package ls.tcsjobseeker.model;

/**
 * One of the candidate's cover letters, offered when applying.
 */
public class CoverLetterData {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
