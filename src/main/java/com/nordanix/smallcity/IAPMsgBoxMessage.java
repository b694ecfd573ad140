/*
 * Plain holder for a message box's title, message and button text; the constructor overwrites the
 * empty-string defaults.
 */
package com.nordanix.smallcity;

class IAPMsgBoxMessage {
    public IAPMsgBoxMessage(String title, String message, String ok) {
        this.message = message;
        this.title = title;
        this.ok = ok;
    }
    
    public String message = "";
    public String title = "";
    public String ok = "";
}
