package unnamed;

/**
 * Told by ThemeManager when the day/night theme changes, on the UI thread.
 */
public interface ThemeChangeListener {

    void notifyThemeChanged();
}
