/*
 * Plain mutable holder for a chat room's id and display name, both null until set.
 */
package com.dramevik.chat.chatroom;

public class ChatRoom {
    private String roomId;
    private String name;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
