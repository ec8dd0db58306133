// Stand-in for Umeng push's UMessage: the fields of a pushed message that the app reads.
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
}
