/*
 * Holds the fixed Modbus point addresses that the rest of the program reads and writes. They are
 * grouped into coil switches, four per-board calibration blocks, dialog and table points, IP and
 * port settings and clock fields, plus enums that map action, dialog, light and window kinds to
 * numeric codes. Most data points are a start address paired with a _LENGTH constant, so a caller
 * covers the range from start to start + length - 1. The four calibration blocks repeat one layout
 * at a stride of 113 addresses, so moving a field means moving it in every block.
 */
package com.valdevex.modbus.constant;

/**
 * All members are public static final primitives or enums, so the int values are inlined into
 * callers at compile time and a changed value needs every user recompiled.
 */
public class Address {

	/**********************地址段的开始数据段(线圈类型的远程地址：1开始)*******************************/
	// 连接
	public static final int ADDR_CONNECT_SWITCH = 1;
	// 总开关
	public static final int ADDR_MASTER_SWITCH = 3;
	// 校准
	public static final int ADDR_CAL_SWITCH = 4;
	// 计量
	public static final int ADDR_MEASURE_SWITCH = 5;
	//待机模式
	public static final int ADDR_DOCKING_MODE = 6;
	
	//校准模式
	public static final int ADDR_CAL_MODE = 7;
	
	// 芯片 时间，时间，时间
	public static final int ADDR_CALB1_ELAPSED_TIME = 50;
	/**
	 * Width of a whole board block: 7 + 12 + 12 + 12 + 20 + 20 + 20 = 103, so board 1 spans 50 to
	 * 152 and board 2 starts ten addresses later at 163.
	 */
	public static final int ADDR_CALB1_DATA_LENGTH = 103;
	/**
	 * Each field starts where the previous one ends: 50 + 7 = 57, which is the channel index start
	 * below.
	 */
	public static final int ADDR_CALB1_ELAPSED_TIME_LENGTH = 7;
	
	// 通道编号
	public static final int ADDR_CALB1_CHN_INDEX = 57;
	/**
	 * The chain continues: 57 + 12 = 69 for work mode, 69 + 12 = 81 for work type, 81 + 12 = 93
	 * for AD1, then AD2 at 113 and AD3 at 133.
	 */
	public static final int ADDR_CALB1_CHN_INDEX_LENGTH = 12;
	// 工作模式
	public static final int ADDR_CALB1_WORKMODE = 69;
	public static final int ADDR_CALB1_WORKMODE_LENGTH = 12;
	// 工作类型
	public static final int ADDR_CALB1_WORKTYPE = 81;
	public static final int ADDR_CALB1_WORKTYPE_LENGTH = 12;
	// AD1 流水号
	public static final int ADDR_CALB1_AD1 = 93;
	public static final int ADDR_CALB1_AD1_LENGTH = 20;
	// AD2 板号+模块号+批次号
	public static final int ADDR_CALB1_AD2 = 113;
	public static final int ADDR_CALB1_AD2_LENGTH = 20;
	// AD3 开始时间
	public static final int ADDR_CALB1_AD3 = 133;
	public static final int ADDR_CALB1_AD3_LENGTH = 20;
	
	/**
	 * Board titles lie outside the blocks at 900, 906, 912 and 918, each 6 long, so consecutive
	 * titles tile without gaps.
	 */
	public static final int ADDR_CALB1_DOT_TITLE = 900;
	public static final int ADDR_CALB1_DOT_TITLE_LENGTH = 6;
	
	// 芯片 时间，时间，时间
	public static final int ADDR_CALB2_ELAPSED_TIME = 163;
	/**
	 * Board 2 is board 1 shifted by 113 (163 - 50), and every field offset inside the block is the
	 * same.
	 */
	public static final int ADDR_CALB2_DATA_LENGTH = 103;
	public static final int ADDR_CALB2_ELAPSED_TIME_LENGTH = 7;
	
	// 通道编号
	public static final int ADDR_CALB2_CHN_INDEX = 170;
	public static final int ADDR_CALB2_CHN_INDEX_LENGTH = 12;
	// 工作模式
	public static final int ADDR_CALB2_WORKMODE = 182;
	public static final int ADDR_CALB2_WORKMODE_LENGTH = 12;
	// 工作类型
	public static final int ADDR_CALB2_WORKTYPE = 194;
	public static final int ADDR_CALB2_WORKTYPE_LENGTH = 12;
	// AD1 流水号
	public static final int ADDR_CALB2_AD1 = 206;
	public static final int ADDR_CALB2_AD1_LENGTH = 20;
	// AD2 板号+模块号+批次号
	public static final int ADDR_CALB2_AD2 = 226;
	public static final int ADDR_CALB2_AD2_LENGTH = 20;
	// AD3 开始时间
	public static final int ADDR_CALB2_AD3 = 246;
	public static final int ADDR_CALB2_AD3_LENGTH = 20;
	
