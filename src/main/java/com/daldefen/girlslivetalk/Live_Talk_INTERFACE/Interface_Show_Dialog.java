/*
 * Defines a no-argument callback that asks the implementer to show a dialog.
 */
package com.daldefen.girlslivetalk.Live_Talk_INTERFACE;

public interface Interface_Show_Dialog {
    void showDialog();
}
