package ls.tcsjobseeker.model;

/**
 * One skill of a job detail.
 */
public class SkillData {
    private String name;

    public String getName() {
        return name;
    }
}
