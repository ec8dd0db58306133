/*
 * Receives click, delete and top actions on a list item, identified by its position.
 */
package com.lab.web.listener;

public interface OnItemActionListener {
    void OnItemClick(int position);

    void OnItemDelete(int position);
    void OnItemTop(int position);
}
