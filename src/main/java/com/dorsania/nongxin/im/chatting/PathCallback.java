/*
 * Single-method callback that hands a selected path string to its implementer.
 */
package com.dorsania.nongxin.im.chatting;

public abstract interface PathCallback {
    public abstract void onPathSelected(String path);
}