	public static final int ADDR_CALB2_DOT_TITLE = 906;
	public static final int ADDR_CALB2_DOT_TITLE_LENGTH = 6;
	
	// 芯片 时间，时间，时间
	public static final int ADDR_CALB3_ELAPSED_TIME = 276;
	/**
	 * Board 3 starts at 163 + 113 = 276, and its AD3 field ends at 359 + 20 - 1 = 378; boards 3
	 * and 4 define no DATA_LENGTH of their own.
	 */
	public static final int ADDR_CALB3_ELAPSED_TIME_LENGTH = 7;
	
	// 通道编号
	public static final int ADDR_CALB3_CHN_INDEX = 283;
	public static final int ADDR_CALB3_CHN_INDEX_LENGTH = 12;
	// 工作模式
	public static final int ADDR_CALB3_WORKMODE = 295;
	public static final int ADDR_CALB3_WORKMODE_LENGTH = 12;
	// 工作类型
	public static final int ADDR_CALB3_WORKTYPE = 307;
	public static final int ADDR_CALB3_WORKTYPE_LENGTH = 12;
	// AD1 流水号
	public static final int ADDR_CALB3_AD1 = 319;
	public static final int ADDR_CALB3_AD1_LENGTH = 20;
	// AD2 板号+模块号+批次号
	public static final int ADDR_CALB3_AD2 = 339;
	public static final int ADDR_CALB3_AD2_LENGTH = 20;
	// AD3 开始时间
	public static final int ADDR_CALB3_AD3 = 359;
	public static final int ADDR_CALB3_AD3_LENGTH = 20;
	
	public static final int ADDR_CALB3_DOT_TITLE = 912;
	public static final int ADDR_CALB3_DOT_TITLE_LENGTH = 6;
	
	// 芯片 时间，时间，时间
	public static final int ADDR_CALB4_ELAPSED_TIME = 389;
	/**
	 * Board 4 starts at 276 + 113 = 389, and its AD3 field ends at 472 + 20 - 1 = 491.
	 */
	public static final int ADDR_CALB4_ELAPSED_TIME_LENGTH = 7;
	
	// 通道编号
	public static final int ADDR_CALB4_CHN_INDEX = 396;
	public static final int ADDR_CALB4_CHN_INDEX_LENGTH = 12;
	// 工作模式
	public static final int ADDR_CALB4_WORKMODE = 408;
	public static final int ADDR_CALB4_WORKMODE_LENGTH = 12;
	// 工作类型
	public static final int ADDR_CALB4_WORKTYPE = 420;
	public static final int ADDR_CALB4_WORKTYPE_LENGTH = 12;
	// AD1 流水号
	public static final int ADDR_CALB4_AD1 = 432;
	public static final int ADDR_CALB4_AD1_LENGTH = 20;
	// AD2 板号+模块号+批次号
	public static final int ADDR_CALB4_AD2 = 452;
	public static final int ADDR_CALB4_AD2_LENGTH = 20;
	// AD3 开始时间
	public static final int ADDR_CALB4_AD3 = 472;
	public static final int ADDR_CALB4_AD3_LENGTH = 20;
	
	public static final int ADDR_CALB4_DOT_TITLE = 918;
	public static final int ADDR_CALB4_DOT_TITLE_LENGTH = 6;

	// 第一个通道
	public static final int ADDR_CHN_FIRST = 1001;
	// 通道所占位大小
	public static final int ADDR_CHN_OFFSET = 1;
	
	/**********************地址段的开始数据段(位类型的远程地址：500开始)*******************************/
	//小提示窗口
	public static final int ADDR_SMALL_DIALOG_OPEN = 500;
	//大提示窗口
	public static final int ADDR_BIG_DIALOG_OPEN = 501;
	//详细的编辑菜单窗口
	public static final int ADDR_CALB1_HIDDEN_DIALOG_OPEN = 505;
	public static final int ADDR_CALB2_HIDDEN_DIALOG_OPEN = 506;
	public static final int ADDR_CALB_BIG_HIDDEN_DIALOG_OPEN = 507;
	/**
	 * Each hidden-dialog flag above is a single point, so this length of 1 applies to 505, 506 and
	 * 507 alike.
	 */
	public static final int ADDR_CALB_HIDDEN_LENGTH = 1;

