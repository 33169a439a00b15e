/*
 * Gives a page the JSON string its host holds for the given class.
 */
package com.brirotix.volumebutler.interfaces;

/**
 * The watch's MainActivity as its pages see it: the JSON the phone sent for a page.
 */
public interface WearActivityCallback {
    String getJsonForClass(Class<?> clazz);
}
