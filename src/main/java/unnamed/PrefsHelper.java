package unnamed;

/**
 * SharedPreferencesUtil under the name the feedback page uses.
 */
public class PrefsHelper extends SharedPreferencesUtil {
}
