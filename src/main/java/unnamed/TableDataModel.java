package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table answer read for showing: a window of rows (from the start row, of the table's total
 * rows), each with a value and a colour for each column, in the order of the column ids. The
 * answer is big-endian: int start row, int total rows, int row count, int column count, the column
 * ids, then for each row and column the value (DataInput.readUTF) and its colour (int ARGB).
 */
public class TableDataModel {
    private final int startRow;
    private final int totalRows;
    private final int[] columnIds;
    private final String[][] values;
    private final int[][] colors;
    private final ArrayList<Integer> fixedColumnIndexes = new ArrayList<Integer>();

    /**
     * @param requiredColumnIds the ids whose column indexes getFixedColumnIndexes gives
     */
    public TableDataModel(StuffTableStruct table, List<Integer> requiredColumnIds) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(table.getData()));
        startRow = in.readInt();
        totalRows = in.readInt();
        int rows = in.readInt();
        columnIds = new int[in.readInt()];
        for (int i = 0; i < columnIds.length; i++) {
            columnIds[i] = in.readInt();
            if (requiredColumnIds.contains(columnIds[i])) {
                fixedColumnIndexes.add(i);
            }
        }
        values = new String[rows][columnIds.length];
        colors = new int[rows][columnIds.length];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columnIds.length; column++) {
                values[row][column] = in.readUTF();
                colors[row][column] = in.readInt();
            }
        }
    }

    public int getRowCount() {
        return values.length;
    }

    public int getTotalRows() {
        return totalRows;
    }

    /**
     * @return the row's value of the column, or null when the table has no such column
     */
    public String getValueById(int row, int columnId) {
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == columnId) {
                return values[row][i];
            }
        }
        return null;
    }

    /**
     * @return the row's place in the whole table, from 1
     */
    public int getSortOrder(int row) {
        return startRow + row + 1;
    }

    public String[][] getValues() {
        return values;
    }

    public int[][] getColors() {
        return colors;
    }

    public int getStartRow() {
        return startRow;
    }

    public ArrayList<Integer> getFixedColumnIndexes() {
        return fixedColumnIndexes;
    }
}
