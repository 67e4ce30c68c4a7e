package unnamed;

import java.util.ArrayList;

/**
 * A list of texts.
 */
public class StringList extends ArrayList<String> {

    public void addItem(String item) {
        add(item);
    }
}
