/*
 * Holds one education entry: the entry id, the chosen course and specialization as ids with their
 * names, the university and the passing year, all as strings with getters only.
 */
package ls.tcsjobseeker.model;

import java.io.Serializable;

/**
 * One education entry of the profile; id is the entry, course_id and specialization_id the picks.
 */
public class EducationData implements Serializable {
    /**
     * Serializable lets a whole entry travel in an Intent or Bundle extra.
     */
    private String id;
    private String course_id;
    private String course_name;
    private String specialization_id;
    private String specialization;
    private String university;
    private String passed_in;

    public String getId() {
        return id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getSpecialization_id() {
        return specialization_id;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getUniversity() {
        return university;
    }

    public String getPassed_in() {
        return passed_in;
    }
}
