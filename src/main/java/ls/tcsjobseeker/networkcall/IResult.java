/*
 * Callback through which VolleyService hands back each response or Volley error, tagged with the
 * caller's requestType.
 */
package ls.tcsjobseeker.networkcall;

import com.android.volley.VolleyError;

public interface IResult {

    public void notifySuccess(String requestType, String response);
    public void notifyError(String requestType, VolleyError error);

}
