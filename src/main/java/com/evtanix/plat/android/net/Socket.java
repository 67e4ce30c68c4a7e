/*
 * Runs one session over a single TCP connection. openSession starts a thread that connects to the
 * address in the ServerInfo and then loops, reading frames and passing each one to deliver. send
 * queues each write on a single-threaded executor, so frames go out in call order. The socket and
 * the closed flag are volatile because the connect thread, the writer thread and callers share
 * them. Once closeSession sets closed, no further events or statuses are reported, and the
 * shut-down executor refuses any later sends.
 */
package com.evtanix.plat.android.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.PacketHead;
import unnamed.ServerInfo;
import unnamed.Session;

/**
 * A session over one TCP connection to a server of the settings. It connects on its own thread,
 * then reads frames there, splitting the stream by the frame heads, and writes frames in order on a
 * writer thread.
 */
public class Socket extends Session {
    /**
     * Connect timeout in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private final ServerInfo serverInfo;
    /**
     * A single thread runs the queued writes one at a time, so two frames are never written
     * interleaved.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Stays null until the connect succeeds.
     */
    private volatile java.net.Socket socket;
    /**
     * Set only by closeSession and never cleared, so a closed session stays silent for good.
     */
    private volatile boolean closed;

    public Socket(int sessionType, ServerInfo serverInfo) {
        super(sessionType);
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public void openSession() {
        // The thread is named after the session type, so each session's connect and read loop is
        // easy to tell apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead();
            }
        }, "session-" + sessionType).start();
    }

    private void connectAndRead() {
        // The status codes are passed through as they stand. They go through event, so none are
        // reported once the session is closed.
        event(1);
        event(2);
        java.net.Socket connection = new java.net.Socket();
        try {
            connection.connect(new InetSocketAddress(serverInfo.getIp(), serverInfo.getPort()), CONNECT_TIMEOUT);
        } catch (IOException e) {
            // A connect timeout reports 10 and any other connect failure reports 8. The thread
            // then ends with socket still null.
            event(e instanceof SocketTimeoutException ? 10 : 8);
            return;
        }
        // The socket is published before closed is checked. A closeSession that races with the
        // connect then either sees this socket and closes it, or this check sees closed and closes
        // it here.
        socket = connection;
        if (closed) {
            closeQuietly(connection);
            return;
        }
        event(14);
        event(4);
        try {
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] headBytes = new byte[PacketHead.SIZE];
            // The only way out of the loop is an IOException, including the EOFException that
            // readFully throws when the peer closes.
            while (true) {
                in.readFully(headBytes);
                PacketHead head = PacketHead.parse(headBytes, 0, headBytes.length);
                if (head == null) {
                    throw new IOException("not a frame head");
                }
                // The frame is the head plus its text and data parts. For example, text length 10
                // and data length 100 give SIZE + 110 bytes, and the last 110 are read after the
                // head is copied in.
                byte[] frame = new byte[PacketHead.SIZE + head.getTextLength() + head.getDataLength()];
                System.arraycopy(headBytes, 0, frame, 0, PacketHead.SIZE);
                in.readFully(frame, PacketHead.SIZE, frame.length - PacketHead.SIZE);
                deliver(frame, head);
            }
        } catch (IOException e) {
            // A bad head, a cut-off frame, an end of stream or a socket closed by closeSession all
            // report status 10, unless the session is already closed.
            status(10);
        }
    }

    /**
     * Hands a frame read, whole and head first, to the data listener.
     */
    protected void deliver(byte[] frame, PacketHead head) {
        dataListener.onSessionData(frame, 0, head.getType(), frame.length, sessionType);
    }

    /**
     * Reports a connect-phase event only while the session is open.
     */
    private void event(int status) {
        if (!closed) {
            reportEvent(status);
        }
    }

    /**
     * Tells the status listener, passing this session, only while the session is open.
     */
    private void status(int status) {
        if (!closed) {
            statusListener.onSessionStatus(sessionType, status, this);
        }
    }

    @Override
    public void send(final byte[] frame, boolean waitAck, int frameId, int packageId) {
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the connect has not finished yet, socket is null here. The resulting
                        // NullPointerException is caught below as a RuntimeException and reported
                        // as status 9.
                        OutputStream out = socket.getOutputStream();
                        out.write(frame);
                        out.flush();
                    } catch (IOException | RuntimeException e) {
                        status(9);
                        return;
                    }
                    // Status 11 follows each frame that was written and flushed.
                    status(11);
                }
            });
        } catch (RejectedExecutionException e) {
            // closed: nothing more is written
        }
    }

    @Override
    public void closeSession() {
        // closed is set first, so the reader's failure when its socket is closed below is not
        // reported.
        closed = true;
        sessionStatus = 7;
        // Writes already queued still run, but new ones are rejected and dropped in send.
        writer.shutdown();
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    @Override
    public String getConnectedIP() {
        // The field is read once into a local, so a concurrent change cannot slip in between the
        // null check and the use.
        java.net.Socket connection = socket;
        return connection == null ? null : connection.getInetAddress().getHostAddress();
    }

    private static void closeQuietly(java.net.Socket connection) {
        try {
            connection.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
