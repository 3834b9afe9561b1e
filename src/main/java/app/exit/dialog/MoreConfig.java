package app.exit.dialog;

/**
 * 更多按钮开关: whether each dialog built from now on gets its more button; off until the app
 * turns it on.
 */
public class MoreConfig {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        MoreConfig.enabled = enabled;
    }
}
