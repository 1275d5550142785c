/*
 * Single-method callback interface that hands one value of type T to its receiver.
 */
package com.zenritec.anything.ui.camera;

public interface Consumer<T> {
    public void accept(T byteStream);
}