	//具体数据内容
	public static final int ADDR_DIALOG_CONTENT = 650;
	/**
	 * Dialog text occupies the 20 addresses 650 to 669.
	 */
	public static final int ADDR_DIALOG_CONTENT_LENGTH = 20;
	
	
	/**********************地址段的开始数据段(位线圈的远程地址：2000开始)*******************************/
	//	校准各启停标识位
	public static final int ADDR_CAL_BOARD_HIDDEN_EVENT = 2204;
	public static final int ADDR_CLEAR_ACTION_SIGN_EVENT = 2206;
	
	//通道自动增长点位
	public static final int ADDR_SCREEN_AUTO_INCRCREMENT = 6010;
	public static final int ADDR_SCREEN_AUTO_INCRCREMENT_LENGTH = 1;
	public static final int ADDR_SYS_AUTO_INCRCREMENT = 6014;
	public static final int ADDR_SYS_AUTO_INCRCREMENT_LENGTH = 1;
	public static final int ADDR_SYS_MAX_INCRCREMENT = 6018;
	public static final int ADDR_SYS_INCRCREMENT_OFFSET = 6022;
	/**
	 * Each auto-increment value is a one-address point, and the four points sit 4 apart (6010,
	 * 6014, 6018, 6022).
	 */
	public static final int ADDR_SYS_INCRCREMENT_OFFSET_LENGTH = 1;
	
	//时间
	public static final int ADDR_YEAR = 9022;
	/**
	 * Clock fields run backwards: second at 9017 up to year at 9022, so a six-address read from
	 * 9017 returns second, minute, hour, day, month, year in that order.
	 */
	public static final int ADDR_MONTH = 9021;
	public static final int ADDR_DAY = 9020;
	public static final int ADDR_HOUR = 9019;
	public static final int ADDR_MINUTE = 9018;
	public static final int ADDR_SECOND = 9017;
	
	//表格数据历史
	public static final int ADDR_METER_TABLE_COLUMN_START = 2490;
	/**
	 * The table column area starts at 2490 and spans 120 addresses, ending at 2609.
	 */
	public static final int ADDR_METER_TABLE_COLUMN_LENGTH = 120;
	public static final int ADDR_TABLE_COLUMN1_LENGTH = 10;
	public static final int ADDR_TABLE_COLUMN2_LENGTH = 50;	
	public static final int ADDR_TABLE_COLUMN3_LENGTH = 30;
	
	//最大的长按值
	public static final int ADDR_MAX_LONG_PRESS_COUNT = 2027;
	//标题内容
	public static final int ADDR_METER_TABLE_POSTION_TITLE = 2480;
	/**
	 * The title occupies 2480 to 2499.
	 */
	public static final int ADDR_METER_TABLE_POSTION_TITLE_LENGTH = 20;
	//表格触发写入
	public static final int ADDR_METER_TABLE_WRITE_TRIGGER = 2490;
	//表格数据清除
	public static final int ADDR_METER_TABLE_CLEAR_DATA = 2500;
	
	public static final int ADDR_METER_TABLE_HISTORY = 3480;
	//顶层菜单的监听count
	public static final int ADDR_ACTION_LISTEN_POSITION = 30;
	//通道驱动的监听的count
	public static final int ADDR_LISTEN_DRIVER_POSITION = 35;
	//底层通道的监听position
	public static final int ADDR_CHANNEL_LISTEN_POSITION = 990;
	
	//表格清除点位
	public static final int ADDR_TABLE_DATA_CLEAR = 9026;
	
	//设置DeviceCore的IP，每个字的高字节表示端口号的1~4，每个字的低字节表示端口号5~8
	public static final int ADDR_SET_DEVICE_CORE_IP = 740;
	/**
	 * Each peer has a port point and an IP block 10 addresses apart (730/740, 800/810, 870/880),
	 * and the three peers are spaced 70 apart; each IP block is 10 addresses long.
	 */
	public static final int ADDR_SET_DEVICE_CORE_IP_LENGTH = 10;
	//设置CalCore的IP，每个字的高字节表示端口号的1~4，每个字的低字节表示端口号5~8
	public static final int ADDR_SET_CAL_CORE_IP = 810;
	public static final int ADDR_SET_CAL_CORE_IP_LENGTH = 10;
	//设置KeysightCore的IP，每个字的高字节表示端口号的1~4，每个字的低字节表示端口号5~8
	public static final int ADDR_SET_KEYSIGHT_IP = 880;
	public static final int ADDR_SET_KEYSIGHT_IP_LENGTH = 10;
	//设置DeviceCore的端口号，共两位，可合并同一字
	public static final int ADDR_SET_DEVICE_CORE_WINDOW = 730;
	//设置CalCore的端口号，共两位，可合并同一字
	public static final int ADDR_SET_CAL_CORE_WINDOW = 800;
	//设置KeysightCore的端口号，共两位，可合并同一字
	public static final int ADDR_SET_KEYSIGHT_WINDOW = 870;
	
