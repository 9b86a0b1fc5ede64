/*
 * Server addresses the app calls; most endpoints are built by appending a path name to BASE_URL.
 * As interface fields they are implicitly public static final, and each is a concatenation of
 * constants, so the compiler inlines the final string into the classes that use it and a change
 * here needs those classes rebuilt.
 */
package ls.tcsjobseeker.networkcall;

public interface URLS {


     /**
      * Ends in a slash, so BASE_URL + "login" gives ".../apps/candidates/login".
      */
     String BASE_URL = "https://www.recruitsite.example/apps/candidates/";
    /**
     * These three file prefixes sit under /app/webroot/files/, not under BASE_URL, and also end in
     * a slash.
     */
    String BASE_URL_LOGO = "https://www.recruitsite.example/app/webroot/files/joblogo/";
    String Image_Url = "https://www.recruitsite.example/app/webroot/files/user/full/";
    String BASE_URL_CERTIFICATE = "https://www.recruitsite.example/app/webroot/files/certificates/";

    String LOGIN = BASE_URL + "login";
    String SIGNUP = BASE_URL + "signup";

    String SOCIAL_LOGIN = BASE_URL + "socialLogin";
    String JOBS_LIST = BASE_URL + "searchjobs";
    String SAVE_JOB = BASE_URL + "savejob";
    String FORGOTPASSWORD = BASE_URL + "forgotPassword";
    String Category_List = BASE_URL + "getcategorylist";
    String Constant_List = BASE_URL + "getconstant";
    String Skills_List = BASE_URL + "getskillslist";
    String Course_list = BASE_URL + "getcourselist";
    String Applied_jobs_list = BASE_URL + "getapplyjoblist";
    String Save_job_list = BASE_URL + "getsavejoblist";
    String Alert_List = BASE_URL + "getAlertList";
    /**
     * Written out in full: it equals BASE_URL + "contactUs" but would not follow a change to
     * BASE_URL.
     */
    String Contact_US ="https://www.recruitsite.example/apps/candidates/contactUs";
    String About_Us ="https://www.recruitsite.example/about_us";
    String Terms ="https://www.recruitsite.example/terms_and_condition";
    String Privacy ="https://www.recruitsite.example/privacy_policy";
    String Delete_Save_Job = BASE_URL + "deletesavedjob";
    /**
     * Under /apps/users/ rather than /apps/candidates/, so it cannot be derived from BASE_URL.
     */
    String Guest_Token = "https://www.recruitsite.example/apps/users/getvisitortoken";
    String User_Profile = BASE_URL + "viewprofile";
    String JOB_DETAIL = BASE_URL + "jobdetail";
    String APPLY_JOB= BASE_URL + "applyforjob";
    String Generate_Cv= BASE_URL + "generatecv";
    String Save_Cover= BASE_URL + "savecoverletter";
    String Save_Document= BASE_URL + "savecvdocument";
    String Change_Password= BASE_URL + "changepassword";
    String Edit_Profile= BASE_URL + "editprofile";
    String Change_Image= BASE_URL + "changeprofilepic";
    String Edit_Experience= BASE_URL + "editExperience";
    String Add_Experience= BASE_URL + "addExperience";
    String Delete_Education= BASE_URL + "deleteEducation";
    String Add_Education= BASE_URL + "addEducation";
    String Edit_Education= BASE_URL + "editEducation";
    String Delete_Exprience= BASE_URL + "deleteExperience";
    /**
     * Two constants share this line: Save_alert and Delete_Alert.
     */
    String Save_alert= BASE_URL + "saveAlert";    String Delete_Alert= BASE_URL + "deleteAlert";
    String Designation= BASE_URL + "getDesignationList";
    String Update_Skills= BASE_URL + "updateSkills";
    String Update_Alert= BASE_URL + "updateAlert";
}
