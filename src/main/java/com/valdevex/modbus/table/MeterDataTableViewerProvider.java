/*
 * Sends one row of meter calibration data to the screen: refreshData casts its argument to
 * MeterData, passes it to the ScreenService stored by init, then calls triggerTable with this
 * provider and finally calls CommonUtil.sleep(200).
 */
package com.valdevex.modbus.table;

import com.valdevex.modbus.constant.Environment;
import com.valdevex.modbus.util.CommonUtil;

public class MeterDataTableViewerProvider extends BaseTableViewerProvider {
  
  public static class MeterData {
    public Environment.CalMode calMode;// 校准模式
    public String pole;// 测试点位
    public double meterDot;// 表验点
    public double value;// 校准值
    public double valueOffset;// 校准偏差值
    public double adc;// ADC
    public double adcOffset;// ADC偏差
    public String errorMsg;// 错误信息
    public String result;// 测试结果
    
    public MeterData() {}

    /**
     * meterDot arrives as an int and is widened to double, so a fractional point can only be set
     * by writing the public field directly.
     */
    public MeterData(Environment.CalMode calMode, String pole, int meterDot, double value, double valueOffset, double adc, double adcOffset, String errorMsg, String result) {
      this.calMode = calMode;
      this.pole = pole;
      this.meterDot = meterDot;
      this.value = value;
      this.valueOffset = valueOffset;
      this.adc = adc;
      this.adcOffset = adcOffset;
      this.errorMsg = errorMsg;
      this.result = result;
    }

  }

  @Override
  public void refreshData(Object data) throws Exception {
    // Null input is ignored; an argument of any type other than MeterData fails the cast with
    // ClassCastException.
    if(data == null) {
      return;
    }
    MeterData meterData = (MeterData) data;
    screenService.showMeterDataTable(meterData);
    screenService.triggerTable(this);
    // Each call blocks its caller here after both screen calls have returned.
    CommonUtil.sleep(200);
  }

}
