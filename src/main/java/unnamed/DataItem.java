package unnamed;

/**
 * One entry of the user centre's list: its title and icon, and what a tap does (a frame, a web
 * page, a link, a trade service), from the app version it needs on.
 */
public class DataItem {
    public String title;
    public int actionId;
    public String minVersion;
    public String webUrl;
    public String link;
    public String tradeCode;
    public String iconUrl;
}
