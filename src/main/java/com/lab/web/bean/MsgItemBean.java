package com.lab.web.bean;

/**
 * A menu row: icon, text, and whether it shows the "more" mark.
 */
public class MsgItemBean {
    /**
     * There are no setters or constructor arguments. The fields keep 0, null and false unless
     * filled by reflection.
     */
    private int iconId;
    private String itemText;
    private boolean moreMsg;

    public int getIconId() {
        return iconId;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isMoreMsg() {
        return moreMsg;
    }
}
