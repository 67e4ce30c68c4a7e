package com.evtanix.plat.android.net;

import unnamed.PacketHead;
import unnamed.ServerInfo;

/**
 * A session of the news link: the quote link's TCP session, handing each frame to the news manager
 * with the frame, page and package ids of its head.
 */
public class NewsSocket extends Socket {

    public NewsSocket(int sessionType, ServerInfo serverInfo) {
        super(sessionType, serverInfo);
    }

    @Override
    protected void deliver(byte[] frame, PacketHead head) {
        dataListener.onSessionData(frame, head.getFrameId(), head.getPageId(), head.getPackageId(), frame.length);
    }
}
