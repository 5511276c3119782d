/*
 * Concrete admin receiver, chosen unless the variant without reset is enabled.
 */
package com.peltavik.engine.admin;

public class AdminReceiverWithReset extends AdminReceiver {
}
