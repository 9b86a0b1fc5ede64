package ls.tcsjobseeker.model;

import java.util.ArrayList;

/**
 * One course of the course list, with the specializations that can be picked for it.
 */
public class CourseData {
    private String id;
    private String name;
    private ArrayList<Specialization> specialization = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Specialization> getSpecialization() {
        return specialization;
    }

    public static class Specialization {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
