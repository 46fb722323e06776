package com.dramevik.chat.main.reminder;

/**
 * Keeps the number of unread chat messages that the recent-contacts lists report.
 */
public class ReminderManager {

    private static final ReminderManager instance = new ReminderManager();

    private int systemUnreadCount;

    public static ReminderManager getInstance() {
        return instance;
    }

    public void setSystemUnreadCount(int unreadCount) {
        this.systemUnreadCount = unreadCount;
    }

    public int getSystemUnreadCount() {
        return systemUnreadCount;
    }
}
