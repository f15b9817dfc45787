/*
 * Callback through which the avatar view reports a failed bitmap operation.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

interface CreateBitmapExceptionListener {
    void onOutOfMemoryException();
}
