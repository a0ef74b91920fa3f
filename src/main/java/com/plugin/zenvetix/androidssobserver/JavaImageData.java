/*
 * Holds the encoded image bytes handed to the screenshot handler.
 */
package com.plugin.zenvetix.androidssobserver;

public class JavaImageData
{
    public JavaImageData(byte[] _buffer)
    {
        Buffer = _buffer;
    }

    public byte[] Buffer;
}
