package com.evtanix.android.component.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The message server's list of messages, as JSON: {"messages":[{"content":"..."}, ...]}.
 */
public class PushMessageList {

    /**
     * @return the messages of the answer, or null when there is no answer
     */
    public static MessageResult parseJsonString(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        MessageResult result = new MessageResult();
        JSONArray messages = new JSONObject(json).optJSONArray("messages");
        if (messages != null) {
            result.messages = new ArrayList<MessageItem>();
            for (int i = 0; i < messages.length(); i++) {
                result.messages.add(new MessageItem(messages.getJSONObject(i).optString("content")));
            }
        }
        return result;
    }

    public static class MessageResult {
        private ArrayList<MessageItem> messages;

        /**
         * @return the messages, or null when the answer has no list
         */
        public ArrayList<MessageItem> getMessages() {
            return messages;
        }
    }

    /**
     * One message; it travels in a Bundle to the message page.
     */
    public static class MessageItem implements Serializable {
        private final String content;

        MessageItem(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
