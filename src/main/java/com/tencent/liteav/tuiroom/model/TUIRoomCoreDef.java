package com.tencent.liteav.tuiroom.model;

/**
 * Definitions of the room core.
 */
public class TUIRoomCoreDef {

    /**
     * 发言模式
     */
    public enum SpeechMode {
        /** 自由发言：成员进房即可发言 */
        FREE_SPEECH
    }
}