	//顶级界面的逻辑通道自动扫描
	public static final int ADDR_LOGIC_CHANNEL_SCAN = 34;
	//逻辑通道各自的扫描状态，0未开启，1扫描中
	public static final int ADDR_LOGIC1_AUTO_SCAN = 900;
	/**
	 * One scan flag per logic channel, consecutive, so channel n uses 899 + n (channel 3 gives
	 * 902).
	 */
	public static final int ADDR_LOGIC2_AUTO_SCAN = 901;
	public static final int ADDR_LOGIC3_AUTO_SCAN = 902;
	public static final int ADDR_LOGIC4_AUTO_SCAN = 903;
	
	//一键通道清空默认状态，主要是给KeepPress按键用
	public static final int ADDR_RESET_ALL_CHN_BYTE = 2000;
	public static final int ADDR_RESET_ALL_CHN_STATE = 2008;
	public static final int ADDR_RESET_CHN_CLICK = 2200;

	//通道线程状态变更时，刷新颜色的position
	public static final int ADDR_CHN_UPDATE_COLOR = 38;

	//写计量表格数据流
	public static final int ADDR_WRITE_MEASURE_TABLE = 4500;
	//单个计量表格写入
	public static final int ADDR_LONE_WRITE_MEASURE_TABLE = 4507;
	//写结束标识
	public static final int ADDR_TABLE_ROWS_SEND_END_SIGN = 4550;
	//写计量表格总数
	public static final int ADDR_MEASURE_TABLE_COUNT = 6990;
	
	//动作，目前包括连接，断开，校准等
	public enum ActionItem {
        /**
         * Codes are explicit and not contiguous: no constant uses 2, and NONE holds 0.
         */
        NONE(0),
        CONNECT(1),
		MASTER_SWITCH(3),
		CHANNEL_TITLE(4),
        CAL(5),
		MEASURE(6),
		STOP(7),
        DEVICE_CORE_IP(8),
		CHANNEL(9),
		TABLE_RETURN(10),
		CAL_CORE_IP(11),
		KEYSIGHT_IP(12),
		DOCKING_MODE(13),
		CAL_MODE(14),
		KEEP_PRESS(15);
		
		ActionItem(int code){
			this.code=code;
		}
		
		/**
		 * Package-visible and mutable, so code in this package can change it directly as well as
		 * through setCode.
		 */
		int code;
		public int getCode() {
			return code;
		}

		/**
		 * Enum constants are single shared instances, so this changes the code for the whole
		 * program; get then matches the new value, and if two items end up with one code, get
		 * returns the one declared first.
		 */
		public void setCode(int code) {
			this.code = code;
		}
		
		/**
		 * Linear scan over a fresh values() array in declaration order; an unmatched code falls
		 * through to NONE, e.g. get(2) returns NONE because no item carries 2.
		 */
		public static ActionItem get(int code){
			for(ActionItem item : ActionItem.values())
				if(item.getCode() == code)
					return item;
			return NONE;
		}
	};
	
	//弹窗的状态分类
	public enum DialogType{
		/**
		 * Numbers are explicit and sparse, and no reverse lookup exists here, so callers use
		 * getNum.
		 */
		CONNECT_SUCCESS(18),
		CONNECT_FAIL(19),
		OPERATION_FAIL(31),
		MESSAGE_EDIT(34),
		SETIP_SUCCESS(35),
		SETIP_FAIL(37),
		HIDDEN(41);
		
		DialogType(int num){
			this.setNum(num);
		}

		private int num;
		
		public int getNum() {
			return num;
		}
		
		public void setNum(int num) {
			this.num = num;
		}
	};
	
	//指示灯
	public enum Light {
		/**
		 * Numbers run 1 to 6 in order, so CALBOARDTEMPn has number n + 2 (CALBOARDTEMP3 gives 5).
		 */
		CONNECT(1),	
		KEYSIGHT(2),
		CALBOARDTEMP1(3),
		CALBOARDTEMP2(4),
		CALBOARDTEMP3(5),
		CALBOARDTEMP4(6);
				
		Light(int num){
			this.setNum(num);
		}
		private int num;
		
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
	}
	
	//窗口类型
	public enum WindowType {
		/**
		 * Single constant, whose number is 32.
		 */
		METER_TABLE(32);
	
		WindowType(int num){
			this.setNum(num);
		}
		private int num;
		
		public int getNum() {
			return num;
		}
	
		public void setNum(int num) {
			this.num = num;
		}
	}
	
}
