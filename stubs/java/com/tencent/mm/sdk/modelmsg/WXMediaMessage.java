// Stand-in for the WeChat SDK's WXMediaMessage: a shared message (title, text, thumbnail, content).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
    }
}
