package com.example.vtion.lanzhanggui.interfaces;

/**
 * Carries one string back to the caller through setTitle.
 */
public interface InfoCallback {
    /**
     * Message returned to the calling unit
     */
    void setTitle(String info);
}
