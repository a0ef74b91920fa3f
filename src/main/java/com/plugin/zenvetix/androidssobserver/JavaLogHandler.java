/*
 * Receives debug text from the bridge's callbacks, one message per call.
 */
package com.plugin.zenvetix.androidssobserver;

public interface JavaLogHandler
{
    void logMessage(String _message);
}
