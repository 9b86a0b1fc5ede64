package ls.tcsjobseeker.utility;

import java.text.SimpleDateFormat;

/**
 * Display formats for the date pickers.
 */
public class UtilCalender {
    /**
     * Experience months, shown with the picked day, e.g. "05 Mar, 2020".
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * Education passing year.
     */
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
}
