/*
 * Holds the program-wide settings for communication retries and polling, table page sizes and
 * table operation codes, along with enums for calibration mode, calibration type, light state,
 * home screen buttons, send format and test state. Only CalType has behaviour: it turns its
 * constants into Chinese display labels.
 */
package com.valdevex.modbus.constant;

public class Environment {
	
	/**********************通信设置*******************************/
	
	//启动通信后，若不能正常链路，可设定通信初始化值的增幅
	public static final int COMM_INCREMENT_OFFSET = 10;
	//通信初始值的增幅最大范围
	public static final int COMM_INCREMENT_MAX = 100;
	//线程启动，轮询或结束循环间隔，单位：秒
	public static final int COMM_SECOND_TIME = 5;
	
	//监听动作间隔时间
	public static final int LISTEN_ACTION_TIME = 250;
	
	//每屏最大校准点位表行数
	public static final int CAL_TABLE_MAX_LINE = 25;
	//每屏最大计量点位表行数
	public static final int METER_TABLE_MAX_LINE = 30;
	
	//表格选中后操作
	public static final int TABLE_OPERATE_EDIT = 1;//编辑
	/**
	 * Edit is 1 and delete is 2; zero matches neither.
	 */
	public static final int TABLE_OPERATE_DELETE = 2;//删除
	
	//校准模式
	public enum CalMode{
		SLEEP,
		CC,
		CV,
		DC//恒功率
	};
	
	//校准类型（校准/计量）
	public enum CalType{
		CAL,
		MEASURE;
		
		@Override
		public String toString() {
			// Printing or concatenating a CalType shows 校准 or 计量, while name() still returns CAL
			// or MEASURE.
			switch(this){
			case CAL: return "校准";
			case MEASURE: return "计量";
			default: return name();
			}
		};
		
		/**
		 * Same mapping as toString with 点 appended, e.g. CAL gives 校准点.
		 */
		public String getTitle() {
			switch(this){
			case CAL: return "校准点";
			case MEASURE: return "计量点";
			default: return name();
			}
		}
	};
	
	//点亮状态
	public enum LightState{
		OFF,
		ON
	};
	
	//主页按钮
	public enum ScreenButton {
		MASTER_SWITCH,
		DOCKING,
		CAL,
		MEASURE
	};
	
	//数据发送类型
	public enum SendType {
		INT,//对单个寄存器或线圈写出
		UNICODE,//对多个字写出
		ASCII//对多个字写出
	};
	
	//测试状态
	public enum TestState {
		NONE,
		DOCKING,
		ALREADY,
		RUNNING,
		PASS,
		FAIL
	};
}
