/*
 * Repeating timer callback: seconds count on each tick, then completion.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnIntervalListener {
   void onInterval(Long countSeconds);
   void onComplete();
}
