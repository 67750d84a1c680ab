package com.renvatro.android.smartpanicsNG.domain;

/**
 * Posted on the EventBus when a push brings a new inbox message, so open screens refresh their
 * unread count.
 */
public class InboxMessageEvent {
}
