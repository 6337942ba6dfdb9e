/*
 * Callback interface whose one method receives an Address.ActionItem and may throw any exception.
 */
package com.valdevex.modbus.listener;

import com.valdevex.modbus.constant.Address;

public interface ActionListener {
  void triggerActionChanged(Address.ActionItem actionItem) throws Exception;
}
