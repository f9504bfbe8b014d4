/*
 * Stand-in for the Facebook SDK's sharer: its success result is plain.
 */
package com.facebook.share;

public interface Sharer {
    /**
     * It carries no post id, unlike the SDK's result.
     */
    final class Result {
    }
}
