package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PacketHead;
import unnamed.PacketOutputStream;
import unnamed.RsaCipher;
import unnamed.RsaKey;
import unnamed.SymmetricCipher;

/**
 * Stand-in for the quote server that the app's quote link (unnamed.CommunicationManager over
 * com.evtanix.plat.android.net.Socket) talks to, on 127.0.0.1. It speaks the link's frames
 * (unnamed.PacketHead, text then data):
 * <ul>
 * <li>frame 8000 authenticates the connection; it is answered with the text "random=R", R drawn for
 * the connection. Other frames are not answered before it.</li>
 * <li>frame 2602 with a signature (type flag 0x50000000) carries the session key in its text: RSA
 * under the key of stubs/data/quote_key.txt (the app's assets/pubkey.dat holds its modulus) of R and
 * the 16-byte key.</li>
 * <li>frames encrypted under the session key (type flags 0x10000000, 0x50000000, 0x60000000) are
 * decrypted, and dropped when the R in them is not the connection's.</li>
 * <li>a request block of page 1264 in frame 2201 or 2238 is answered with a table of the stocks of
 * stubs/data/stocks.txt: the codes of its line stocklist=, the columns of its line columnorder=
 * (both |-separated), sorted by the column sortid= (sortorder=1 descending, else ascending; -1
 * keeps the stocklist order).</li>
 * <li>a page list (type 393216) sets the frame's page list and is answered with it; the line
 * pageids= of any request sets it too.</li>
 * <li>any other frame is answered with the text and data it carried, decrypted.</li>
 * </ul>
 * Answers carry the request's frame and package id, the page's instance id as page id (0 when none)
 * and their text in UTF-8 (flag 0x01000000). The table is the answer's data, big-endian: int start
 * row, int total rows, int row count, int column count, the column ids, then for each row and column
 * the value (DataOutput.writeUTF) and its colour (int ARGB: rise, fall or plain).
 * <p>
 * The news stand-in (NewsServer) speaks the same frames and answers its own requests.
 * <p>
 * Alone: {@code java -cp target/classes:target/test-classes standin.QuoteServer [port [data dir]]}
 */
public class QuoteServer {
    public static final int PORT = 18090;
    private static final int AUTH_FRAME = 8000;
    private static final int RISE = 0xFFE93030;
    private static final int FALL = 0xFF009933;
    private static final int PLAIN = 0xFF888888;

    /** Every frame taken, decrypted, in order. */
    public final List<Request> received = new CopyOnWriteArrayList<Request>();
    /** The head of every frame that came in, in order, as it came: before any check or decryption. */
    public final List<PacketHead> heads = new CopyOnWriteArrayList<PacketHead>();
    private final ServerSocket server;
    private final List<Client> clients = Collections.synchronizedList(new ArrayList<Client>());
    private final List<Integer> columns = new ArrayList<Integer>();
    private final Map<String, String[]> stocks = new LinkedHashMap<String, String[]>();
    private final RsaCipher rsa = new RsaCipher();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean holdAuth;

    public static class Request {
        public final int frameId;
        public final int packageId;
        public final int type;
        /** null for the wrapped key of frame 2602 */
        public final String text;
        public final byte[] data;

        Request(int frameId, int packageId, int type, String text, byte[] data) {
            this.frameId = frameId;
            this.packageId = packageId;
            this.type = type;
            this.text = text;
            this.data = data;
        }
    }

    static class Client {
        final Socket socket;
        final int random;
        volatile boolean authed;
        PacketHead pendingAuth;
        SymmetricCipher cipher;
        final Map<Integer, String> pageLists = new HashMap<Integer, String>();

        Client(Socket socket, int random) {
            this.socket = socket;
            this.random = random;
        }
    }

