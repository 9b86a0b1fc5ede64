package ls.tcsjobseeker.model;

/**
 * The signed-in candidate, read from login, sign-up and social log-in responses.
 */
public class UserData {
    private String token;
    private String first_name;
    private String last_name;
    private String email_address;

    public String getToken() {
        return token;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail_address() {
        return email_address;
    }
}
