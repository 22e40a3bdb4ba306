/*
 * Wraps one value, fixed at construction, so each published result is a distinct object.
 */
package com.example.vtion.lanzhanggui.install;

/**
 * One result published through LiveData: the content it carries.
 */
public class Event<T> {

    private final T mContent;

    public Event(T content) {
        mContent = content;
    }
}