    public QuoteServer(int port, File dataDir) throws IOException {
        Map<String, String> key = new HashMap<String, String>();
        for (String line : Files.readAllLines(new File(dataDir, "quote_key.txt").toPath())) {
            if (line.indexOf('=') > 0 && !line.startsWith("#")) {
                key.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        rsa.init(false, new RsaKey(new BigInteger(key.get("modulus"), 16).toByteArray()),
                new RsaKey(new BigInteger(key.get("exponent"), 16).toByteArray()));
        for (String line : Files.readAllLines(new File(dataDir, "stocks.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            if (columns.isEmpty()) {
                for (String id : fields) {
                    columns.add(Integer.parseInt(id));
                }
            } else {
                stocks.put(fields[0], fields);
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        QuoteServer server = new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("quote stand-in on 127.0.0.1:" + server.server.getLocalPort());
        server.accept();
    }

    /**
     * Serves on a background thread.
     */
    public QuoteServer start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "quote-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        dropClients();
    }

    /**
     * Closes every connection, as a server going away does.
     */
    public void dropClients() throws IOException {
        synchronized (clients) {
            for (Client client : clients) {
                client.socket.close();
            }
            clients.clear();
        }
    }

    /**
     * While held, authentications are taken but not answered; letting go answers those waiting.
     */
    public void setHoldAuth(boolean hold) throws IOException {
        holdAuth = hold;
        synchronized (clients) {
            for (Client client : clients) {
                if (!hold) {
                    answerAuth(client);
                }
            }
        }
    }

    void accept() {
        while (!server.isClosed()) {
            try {
                final Client client = new Client(server.accept(), 1 + random.nextInt(0xFFFF));
                clients.add(client);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "quote-stand-in-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Client client) {
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            byte[] headBytes = new byte[PacketHead.SIZE];
            while (true) {
                in.readFully(headBytes);
                PacketHead head = PacketHead.parse(headBytes, 0, headBytes.length);
                heads.add(head);
                byte[] body = new byte[head.getTextLength() + head.getDataLength()];
                in.readFully(body);
                handle(client, head, body);
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    private void handle(Client client, PacketHead head, byte[] body) throws IOException {
        int flags = head.getType() & 0x70000000;
        int textLength = head.getTextLength();
        byte[] text = Arrays.copyOfRange(body, 0, textLength);
        byte[] data = Arrays.copyOfRange(body, textLength, body.length);
        boolean keyFrame = flags == 0x50000000 && head.getFrameId() == 2602;
        if (keyFrame) {
            byte[] block = rsa.encrypt(text, 0, text.length);
            byte[] keyed = new byte[18];
            if (block.length > keyed.length) {
                return;
            }
            System.arraycopy(block, 0, keyed, keyed.length - block.length, block.length);
            if (readShort(keyed, 0) != client.random) {
                return;
            }
            client.cipher = new SymmetricCipher(Arrays.copyOfRange(keyed, 2, keyed.length));
        }
        if (flags != 0) {
            byte[] plain = flags == 0x10000000 ? body : data;
            if (client.cipher == null) {
                return;
            }
            client.cipher.encrypt(plain, 0, plain.length, false);
            if (readShort(plain, 2) != client.random) {
                return;
            }
            if (flags == 0x10000000) {
                text = Arrays.copyOfRange(plain, 6, 6 + textLength);
            }
            data = Arrays.copyOfRange(plain, flags == 0x10000000 ? 6 + textLength : 6, plain.length);
        }
        String textString = keyFrame ? null : new String(text, (head.getType() & 0x01000000) != 0
                ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16BE);
        received.add(new Request(head.getFrameId(), head.getPackageId(), head.getType(), textString, data));

        if (head.getFrameId() == AUTH_FRAME) {
            synchronized (client) {
                client.pendingAuth = head;
            }
            if (!holdAuth) {
                answerAuth(client);
            }
            return;
        }
        if (client.authed) {
            respond(client, head, textString, data);
        }
    }

    /**
     * Answers a request of an authenticated connection, its text and data decrypted.
     */
    void respond(Client client, PacketHead head, String textString, byte[] data) throws IOException {
        Map<String, String> lines = new HashMap<String, String>();
        List<Map<String, String>> blocks = parse(textString, lines);
        if (lines.containsKey("pageids")) {
            client.pageLists.put(head.getFrameId(), lines.get("pageids"));
        }
        if ((head.getType() & 0xFFFFFF) == 393216) {
            String page = lines.containsKey("pageList") ? lines.get("pageList") : "";
            client.pageLists.put(head.getFrameId(), page.isEmpty() ? "" : page + "|");
            answer(client, head, 0, "frameid=" + head.getFrameId() + "\r\npageList="
                    + client.pageLists.get(head.getFrameId()) + "\r\n", new byte[0]);
            return;
        }
        boolean tables = false;
        if (head.getFrameId() == 2201 || head.getFrameId() == 2238) {
            for (Map<String, String> block : blocks) {
                String[] ids = block.get("request").split(",");
                if ("1264".equals(ids[0])) {
                    answer(client, head, Integer.parseInt(ids[1]), null, table(block));
                    tables = true;
                }
            }
        }
        if (!tables) {
            answer(client, head, 0, textString, data);
        }
    }

    /**
     * @param lines gets the lines before the first request block
     * @return the request blocks, each with its line request=page,instance
     */
    static List<Map<String, String>> parse(String text, Map<String, String> lines) {
        List<Map<String, String>> blocks = new ArrayList<Map<String, String>>();
        Map<String, String> current = lines;
        for (String line : text == null ? new String[0] : text.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            if (line.startsWith("request=")) {
                current = new HashMap<String, String>();
                blocks.add(current);
            }
            current.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return blocks;
    }

    private void answerAuth(Client client) throws IOException {
        synchronized (client) {
            if (client.pendingAuth != null) {
                client.authed = true;
                answer(client, client.pendingAuth, 0, "random=" + client.random + "\r\n", new byte[0]);
                client.pendingAuth = null;
            }
        }
    }

    void answer(Client client, PacketHead request, int pageId, String text, byte[] data) throws IOException {
        byte[] textBytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        PacketHead head = new PacketHead();
        head.setType((request.getType() & 0xFFFFFF) | 0x01000000);
        head.setFrameId(request.getFrameId());
        head.setPageId(pageId);
        head.setTextLength(textBytes.length);
        head.setDataLength(data.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        PacketOutputStream out = new PacketOutputStream(frame);
        head.writeTo(out, request.getPackageId());
        out.write(textBytes);
        out.write(data);
        synchronized (client) {
            OutputStream socketOut = client.socket.getOutputStream();
            socketOut.write(frame.toByteArray());
            socketOut.flush();
        }
    }

    private byte[] table(Map<String, String> block) throws IOException {
        final int[] ids = ids(block.get("columnorder"));
        List<String> codes = new ArrayList<String>();
        for (String code : split(block.get("stocklist"))) {
            codes.add(code);
        }
        final int sortId = block.containsKey("sortid") ? Integer.parseInt(block.get("sortid").trim()) : -1;
        final int order = "1".equals(block.get("sortorder")) ? -1 : 1;
        if (sortId != -1) {
            Collections.sort(codes, (a, b) -> order * compare(value(a, sortId), value(b, sortId)));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeInt(codes.size());
        out.writeInt(codes.size());
        out.writeInt(ids.length);
        for (int id : ids) {
            out.writeInt(id);
        }
        for (String code : codes) {
            for (int id : ids) {
                out.writeUTF(value(code, id));
                out.writeInt(colour(code, id));
            }
        }
        return bytes.toByteArray();
    }

    private String value(String code, int column) {
        String[] stock = stocks.get(code);
        if (stock == null) {
            return column == 4 ? code : "--";
        }
        double price = Double.parseDouble(stock[columns.indexOf(10)]);
        double close = Double.parseDouble(stock[columns.indexOf(6)]);
        if (column == 5) {
            return String.format(Locale.ROOT, "%.2f", price - close);
        }
        if (column == 34393) {
            return String.format(Locale.ROOT, "%.2f", (price - close) * 100 / close);
        }
        int index = columns.indexOf(column);
        return index < 0 ? "--" : stock[index];
    }

    private int colour(String code, int column) {
        String[] stock = stocks.get(code);
        if (stock == null || (column != 10 && column != 5 && column != 34393)) {
            return PLAIN;
        }
        int sign = Double.compare(Double.parseDouble(stock[columns.indexOf(10)]),
                Double.parseDouble(stock[columns.indexOf(6)]));
        return sign > 0 ? RISE : sign < 0 ? FALL : PLAIN;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String[] split(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.trim().split("\\|");
    }

    private static int[] ids(String list) {
        String[] parts = split(list);
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i]);
        }
        return ids;
    }

    private static int readShort(byte[] buf, int off) {
        return ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
    }
}
