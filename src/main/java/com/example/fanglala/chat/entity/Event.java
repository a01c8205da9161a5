package com.example.fanglala.chat.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * A chat event posted on EventBus, such as a conversation that was just created.
 */
public class Event {

    private EventType type;
    private Conversation conversation;

    public static class Builder {

        private final Event event = new Event();

        public Builder setType(EventType type) {
            event.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            event.conversation = conversation;
            return this;
        }

        public Event build() {
            return event;
        }
    }
}
