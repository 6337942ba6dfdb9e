/*
 * Contract of fourteen device operations with no result: connecting, switching modes, calibrating,
 * measuring, stopping, setting three IP addresses, listening by channel or driver index, and
 * pressing; each may throw any exception.
 */
package com.valdevex.modbus.service;

public interface ActionService {

  void connectDevice() throws Exception;

  void closeMasterSwitch() throws Exception;

  void openCalMode() throws Exception;

  void openDockMode() throws Exception;

  void calibrate() throws Exception;

  void measure() throws Exception;

  void stopWork() throws Exception;

  void setDeviceCoreIp(String ip) throws Exception;

  void setCalCoreIp(String ip) throws Exception;

  void setKeySightIp(String ip) throws Exception;

  void listenChannel(int index) throws Exception;

  void exitMeasureTable() throws Exception;

  void listenDriver(int index) throws Exception;

  void keepPress() throws Exception;

}
