/*
 * Callbacks for outbound and inbound call states; inbound ringing also passes the caller's phone
 * number.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnVirtualCallListener {
    void onOutboundConnect();
    void onOutboundRing();
    void onOutboundHangup();
    void onInboundConnect();
    void onInboundRing(String phone);
}
