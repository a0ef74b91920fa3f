/*
 * Receives, on the registering thread, screenshot image data and permission-check requests.
 */
package com.plugin.zenvetix.androidssobserver;

public interface JavaSSHandler
{
    void onSSWasTaken(JavaImageData _result);
    void onCheckPermission();
}
