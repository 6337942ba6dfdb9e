/*
 * Mutable pair of a channel index and its test state, with a natural order set by index alone.
 */
package com.valdevex.modbus.model;

import com.valdevex.modbus.constant.Environment;

public class Channel implements Comparable<Channel> {
  private int index;
  private Environment.TestState testState;

  public Channel(int index, Environment.TestState testState) {
    this.index = index;
    this.testState = testState;
  }
  
  public int getIndex() {
    return index;
  }
  public void setIndex(int index) {
    this.index = index;
  }
  public Environment.TestState getTestState() {
    return testState;
  }
  public void setTestState(Environment.TestState testState) {
    this.testState = testState;
  } 
  
  @Override
  public int compareTo(Channel chn) {
    // Ascending by index, ignoring test state; channels 2 and 5 compare as 2 - 5 = -3, so 2 sorts
    // first.
    return this.index - chn.index;
  }

}
