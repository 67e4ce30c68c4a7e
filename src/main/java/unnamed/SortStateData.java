package unnamed;

/**
 * How a table is sorted: by the column id of sortState (-1 unsorted), in sortOrder (1 descending,
 * 0 ascending), and the request lines that ask the server for it.
 */
public class SortStateData {
    private final int sortOrder;
    private final int sortState;
    private final String requestText;

    /**
     * @param columnName the sorted column's caption; nothing here shows it
     */
    public SortStateData(int sortOrder, int sortState, String columnName, String requestText) {
        this.sortOrder = sortOrder;
        this.sortState = sortState;
        this.requestText = requestText;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSortState() {
        return sortState;
    }

    public String getRequestText() {
        return requestText;
    }
}
