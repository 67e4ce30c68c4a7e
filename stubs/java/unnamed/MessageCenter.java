package unnamed;

/**
 * Stand-in for the push service's message centre, which knows of messages that have come and are
 * not read yet. No push service reaches this app here, so it never has a new message.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();

    public static MessageCenter getInstance() {
        return instance;
    }

    public boolean hasNewMessage() {
        return false;
    }
}
