/*
 * String constants for the network code; VolleyService sends API_KEY as the "key" header value and
 * uses TOKEN as the token header's name.
 */
package ls.tcsjobseeker.networkcall;

public interface Constant {



    String USER_DETAIL = "user_detail";
    String API_KEY = "YOUR_API_KEY";
    String USER_FIRST_NAME = "first_name";
    String USER_ID = "user_id";
    String USER_IMG = "user_img";
    String TOKEN = "token";
    String DEVICE_TYPE = "Android";
    String LOGIN_DETAILS = "TA";
    String USER_TYPE = "candidate";
}
