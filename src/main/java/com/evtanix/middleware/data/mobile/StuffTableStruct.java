package com.evtanix.middleware.data.mobile;

import unnamed.BaseStruct;

/**
 * A table answer of the quote server: the data part of its frame, as the link brings it and as the
 * mobile cache keeps it. TableDataModel reads its rows.
 */
public class StuffTableStruct extends BaseStruct {
    private final byte[] data;

    public StuffTableStruct(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
