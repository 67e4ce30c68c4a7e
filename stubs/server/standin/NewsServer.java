package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PacketHead;

/**
 * Stand-in for the news server that the app's news link (unnamed.NewsCommunicationManager over
 * com.evtanix.plat.android.net.NewsSocket) talks to, on 127.0.0.1, with both its sessions: news and
 * push. It speaks the quote stand-in's frames (QuoteServer: authentication by frame 8000, the session
 * key of frame 2602, decryption), and then:
 * <ul>
 * <li>a request of frame 4200 subscribes its connection (the push session) to the pushes;</li>
 * <li>any other request asks for news: its data, UTF-8 lines key=value, asks for kind= (market,
 * stock or notice), code= (a stock's code) and count= (the most items); it is answered with the
 * items of stubs/data/news.txt that match all it gives, newest first, as text lines
 * id|kind|code|time|title;</li>
 * <li>an item added (addNews, or a line typed when it runs alone) is kept with the others and pushed
 * to each subscribed connection: a frame 4200 with package id 0 and the item as its text.</li>
 * </ul>
 * Alone: {@code java -cp target/classes:target/test-classes standin.NewsServer [port [data dir]]}
 */
public class NewsServer extends QuoteServer {
    public static final int PORT = 18091;
    private static final int PUSH_FRAME = 4200;
    private final List<String[]> items = Collections.synchronizedList(new ArrayList<String[]>());
    private final Set<Client> subscribed = Collections.synchronizedSet(new LinkedHashSet<Client>());

    public NewsServer(int port, File dataDir) throws IOException {
        super(port, dataDir);
        for (String line : Files.readAllLines(new File(dataDir, "news.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                items.add(line.split("\\|", -1));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        final NewsServer server = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("news stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT)
                + "; a line typed (id|kind|code|time|title) is pushed");
        Thread typed = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        server.addNews(line);
                    }
                } catch (IOException e) {
                    // no more input
                }
            }
        });
        typed.setDaemon(true);
        typed.start();
        server.accept();
    }

    /**
     * Keeps the item (id|kind|code|time|title) and pushes it to the subscribed connections.
     */
    public void addNews(String item) throws IOException {
        items.add(item.split("\\|", -1));
        PacketHead push = new PacketHead();
        push.setType(65536);
        push.setFrameId(PUSH_FRAME);
        List<Client> clients;
        synchronized (subscribed) {
            clients = new ArrayList<Client>(subscribed);
        }
        for (Client client : clients) {
            try {
                answer(client, push, 0, item + "\r\n", new byte[0]);
            } catch (IOException e) {
                subscribed.remove(client);
            }
        }
    }

    @Override
    void respond(Client client, PacketHead head, String textString, byte[] data) throws IOException {
        if (head.getFrameId() == PUSH_FRAME) {
            subscribed.add(client);
            return;
        }
        Map<String, String> asks = new HashMap<String, String>();
        parse(new String(data, StandardCharsets.UTF_8), asks);
        int count = asks.containsKey("count") ? Integer.parseInt(asks.get("count").trim()) : Integer.MAX_VALUE;
        StringBuilder answer = new StringBuilder();
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0 && count > 0; i--) {
                String[] item = items.get(i);
                if (matches(asks.get("kind"), item[1]) && matches(asks.get("code"), item[2])) {
                    answer.append(String.join("|", item)).append("\r\n");
                    count--;
                }
            }
        }
        answer(client, head, 0, answer.toString(), new byte[0]);
    }

    private static boolean matches(String asked, String value) {
        return asked == null || asked.trim().equals(value);
    }
}
