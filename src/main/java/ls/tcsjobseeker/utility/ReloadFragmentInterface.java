package ls.tcsjobseeker.utility;

/**
 * How a picker dialog tells its screen that it is done; the code says which pick was made.
 */
public interface ReloadFragmentInterface {
    void onFinishEditDialog(int flag);
}
