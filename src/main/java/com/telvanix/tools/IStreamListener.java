/*
 * Callback interface whose single method, counterChanged, receives an integer progress value.
 */
package com.telvanix.tools;

public interface IStreamListener {
    public void counterChanged(int progress);
}
