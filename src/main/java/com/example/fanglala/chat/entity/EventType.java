package com.example.fanglala.chat.entity;

/**
 * What a chat Event tells its subscribers.
 */
public enum EventType {
    createConversation
}
