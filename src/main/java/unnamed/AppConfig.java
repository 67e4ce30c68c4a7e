package unnamed;

/**
 * The app's fixed page choices.
 */
public class AppConfig {

    /**
     * @return the login page's frame, the one the user centres open to log in
     */
    public static int getLoginFrameId() {
        return 2602;
    }
}
