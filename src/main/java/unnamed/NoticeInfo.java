/*
 * Plain holder for one notice's five public string fields, with no logic.
 */
package unnamed;

public class NoticeInfo {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String type;
}
