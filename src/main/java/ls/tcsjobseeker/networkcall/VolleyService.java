/*
 * Sends string HTTP requests through Volley and reports each outcome to the IResult given at
 * construction, tagged with the caller's requestType so one callback can tell replies apart.
 * postStringRequest and getStringRequest show a progress dialog, check Utils.isInternetConnected
 * first, add the "key" header and an optional token header, and use a 10-second timeout;
 * postStringRequestInBackground skips the dialog, the check and those headers. All three share one
 * static RequestQueue created on first use, and each call replaces mContext with its own context.
 */
package ls.tcsjobseeker.networkcall;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.utility.Utils;

public class VolleyService {
    /**
     * May be null; every listener checks it, so a null callback drops the result while the dialog
     * is still dismissed.
     */
    private IResult mResultCallback = null;

    private Context mContext;
    /**
     * One queue, with its dispatcher threads, serves every request of the app.
     */
    private static RequestQueue requestQueue;

    /**
     * Built from the application context so the long-lived static queue does not hold the Activity
     * passed to the first request.
     */
    private static RequestQueue sharedQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    //Dependency Injection by constructor
    public VolleyService(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void postStringRequest(final Context context, final String requestType, String url, Map<String, String> params, final String token) {
        // The dialog appears before the connectivity check; when offline it is hidden, an error
        // dialog is shown, nothing is queued and the callback is not called.
        final ProgressDialog pDialog= Utils.progressDialog(context);//show progress

        pDialog.show();

        mContext = context;
        try {

            if(!Utils.isInternetConnected(context)){
                pDialog.hide();
                Utils.showDialog(context, context.getResources().getString(R.string.errorInternet));
            } else {

                RequestQueue queue = sharedQueue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The raw response body is handed over unparsed; the dialog closes after
                        // the callback returns.
                        if (mResultCallback != null) {
                            mResultCallback.notifySuccess(requestType, response);
                        }
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mResultCallback != null) {
                            mResultCallback.notifyError(requestType, error);


                        }
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("key", Constant.API_KEY);
                        // token must not be null, or this throws when Volley builds the headers;
                        // pass "" to send only the "key" header.
                        if(!token.equals("")) {
                            params.put( Constant.TOKEN, token);
                        }
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // For POST these become the form-encoded body.
                        return params;

                    }
                };

                // Example: the first attempt waits 10000 ms; with Volley's default of one retry
                // and backoff multiplier 1, the retry waits 10000 + 10000 × 1 = 20000 ms, so a
                // slow server may receive the POST twice.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Every POST goes to the network instead of Volley's cache.
                stringRequest.setShouldCache(false);
                queue.add(stringRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStringRequest(final Context context, final String requestType, String url, Map<String, String> params, final String token) {
        final ProgressDialog pDialog= Utils.progressDialog(context);//show progress

        pDialog.show();

        mContext = context;
        try {

            if(!Utils.isInternetConnected(context)){
                pDialog.hide();
                Utils.showDialog(context, context.getResources().getString(R.string.errorInternet));
            } else {

                RequestQueue queue = sharedQueue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mResultCallback != null) {
                            mResultCallback.notifySuccess(requestType, response);
                        }
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mResultCallback != null) {
                            mResultCallback.notifyError(requestType, error);


                        }
                        pDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("key", Constant.API_KEY);
                        if(!token.equals("")) {
                            params.put( Constant.TOKEN, token);
                        }
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // Volley sends no body for GET, so these params do not reach the server;
                        // query values must already be in url.
                        return params;

                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Without setShouldCache(false), a repeated GET of the same url can be answered
                // from Volley's cache when the response headers allow it.
                queue.add(stringRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends no "key" or token header, shows nothing and skips the connectivity check, so being
     * offline surfaces only through notifyError; Volley's default retry policy applies.
     */
    public void postStringRequestInBackground(final Context context, final String requestType, String url, Map<String, String> params) {


        mContext = context;
        try {

            RequestQueue queue = sharedQueue(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (mResultCallback != null) {
                        mResultCallback.notifySuccess(requestType, response);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mResultCallback != null) {
                        mResultCallback.notifyError(requestType, error);


                    }

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    return params;

                }
            };

            stringRequest.setShouldCache(false);
            queue.add(stringRequest);

        } catch (Exception e) {
            // Only exceptions while building or queuing the request land here; they are printed
            // and not reported to the callback.
            e.printStackTrace();
        }
    }
}
