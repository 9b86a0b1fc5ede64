/*
 * Holds one work-experience entry: industry, company, role and job profile strings plus a start
 * and an end, each a Duration with a month and a year, all exposed through getters only.
 */
package ls.tcsjobseeker.model;

import java.io.Serializable;

/**
 * One experience entry of the profile. Its two ends are a month name ("Jan".."Dec") and a year.
 */
public class ExperienceData implements Serializable {
    private String id;
    private String industry;
    private String functional_area;
    private String role;
    private String company_name;
    private String designation;
    private String job_profile;
    private Duration duration_from;
    private Duration duration_to;

    public String getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getFunctional_area() {
        return functional_area;
    }

    public String getRole() {
        return role;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getJob_profile() {
        return job_profile;
    }

    public Duration getDuration_from() {
        return duration_from;
    }

    public Duration getDuration_to() {
        return duration_to;
    }

    /**
     * Duration must be Serializable too: serializing an ExperienceData writes its duration_from
     * and duration_to objects, and a non-serializable one would throw NotSerializableException.
     */
    public static class Duration implements Serializable {
        /**
         * Month and year stay strings, so no date arithmetic happens here.
         */
        private String month;
        private String year;

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }
}
