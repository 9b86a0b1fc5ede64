/*
 * Offers the app's entry choices: open registration or sign-in, continue as a guest, or sign in
 * through Google, Facebook or LinkedIn. Each social path fills the shared name, lName, email and
 * provider id fields and then calls socialLogin. socialLogin posts those fields as one JSON string
 * to the server's social login endpoint. Every network call first puts a fresh IResult in
 * resultCallback and only then builds a new VolleyService with it. A successful reply sets
 * HomeActivity.TOKEN (social logins also save it in Preference) and replaces this screen with
 * HomeActivity. The type field, set on click, steers onActivityResult and picks which provider id
 * is sent.
 */
package ls.tcsjobseeker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.model.UserData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.Preference;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because googleContent passes this activity to
 * enableAutoManage as the failure listener.
 */
public class LoginRegistrationActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    TextView tvSignIn, tvJoinNow, tvGuestVisit;
    ImageView ivGoogle, ivFacebook, ivLink;
    Context context;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private ProgressDialog progress;
    /**
     * Filled by whichever provider callback ran last and read by getParamsSocialLogin; type starts
     * empty and is set to "google", "facebook" or "linkdin" in onClick.
     */
    String name = "", lName = "", email = "", type = "", fbid = "", lin_id = "";
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that pairs the Google sign-in intent with its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 999;
    private VolleyService mVolleyService;
    /**
     * Each initCallback method replaces this before a VolleyService is built, so the service gets
     * the handler for the request about to be sent.
     */
    private IResult resultCallback;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registration);

        context = this;
        tvSignIn = findViewById(R.id.tvSignIn);
        tvJoinNow = findViewById(R.id.tvJoinNow);
        tvGuestVisit = findViewById(R.id.tvGuestVisit);
        ivGoogle = findViewById(R.id.ivGoogle);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivLink = findViewById(R.id.ivLink);

        tvJoinNow.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvGuestVisit.setOnClickListener(this);
        ivGoogle.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivLink.setOnClickListener(this);
        // Both run at creation so the Google client and callbackManager exist before any tap;
        // onActivityResult calls callbackManager without a null check.
        googleContent();
        facebookContent();

    }

    public void facebookContent() {
        // The SDK is initialized before the CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Copies each token change into the SDK's current token, which the Graph request in
        // onSuccess reads.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                AccessToken.setCurrentAccessToken(currentToken);
            }
        };
        accessToken = AccessToken.getCurrentAccessToken();
        // One non-cancelable dialog, shown while the profile Graph request runs and dismissed by
        // the callbacks below.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.plzWait));
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                progress.show();
                // Requests the signed-in user's own profile; the fields parameter set below limits
                // which keys come back.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // getString throws JSONException when a key is absent, for example
                                // no email in the reply, and then socialLogin is not called.
                                try {
                                    email = object.getString("email");
                                    fbid = object.getString("id");
                                    name = object.getString("first_name");
                                    lName = object.getString("last_name");
                                    progress.dismiss();
                                    socialLogin();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,first_name,last_name,link");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                progress.dismiss();
            }

            @Override
            public void onError(FacebookException e) {
                // A stale session is dropped and the login retried
                if (e instanceof FacebookAuthorizationException) {
                    // Only a held token is treated as stale; the retry reports back through this
                    // same callback, so a later success still reaches onSuccess.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(LoginRegistrationActivity.this, Arrays.asList("public_profile", "email"));
                    }
                } else {
                    progress.dismiss();
                }
            }
        });
    }


    /**
     * Guest entry: asks the server for a visitor token, sending no fields and no auth token.
     */
    private void callWS() {
        initCallbackGuestToken();
        mVolleyService = new VolleyService(resultCallback, LoginRegistrationActivity.this);
        // The alert requests put HomeActivity.TOKEN in the last argument; no token exists yet
        // here, so it is empty.
        mVolleyService.postStringRequest(LoginRegistrationActivity.this, "POST", "https://www.jobboard.example/apps/users/getvisitortoken", getParamsGuestToken(), "");
    }

    private Map<String, String> getParamsGuestToken() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    private void initCallbackGuestToken() {
        // Reads response_status, response_msg and, on success, response_data.token; a missing key
        // lands in the JSONException branch with no dialog.
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response_status");
                    String responseMessage = jsonObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        JSONObject response_data = jsonObject.getJSONObject("response_data");
                        // The guest token is kept only in the static field, not in Preference, so
                        // it is lost when the process ends.
                        HomeActivity.TOKEN=response_data.getString("token");
                        startActivity(new Intent(context, HomeActivity.class));
                        // finish removes this screen so Back from HomeActivity does not return to
                        // it.
                        finish();
                    } else {
                        Utils.dialog(context, responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }
        };
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The three social cases set type before starting their flow, because onActivityResult and
        // getParamsSocialLogin branch on it.
        switch (v.getId()) {
            case R.id.tvJoinNow:
                intent = new Intent(context, RegistrationActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSignIn:
                intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tvGuestVisit:
                callWS();
                break;
            case R.id.ivGoogle:
                type = "google";
                signInwithGoogle();
                break;
            case R.id.ivFacebook:
                type = "facebook";
                LoginManager.getInstance().logInWithReadPermissions(LoginRegistrationActivity.this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.ivLink:
                // This exact spelling must match the checks in onActivityResult and
                // getParamsSocialLogin, and it is also sent to the server as type.
                type = "linkdin";
                loginLinkedIn();
                break;
        }
    }

    private void loginLinkedIn() {
        // Starts the LinkedIn auth flow with the scopes from buildScope; the result comes back
        // through onActivityResult, and success leads to fetchPersonalInfo.
        LISessionManager.getInstance(getApplicationContext()).init(LoginRegistrationActivity.this, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                fetchPersonalInfo();
            }

            @Override
            public void onAuthError(LIAuthError error) {

            }
        }, true);
    }

    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE, Scope.R_EMAILADDRESS);
    }

    private void fetchPersonalInfo() {
        // The field selector asks for id, first name, last name and email; name, email and lin_id
        // are read from the reply.
        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,email-address)";
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(LoginRegistrationActivity.this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                // Any exception, such as a missing emailAddress key, is caught here and
                // socialLogin is then not called.
                try {
                    JSONObject response = result.getResponseDataAsJson();
                    name = response.getString("firstName");
                    email = response.getString("emailAddress");
                    lin_id = response.getString("id");
                    socialLogin();
                } catch (Exception e) {

                }
            }

            @Override
            public void onApiError(LIApiError error) {
                Toast.makeText(getApplicationContext(), "errorapi", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void googleContent() {
        // requestEmail asks for the email address that handleSignInResult reads with getEmail.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Tries to connect again on each failure report while the client is not connected.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void signInwithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to callbackManager first, which passes Facebook login results to the
        // callback registered in facebookContent.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // type decides which SDK gets the result; Facebook has no branch because callbackManager
        // already handled it above.
        if (type.equals("google")) {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } else if (type.equals("linkdin")) {
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled sign-in, or a null account, ends here with no message and no
        // request.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                email = acct.getEmail();
                name = acct.getGivenName();
                lName = acct.getFamilyName();
                socialLogin();
            }
        }
    }

    // Shared social login request for Google, Facebook and LinkedIn
    private void socialLogin() {
        // The callback must exist before the service is built, since the constructor takes the
        // current resultCallback.
        initCallbackSocialLogin();
        mVolleyService = new VolleyService(resultCallback, LoginRegistrationActivity.this);
        mVolleyService.postStringRequest(LoginRegistrationActivity.this, "POST", "https://www.jobboard.example/apps/candidates/socialLogin", getParamsSocialLogin(), "");
    }

    private Map<String, String> getParamsSocialLogin() {
        // Sends one form field, jsonData, holding this object; a Google login gives e.g.
        // {"first_name":"Ann","last_name":"Lee",...,"type":"google"} with no provider id key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", name);
            jsonObject.put("last_name", lName);
            jsonObject.put("email_address", email);
            jsonObject.put("device_type", "Android");
            jsonObject.put("device_id", "1234");
            jsonObject.put("type", type);

            // Only Facebook and LinkedIn logins add a provider id key; Google logins send none.
            if (type.equals("facebook")) {
                jsonObject.put("facebook_user_id", fbid);
            }
            if (type.equals("linkdin")) {
                jsonObject.put("linkedin_id", lin_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", jsonObject.toString());
        return params;
    }

    private void initCallbackSocialLogin() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response_status");
                    String responseMessage = jsonObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        JSONObject response_data = jsonObject.getJSONObject("response_data");
                        // response_data is used twice: parsed into UserData for the token, and
                        // stored raw as user_detail.
                        UserData userData = gson.fromJson(response_data.toString(), UserData.class);
                        // These are the same three keys that ManageAlertActivity blanks when the
                        // server reports an invalid token.
                        Preference.getInstance(context).putString("user_detail", response_data.toString());
                        Preference.getInstance(context).putString("user_id", response_data.getString("user_id"));
                        Preference.getInstance(context).putString("token", response_data.getString("token"));
                        HomeActivity.TOKEN = userData.getToken();
                        startActivity(new Intent(context, HomeActivity.class));
                        finish();

                    } else {
                        Utils.dialog(context, responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
