/*
 * Mutable record of one data point: calibration type, channel name, mode, point value, meter and
 * da readings, and total time spent, plus an id that is only set separately. It is cloneable, so a
 * point can be copied and then changed without touching the original object's fields.
 */
package com.valdevex.modbus.model;

import com.valdevex.modbus.constant.Environment;

public class DataDot implements Cloneable {
  private int id;
  private String channelName;
  private Environment.CalType calType;
  private String calMode;
  private Double calDot;
  private Double meter;
  private Double da;
  private long timeTotalSpend;

  public DataDot() {

  }

  /**
   * The id is not a constructor argument, so it stays 0 until setId is called.
   */
  public DataDot(Environment.CalType calType, String channelName, String calMode, Double calDot, Double meter,
      Double da, long timeTotalSpend) {
    this.calType = calType;
    this.channelName = channelName;
    this.calMode = calMode;
    this.calDot = calDot;
    this.meter = meter;
    this.da = da;
    this.timeTotalSpend = timeTotalSpend;
  }

  public String getCalMode() {
    return calMode;
  }

  public void setCalMode(String calMode) {
    this.calMode = calMode;
  }

  public long getTimeTotalSpend() {
    return timeTotalSpend;
  }

  public void setTimeTotalSpend(long timeTotalSpend) {
    this.timeTotalSpend = timeTotalSpend;
  }

  /**
   * Shallow copy through Object.clone; the copy shares the same Double, String and enum
   * references, which are immutable types, so changing a field on one object leaves the other
   * unchanged.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      // The fallback gives back an empty DataDot rather than a copy of this one.
      return new DataDot();
    }
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public Environment.CalType getCalType() {
    return calType;
  }

  public void setCalType(Environment.CalType calType) {
    this.calType = calType;
  }

  public Double getCalDot() {
    return calDot;
  }

  public void setCalDot(Double calDot) {
    this.calDot = calDot;
  }

  public Double getMeter() {
    return meter;
  }

  public void setMeter(Double meter) {
    this.meter = meter;
  }

  public Double getDa() {
    return da;
  }

  public void setDa(Double da) {
    this.da = da;
  }

}
