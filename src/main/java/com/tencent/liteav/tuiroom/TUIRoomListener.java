package com.tencent.liteav.tuiroom;

/**
 * Callbacks of the room for whoever hosts it, registered with TUIRoom.setListener.
 */
public interface TUIRoomListener {
}
