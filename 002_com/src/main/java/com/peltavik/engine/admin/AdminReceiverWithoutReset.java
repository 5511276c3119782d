/*
 * Concrete admin receiver, chosen when its component is explicitly enabled.
 */
package com.peltavik.engine.admin;

public class AdminReceiverWithoutReset extends AdminReceiver {
}
