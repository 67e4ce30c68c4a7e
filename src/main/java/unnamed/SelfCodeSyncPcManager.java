package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * The self-stock table's columns, as the phone keeps them for the self-stock list it shares with
 * the PC: their ids and captions in order (res/values/selfcode.xml).
 */
public class SelfCodeSyncPcManager {
    private static SelfCodeSyncPcManager instance;
    private final int[] columnIds;
    private final String[] columnNames;

    private SelfCodeSyncPcManager(Context context) {
        columnIds = context.getResources().getIntArray(R.array.selfcode_column_ids);
        columnNames = context.getResources().getStringArray(R.array.selfcode_column_names);
    }

    public static synchronized SelfCodeSyncPcManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfCodeSyncPcManager(context);
        }
        return instance;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public String[] getColumnNames() {
        return columnNames;
    }
}
