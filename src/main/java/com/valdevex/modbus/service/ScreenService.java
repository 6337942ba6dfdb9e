/*
 * Drives a screen panel over Modbus TCP: each method reads or writes holding registers or coils at
 * fixed Address constants through one ModbusTcpService built on the socket given to the
 * constructor. Screen input arrives by polling. listenActionItems reads the action register on a
 * timer, writes NONE back, and passes the action to every registered ActionListener;
 * triggerActionListener installs the listener that routes each action to an ActionService. Several
 * commands are pulses: a coil is written true, the thread sleeps, then the coil is written false.
 * Before a calibration data dot is shown, hiddenCalBoardData coordinates the hide registers for
 * boards 1 and 2 and a combined one. init resets the screen and starts polling, while the
 * heartbeat is started separately by sendHeartData.
 */
package com.valdevex.modbus.service;

import com.valdevex.modbus.constant.Address;
import com.valdevex.modbus.constant.Address.ActionItem;
import com.valdevex.modbus.constant.Address.DialogType;
import com.valdevex.modbus.constant.Address.Light;
import com.valdevex.modbus.constant.Address.WindowType;
import com.valdevex.modbus.constant.Environment;
import com.valdevex.modbus.constant.Environment.CalType;
import com.valdevex.modbus.constant.Environment.LightState;
import com.valdevex.modbus.constant.Environment.ScreenButton;
import com.valdevex.modbus.constant.Environment.TestState;
import com.valdevex.modbus.listener.ActionListener;
import com.valdevex.modbus.model.Channel;
import com.valdevex.modbus.model.DataDot;
import com.valdevex.modbus.table.BaseTableViewerProvider;
import com.valdevex.modbus.table.MeterDataTableViewerProvider;
import com.valdevex.modbus.table.MeterDataTableViewerProvider.MeterData;
import com.valdevex.modbus.table.ShowTableViewer;
import com.valdevex.modbus.util.CommonUtil;
import com.nltecklib.protocol.modbus.tcp.ModbusTcpMaster;
import com.valdevex.modbus.constant.Environment.SendType;
import com.nltecklib.protocol.modbus.tcp.service.ModbusTcpService;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 屏幕数据访问服务
 */
public class ScreenService {

	/**
	 * Sole channel to the screen, created in the constructor; every read and write in this class
	 * goes through it, including those run on the scheduler threads started by sendHeartData and
	 * listenActionItems.
	 */
	private ModbusTcpService modbusTcpService;
	
	/**
	 * Created lazily on the first keepPressBefore call and reused afterwards; until then it is
	 * null, and setMeterDataTableViewer passes whatever it holds.
	 */
	private MeterDataTableViewerProvider  meterDataTableViewerProvider;

	/**
	 * A copy-on-write list, so the polling thread iterates a snapshot while other threads add or
	 * clear listeners without a ConcurrentModificationException.
	 */
	private List<ActionListener> actionListeners = new CopyOnWriteArrayList<ActionListener>();

	/**
	 * Board numbers 1 to 4 select per-board register groups; only boards 1 and 2 have their own
	 * hide register.
	 */
	private final int CAL_BOARD1 = 1;
	
	private final int CAL_BOARD2 = 2;
	
	private final int CAL_BOARD3 = 3;
	
	private final int CAL_BOARD4 = 4;
	
	/**
	 * Pseudo board number that selects the shared hide register written when both boards 1 and 2
	 * would be hidden at once.
	 */
	private final int CAL_BOARD_LONG_HIDDEN = 5;
	
	/**
	 * Any IOException from wrapping the socket in a ModbusTcpMaster reaches the caller, and no
	 * service object is built.
	 */
	public ScreenService(Socket socket) throws IOException {
		this.modbusTcpService = new ModbusTcpService();
		this.modbusTcpService.setModbusTcpMaster(new ModbusTcpMaster(socket));
	}
	
	/**
	 * 读取动作地址状态
	 * @return 动作值
	 * @throws Exception 异常
	 */
	public String readActionItemState() throws Exception {
		// Reads one holding register and returns the service's string form of it;
		// listenActionItems parses this as an ActionItem number.
		return modbusTcpService.readHoldRegister(Address.ADDR_ACTION_LISTEN_POSITION, 1, "读取动作状态");
	}
	
	/**
	 * 读取设备主控板IP地址
	 * @return 设备主控板IP地址
	 * @throws Exception
	 */
	public String readDeviceCoreIPAddress() throws Exception {
		// Reads ADDR_SET_DEVICE_CORE_IP_LENGTH registers as ASCII text; the action listener passes
		// the result to ActionService.setDeviceCoreIp.
		return modbusTcpService.readHoldRegisterAscii(Address.ADDR_SET_DEVICE_CORE_IP, Address.ADDR_SET_DEVICE_CORE_IP_LENGTH, "读取设备主控IP地址");
	}
	
	/**
	 * 读取校准主控板ip地址
	 * @return 校准主控板地址
	 */
	public String readCalCoreIPAddress() throws Exception {
		return modbusTcpService.readHoldRegisterAscii(Address.ADDR_SET_CAL_CORE_IP, Address.ADDR_SET_CAL_CORE_IP_LENGTH, "读取校准主控IP地址");
	}
	
	/**
	 * 读取万用表板ip地址
	 * @return 万用表板地址
	 */
	public String readKeySightIPAddress() throws Exception {
		return modbusTcpService.readHoldRegisterAscii(Address.ADDR_SET_KEYSIGHT_IP, Address.ADDR_SET_KEYSIGHT_IP_LENGTH, "读取万用表IP地址");
	}
	
	/**
	 * 重置点击通道标识
	 * @param channelIndex 
	 * @throws Exception 异常
	 */
	public void resetChannelSign(int channelIndex) throws Exception {
		// Channel numbers here are 1-based: channel 1 maps to ADDR_CHN_FIRST and channel n to
		// ADDR_CHN_FIRST + (n - 1) * ADDR_CHN_OFFSET. setChannelState computes the same address
		// without the minus one.
		modbusTcpService.WriteSingleCoil(Address.ADDR_CHN_FIRST + Address.ADDR_CHN_OFFSET * (channelIndex - 1), 
				false, 
				"重置点击通道标识");
	}

	/**
	 * 重置全部通道被选中标识
	 * @param open
	 * @throws Exception
	 */
	public void resetAllChnSign(boolean open) throws Exception {
		modbusTcpService.WriteSingleCoil(Address.ADDR_RESET_ALL_CHN_BYTE, open, "复位全部被选中的通道");	
	} 
	
	/**
	 * 重置被选中的通道标识
	 * @throws Exception
	 */
	public void resetSelectChnSign(int time) throws Exception {
		// Pulse: the reset coil stays true for the given number of milliseconds handed to
		// CommonUtil.sleep before it is cleared, blocking the calling thread for that long.
		resetAllChnSign(true);
		CommonUtil.sleep(time);
		resetAllChnSign(false);
	}
	
	/**
	 * 重置所有通道状态
	 * @param state TestState
	 * @throws Exception
	 */
	public void resetAllChnState(TestState state) throws Exception {
		// The colour register is written before the reset coil is pulsed, so the screen holds the
		// target colour when the coil goes true; the coil is held for 500 ms, then cleared.
		setBatchChnColor(state);
		modbusTcpService.WriteSingleCoil(Address.ADDR_RESET_ALL_CHN_STATE, 
								true, 
								"开启复位全部通道状态颜色，color:" + state.name());	
		CommonUtil.sleep(500);
		modbusTcpService.WriteSingleCoil(Address.ADDR_RESET_ALL_CHN_STATE, 
				false, 
				"关闭复位全部通道状态颜色，color:" + state.name());	
		
	}
	
	/**
	 * 触发动作标识位
	 * @throws Exception
	 */
	public void trggerActionSignEvent(boolean clear) throws Exception {
		// Writes the given value as is, so callers both set and clear this coil.
		modbusTcpService.WriteSingleCoil(Address.ADDR_CLEAR_ACTION_SIGN_EVENT, 
				clear, 
				"触发重置动作标识LW30");	
	}
	
	/**
	 * 重置点击通道
	 */
	public void destory() throws Exception {
		// Same pulse pattern as resetSelectChnSign, with a fixed 300 ms hold.
		modbusTcpService.WriteSingleCoil(Address.ADDR_RESET_CHN_CLICK, true, "重置点击通道");
		CommonUtil.sleep(300);
		modbusTcpService.WriteSingleCoil(Address.ADDR_RESET_CHN_CLICK, false, "重置点击通道");
	}
	
	/**
	 * 设置需要批量修改的通道颜色
	 * @param state TestState color
	 * @throws Exception 异常
	 */
	public void setBatchChnColor(TestState state) throws Exception {
		// Sends the enum's ordinal, so reordering TestState constants changes the colour code the
		// screen receives.
		modbusTcpService.WriteSingleRegister(Address.ADDR_CHN_UPDATE_COLOR, state.ordinal(), "设置需要批量修改的通道颜色");
	}
	
	/**
	 * 获取当前被点击的通道
	 * @return
	 * @throws Exception
	 */
	public int getChannelIndex() throws Exception {
		String chnIndex = modbusTcpService.readHoldRegister(Address.ADDR_CHANNEL_LISTEN_POSITION, 1, "读取被点击的通道号");
		
		// Integer.valueOf throws NumberFormatException if the register text is empty or not a
		// plain decimal number.
		return Integer.valueOf(chnIndex);
	}
	
	
	/**
	 * 获取当前被点击的驱动板
	 * @return
	 * @throws Exception
	 */
	public int getDriverIndex() throws Exception {
		String driverIndex = modbusTcpService.readHoldRegister(Address.ADDR_LISTEN_DRIVER_POSITION, 1, "获取点击的驱动板号");
		
		return Integer.valueOf(driverIndex);
	}


	/**
	 * 触发写入数据
	 * @param isWrite
	 * @throws Exception
	 */
	public void writeMeasureTable(boolean isWrite) throws Exception {
		modbusTcpService.WriteSingleCoil(Address.ADDR_WRITE_MEASURE_TABLE, isWrite, "触发写入数据");
	}
	
	/**
	 * 触发读取数据
	 * @param isWrite
	 * @throws Exception
	 */
	public void writeLongMeasureTable(boolean isWrite) throws Exception {
		modbusTcpService.WriteSingleCoil(Address.ADDR_LONE_WRITE_MEASURE_TABLE, isWrite, "触发一直读取表格数据");
	}
	
	/**
	 * 清除表格数据
	 * @param isClear
	 * @throws Exception
	 */
	public void clearTableData(boolean isClear) throws Exception {
		modbusTcpService.WriteSingleCoil(Address.ADDR_TABLE_DATA_CLEAR, isClear, "重置表格数据");
	}
	
	/**
	 * 还原动作状态
	 * @throws Exception
	 */
	public void resetActionState() throws Exception {
		// Writing NONE's ordinal is what stops the poller in listenActionItems from dispatching
		// the same action again on its next tick.
		modbusTcpService.WriteSingleRegister(Address.ADDR_ACTION_LISTEN_POSITION, ActionItem.NONE.ordinal(), "还原动作状态");
	}
	
	/**
	 * 设置当前传入数据长度
	 * @param count
	 * @throws Exception
	 */
	public void setMeasureTableCount(int count) throws Exception {
		modbusTcpService.WriteSingleRegister(Address.ADDR_MEASURE_TABLE_COUNT, count, "设置当前传入数据长度");
	}
	
	/**
	 * 重置选中通道地址
	 * @throws Exception
	 */
	public void resetChannelState() throws Exception {
		// Zero here means no channel selected; the CHANNEL branch of the action listener
		// dispatches only for values above zero.
		modbusTcpService.WriteSingleRegister(Address.ADDR_CHANNEL_LISTEN_POSITION, 0, "重置选中通道地址");
	}
	
	/**
	 * 设置标题位置
	 * @param position
	 * @throws Exception
	 */
	public void setMeasureTablePositionTitle(String position) throws Exception {
		// Sends the title as Unicode into a fixed window of ADDR_METER_TABLE_POSTION_TITLE_LENGTH
		// registers.
		modbusTcpService.WriteMultiRegister(Address.ADDR_METER_TABLE_POSTION_TITLE, Address.ADDR_METER_TABLE_POSTION_TITLE_LENGTH, position, SendType.UNICODE, "设置计量报表标题");
	}
	
	/**
	 * 重置校准板数据dot（仅重置界面显示）
	 * @throws Exception
	 */
	public void resetCalDataDot() throws Exception {
		// Writes an empty string to each field of all four boards, clearing what the screen
		// displays; the work type fields written by showSingleRealDataDot are not in this list.
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_CHN_INDEX, Address.ADDR_CALB1_CHN_INDEX_LENGTH, "", SendType.UNICODE, "重置校准板1通道号");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_ELAPSED_TIME, Address.ADDR_CALB1_ELAPSED_TIME_LENGTH, "", SendType.UNICODE, "重置校准板1耗时");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_WORKMODE, Address.ADDR_CALB1_WORKMODE_LENGTH, "", SendType.UNICODE, "重置校准板1工作模式");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_AD1, Address.ADDR_CALB1_AD1_LENGTH, "", SendType.UNICODE, "重置校准板1AD1");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_AD2, Address.ADDR_CALB1_AD2_LENGTH, "", SendType.UNICODE, "重置校准板1AD2");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_AD3, Address.ADDR_CALB1_AD3_LENGTH, "", SendType.UNICODE, "重置校准板1AD3");
		
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_CHN_INDEX, Address.ADDR_CALB2_CHN_INDEX_LENGTH, "", SendType.UNICODE, "重置校准板2通道号");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_ELAPSED_TIME, Address.ADDR_CALB2_ELAPSED_TIME_LENGTH, "", SendType.UNICODE, "重置校准板2耗时");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_WORKMODE, Address.ADDR_CALB2_WORKMODE_LENGTH, "", SendType.UNICODE, "重置校准板2工作模式");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_AD1, Address.ADDR_CALB2_AD1_LENGTH, "", SendType.UNICODE, "重置校准板2AD1");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_AD2, Address.ADDR_CALB2_AD2_LENGTH, "", SendType.UNICODE, "重置校准板2AD2");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_AD3, Address.ADDR_CALB2_AD3_LENGTH, "", SendType.UNICODE, "重置校准板2AD3");
		
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_CHN_INDEX, Address.ADDR_CALB3_CHN_INDEX_LENGTH, "", SendType.UNICODE, "重置校准板3通道号");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_ELAPSED_TIME, Address.ADDR_CALB3_ELAPSED_TIME_LENGTH, "", SendType.UNICODE, "重置校准板3耗时");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_WORKMODE, Address.ADDR_CALB3_WORKMODE_LENGTH, "", SendType.UNICODE, "重置校准板3工作模式");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_AD1, Address.ADDR_CALB3_AD1_LENGTH, "", SendType.UNICODE, "重置校准板3AD1");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_AD2, Address.ADDR_CALB3_AD2_LENGTH, "", SendType.UNICODE, "重置校准板3AD2");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_AD3, Address.ADDR_CALB3_AD3_LENGTH, "", SendType.UNICODE, "重置校准板3AD3");
		
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_CHN_INDEX, Address.ADDR_CALB4_CHN_INDEX_LENGTH, "", SendType.UNICODE, "重置校准板4通道号");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_ELAPSED_TIME, Address.ADDR_CALB4_ELAPSED_TIME_LENGTH, "", SendType.UNICODE, "重置校准板4耗时");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_WORKMODE, Address.ADDR_CALB4_WORKMODE_LENGTH, "", SendType.UNICODE, "重置校准板4工作模式");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_AD1, Address.ADDR_CALB4_AD1_LENGTH, "", SendType.UNICODE, "重置校准板4AD1");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_AD2, Address.ADDR_CALB4_AD2_LENGTH, "", SendType.UNICODE, "重置校准板4AD2");
		modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_AD3, Address.ADDR_CALB4_AD3_LENGTH, "", SendType.UNICODE, "重置校准板4AD3");
	}
	
	/**
	 * 设置按钮
	 * @param open
	 * @throws Exception
	 */
	public void setScreenButtonState(boolean open, ScreenButton btn) throws Exception {
		// Buttons not listed in the switch fall through to default, so nothing is written for
		// them.
		switch (btn) {
		case MASTER_SWITCH:
			modbusTcpService.WriteSingleCoil(Address.ADDR_MASTER_SWITCH, open, "设置总开关");
			break;
		case DOCKING:
			modbusTcpService.WriteSingleCoil(Address.ADDR_DOCKING_MODE, open, "设置对接模式和校准模式切换");
			break;
		case CAL:
			modbusTcpService.WriteSingleCoil(Address.ADDR_CAL_SWITCH, open, "设置校准模式开关");
			break;
		case MEASURE:
			modbusTcpService.WriteSingleCoil(Address.ADDR_MEASURE_SWITCH, open, "设置计量模式开关");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重置指示灯状态
	 * @throws Exception
	 */
	public void resetSignLight() throws Exception {
		// Turns off six lights by writing LightState.OFF's ordinal to each light's register.
		setSignLight(Address.Light.CONNECT, LightState.OFF);
		setSignLight(Address.Light.KEYSIGHT, LightState.OFF);
		setSignLight(Address.Light.CALBOARDTEMP1, LightState.OFF);
		setSignLight(Address.Light.CALBOARDTEMP2, LightState.OFF);
		setSignLight(Address.Light.CALBOARDTEMP3, LightState.OFF);
		setSignLight(Address.Light.CALBOARDTEMP4, LightState.OFF);
	}
	
	/**
	 * 读取选中通道
	 * @return
	 * @throws Exception
	 */
	public String readChannelState() throws Exception {
		return modbusTcpService.readHoldRegister(Address.ADDR_CHANNEL_LISTEN_POSITION, 1, "读取选中通道地址");
	}
	
	/**
	 * 打开弹出信息框
	 * @param message 信息
	 * @throws Exception
	 */
	public void openMessageDialog(String message, DialogType dialog) throws Exception {
		// The content goes out before the open command, so the window number is written only after
		// its text is in place.
		modbusTcpService
				.WriteMultiRegister(Address.ADDR_DIALOG_CONTENT,
								Address.ADDR_DIALOG_CONTENT_LENGTH,
								message, SendType.UNICODE, "设置弹出框内容");
		modbusTcpService.WriteSingleRegister(Address.ADDR_SMALL_DIALOG_OPEN, dialog.getNum(), String.format("打开%s号窗口", dialog.getNum()));
	}
	
	/**
	 * 获取当前校准板是否被隐藏了数据（校准转计量）
	 * @param calboardNum
	 * @return
	 * @throws Exception
	 */
	public String getHiddenBoardState(int calboardNum) throws Exception {
		// Boards 3 and 4 and any other number return an empty string without a read, and callers
		// comparing that value to the hidden number see not hidden.
		String result = "";
		if(calboardNum == CAL_BOARD1) {
			result = modbusTcpService.readHoldRegister(Address.ADDR_CALB1_HIDDEN_DIALOG_OPEN, Address.ADDR_CALB_HIDDEN_LENGTH, "启动校准板1隐藏万用表和DA");
		} else if(calboardNum == CAL_BOARD2) {
			result = modbusTcpService.readHoldRegister(Address.ADDR_CALB2_HIDDEN_DIALOG_OPEN, Address.ADDR_CALB_HIDDEN_LENGTH, "启动校准板2隐藏万用表和DA");
		} else if(calboardNum == CAL_BOARD_LONG_HIDDEN) {
			result = modbusTcpService.readHoldRegister(Address.ADDR_CALB_BIG_HIDDEN_DIALOG_OPEN, Address.ADDR_CALB_HIDDEN_LENGTH, "启动校准板大板隐藏万用表和DA");
		}
		return result;
	}
	
	/**
	 * 设置是否是计量数据
	 * @param boardIndex  校准板下标
	 * @param isHidden 是否隐藏
	 * @throws Exception
	 */
	public void hiddenKeysightAndDa(int boardIndex, boolean isHidden) throws Exception {
		// The value is either DialogType.HIDDEN's number or 0; board numbers other than 1, 2 and
		// CAL_BOARD_LONG_HIDDEN write nothing, so boards 3 and 4 have no hide register.
		int value = isHidden ? DialogType.HIDDEN.getNum() : 0;
		if(boardIndex == CAL_BOARD1) {
			modbusTcpService.WriteSingleRegister(Address.ADDR_CALB1_HIDDEN_DIALOG_OPEN, value, "启动校准板1隐藏万用表和DA");
		} else if(boardIndex == CAL_BOARD2) {
			modbusTcpService.WriteSingleRegister(Address.ADDR_CALB2_HIDDEN_DIALOG_OPEN, value, "启动校准板2隐藏万用表和DA");
		} else if(boardIndex == CAL_BOARD_LONG_HIDDEN) {
			modbusTcpService.WriteSingleRegister(Address.ADDR_CALB_BIG_HIDDEN_DIALOG_OPEN, value, "启动校准板大板隐藏万用表和DA");
		}
	}
	
	/**
	 * 弹出设置设备主控ip提示框
	 * @throws Exception
	 */
	public void openDeviceCoreIPDialog(boolean result) throws Exception {
		// True selects the SETIP_SUCCESS window number and false selects SETIP_FAIL.
		modbusTcpService.WriteSingleRegister(Address.ADDR_SET_DEVICE_CORE_WINDOW, result ? DialogType.SETIP_SUCCESS.getNum() : DialogType.SETIP_FAIL.getNum(), "弹出设置设备主控ip提示框");
	}
	
	/**
	 * 弹出设置校准主控ip提示框
	 * @throws Exception
	 */
	public void openCalCoreIPDialog(boolean result) throws Exception {
		modbusTcpService.WriteSingleRegister(Address.ADDR_SET_CAL_CORE_WINDOW, result ? DialogType.SETIP_SUCCESS.getNum() : DialogType.SETIP_FAIL.getNum(), "弹出设置校准主控ip提示框");
	}
	
	/**
	 * 弹出设置万用表ip提示框
	 * @throws Exception
	 */
	public void openKeySightIPDialog(boolean result) throws Exception {
		modbusTcpService.WriteSingleRegister(Address.ADDR_SET_KEYSIGHT_WINDOW, result ? DialogType.SETIP_SUCCESS.getNum() : DialogType.SETIP_FAIL.getNum(), "弹出设置万用表ip提示框");
	}
	
	/**
	 * 打开窗口
	 * @throws Exception
	 */
	public void openWindowDialog(WindowType window) throws Exception {
		// Opens a window through ADDR_BIG_DIALOG_OPEN, while openMessageDialog uses
		// ADDR_SMALL_DIALOG_OPEN.
		modbusTcpService.WriteSingleRegister(Address.ADDR_BIG_DIALOG_OPEN, window.getNum(), String.format("打开%s号窗口", window.getNum()));
	}
	
	/**
	 * 设置弹出框内容
	 * @param content
	 * @throws Exception
	 */
	public void setMessageContent(String content) throws Exception {
		modbusTcpService.WriteMultiRegister(Address.ADDR_DIALOG_CONTENT, Address.ADDR_DIALOG_CONTENT_LENGTH, content, SendType.UNICODE, "设置弹出框内容");
	}
	
	/**
	 * 判断数据类型是计量还是校准进行显示隐藏
	 * @param calType
	 * @throws Exception
	 */
	public void checkDataDotType(CalType calType, int calBoardIndex) throws Exception {
		// CAL hides and MEASURE shows; any other CalType leaves the registers untouched. Unlike
		// hiddenCalBoardData it does not look at the other boards' state.
		if(calType == CalType.CAL) {
			hiddenKeysightAndDa(calBoardIndex, true);
		} else if(calType == CalType.MEASURE) {
			hiddenKeysightAndDa(calBoardIndex, false);
		}
	}
	
	/**
	 * 获取校准板数据标题
	 * @param index
	 * @throws Exception
	 */
	public String getCabBoardAttrName(int index) throws Exception {
		// Reads the title back as ASCII text, although showRealDataDotDetail writes it with
		// SendType.UNICODE; numbers outside 1 to 4 return an empty string.
		if(index == CAL_BOARD1) {
			return modbusTcpService.readHoldRegisterAscii(Address.ADDR_CALB1_DOT_TITLE, Address.ADDR_CALB1_DOT_TITLE_LENGTH, "获取校准板1数据标题内容");
		} else if(index == CAL_BOARD2) {
			return modbusTcpService.readHoldRegisterAscii(Address.ADDR_CALB2_DOT_TITLE, Address.ADDR_CALB2_DOT_TITLE_LENGTH, "获取校准板2数据标题内容");
		} else if(index == CAL_BOARD3) {
			return modbusTcpService.readHoldRegisterAscii(Address.ADDR_CALB3_DOT_TITLE, Address.ADDR_CALB3_DOT_TITLE_LENGTH, "获取校准板3数据标题内容");
		} else if(index == CAL_BOARD4) {
			return modbusTcpService.readHoldRegisterAscii(Address.ADDR_CALB4_DOT_TITLE, Address.ADDR_CALB4_DOT_TITLE_LENGTH, "获取校准板4数据标题内容");
		}
		return "";
	}
	
	/**
	 * 显示一个校准板数据
	 * @param dataDot
	 * @param calBoardIndex
	 * @throws Exception
	 */
	public void showRealDataDotDetail(DataDot dataDot, int calBoardIndex) throws Exception {
		// Null dots and board numbers outside 1 to 4 return silently. The hide registers are
		// settled before the title and data are written.
		if(dataDot == null || calBoardIndex < CAL_BOARD1 || calBoardIndex > CAL_BOARD4) return;
		hiddenCalBoardData(dataDot.getCalType(), calBoardIndex);
		if(calBoardIndex == CAL_BOARD1) {
			modbusTcpService.WriteMultiRegister(Address.ADDR_CALB1_DOT_TITLE, Address.ADDR_CALB1_DOT_TITLE_LENGTH, dataDot.getCalType().getTitle(), SendType.UNICODE, "设置校准板1数据标题内容");
			showSingleRealDataDot(dataDot, 
					Address.ADDR_CALB1_CHN_INDEX,
				   	Address.ADDR_CALB1_CHN_INDEX_LENGTH,
				   	Address.ADDR_CALB1_ELAPSED_TIME,
				   	Address.ADDR_CALB1_ELAPSED_TIME_LENGTH,
				   	Address.ADDR_CALB1_WORKMODE,
				   	Address.ADDR_CALB1_WORKMODE_LENGTH,
				   	Address.ADDR_CALB1_WORKTYPE,
				   	Address.ADDR_CALB1_WORKTYPE_LENGTH,
				   	Address.ADDR_CALB1_AD1,
				   	Address.ADDR_CALB1_AD1_LENGTH,
				   	Address.ADDR_CALB1_AD2,
				   	Address.ADDR_CALB1_AD2_LENGTH,
				   	Address.ADDR_CALB1_AD3,
				   	Address.ADDR_CALB1_AD3_LENGTH);
		} else if(calBoardIndex == CAL_BOARD2) {
			modbusTcpService.WriteMultiRegister(Address.ADDR_CALB2_DOT_TITLE, Address.ADDR_CALB2_DOT_TITLE_LENGTH, dataDot.getCalType().getTitle(), SendType.UNICODE, "设置校准板2数据标题内容");
			showSingleRealDataDot(dataDot, 
					Address.ADDR_CALB2_CHN_INDEX,
				   	Address.ADDR_CALB2_CHN_INDEX_LENGTH,
				   	Address.ADDR_CALB2_ELAPSED_TIME,
				   	Address.ADDR_CALB2_ELAPSED_TIME_LENGTH,
				   	Address.ADDR_CALB2_WORKMODE,
				   	Address.ADDR_CALB2_WORKMODE_LENGTH,
				   	Address.ADDR_CALB2_WORKTYPE,
				   	Address.ADDR_CALB2_WORKTYPE_LENGTH,
				   	Address.ADDR_CALB2_AD1,
				   	Address.ADDR_CALB2_AD1_LENGTH,
				   	Address.ADDR_CALB2_AD2,
				   	Address.ADDR_CALB2_AD2_LENGTH,
				   	Address.ADDR_CALB2_AD3,
				   	Address.ADDR_CALB2_AD3_LENGTH);
		} else if(calBoardIndex == CAL_BOARD3) {
			modbusTcpService.WriteMultiRegister(Address.ADDR_CALB3_DOT_TITLE, Address.ADDR_CALB3_DOT_TITLE_LENGTH, dataDot.getCalType().getTitle(), SendType.UNICODE, "设置校准板3数据标题内容");
			showSingleRealDataDot(dataDot, 
					Address.ADDR_CALB3_CHN_INDEX,
				   	Address.ADDR_CALB3_CHN_INDEX_LENGTH,
				   	Address.ADDR_CALB3_ELAPSED_TIME,
				   	Address.ADDR_CALB3_ELAPSED_TIME_LENGTH,
				   	Address.ADDR_CALB3_WORKMODE,
				   	Address.ADDR_CALB3_WORKMODE_LENGTH,
				   	Address.ADDR_CALB3_WORKTYPE,
				   	Address.ADDR_CALB3_WORKTYPE_LENGTH,
				   	Address.ADDR_CALB3_AD1,
				   	Address.ADDR_CALB3_AD1_LENGTH,
				   	Address.ADDR_CALB3_AD2,
				   	Address.ADDR_CALB3_AD2_LENGTH,
				   	Address.ADDR_CALB3_AD3,
				   	Address.ADDR_CALB3_AD3_LENGTH);
		} else if(calBoardIndex == CAL_BOARD4) {
			modbusTcpService.WriteMultiRegister(Address.ADDR_CALB4_DOT_TITLE, Address.ADDR_CALB4_DOT_TITLE_LENGTH, dataDot.getCalType().getTitle(), SendType.UNICODE, "设置校准板4数据标题内容");
			showSingleRealDataDot(dataDot, 
					Address.ADDR_CALB4_CHN_INDEX,
				   	Address.ADDR_CALB4_CHN_INDEX_LENGTH,
				   	Address.ADDR_CALB4_ELAPSED_TIME,
				   	Address.ADDR_CALB4_ELAPSED_TIME_LENGTH,
				   	Address.ADDR_CALB4_WORKMODE,
				   	Address.ADDR_CALB4_WORKMODE_LENGTH,
				   	Address.ADDR_CALB4_WORKTYPE,
				   	Address.ADDR_CALB4_WORKTYPE_LENGTH,
				   	Address.ADDR_CALB4_AD1,
				   	Address.ADDR_CALB4_AD1_LENGTH,
				   	Address.ADDR_CALB4_AD2,
				   	Address.ADDR_CALB4_AD2_LENGTH,
				   	Address.ADDR_CALB4_AD3,
				   	Address.ADDR_CALB4_AD3_LENGTH);
		}
	}
	
	/**
	 * 隐藏校准板数据（仅显示1个）
	 * @param calType 显示校准还是计量
	 * @param boardIndex 哪个校准板序号
	 */
	private void hiddenCalBoardData(CalType calType, int boardIndex) throws Exception{
		// The partner board is board 2 when board 1 is shown and board 1 otherwise, so boards 2, 3
		// and 4 are all paired with board 1.
		int noChangeBoardIndex = boardIndex == CAL_BOARD1 ? CAL_BOARD2 : CAL_BOARD1;
		String noChangeBoardState = getHiddenBoardState(noChangeBoardIndex);
		String longHiddenState = getHiddenBoardState(CAL_BOARD_LONG_HIDDEN);
		// For CAL, a set shared register already covers both boards and nothing is written. If the
		// partner is hidden, both single registers are cleared and the shared one is set, so two
		// single flags are replaced by the shared flag. Example: board 1 shows a CAL dot while
		// board 2 reads the hidden number, giving writes of 0 to board 2, 0 to board 1 and the
		// hidden number to board 5.
		if(calType == CalType.CAL) {
			if(longHiddenState.equals(String.valueOf(DialogType.HIDDEN.getNum()))) {
				return;
			}
			
			if(noChangeBoardState.equals(String.valueOf(DialogType.HIDDEN.getNum()))) {
				hiddenKeysightAndDa(noChangeBoardIndex, false);
				hiddenKeysightAndDa(boardIndex, false);
				hiddenKeysightAndDa(CAL_BOARD_LONG_HIDDEN, true);
			} else {
				hiddenKeysightAndDa(boardIndex, true);
			}
		} else { 
			// For any other CalType, a set shared register is split: it is cleared, this board is
			// cleared, and only the partner is hidden again. Otherwise only this board is cleared.
			if(longHiddenState.equals(String.valueOf(DialogType.HIDDEN.getNum()))) {
				hiddenKeysightAndDa(CAL_BOARD_LONG_HIDDEN, false);
				hiddenKeysightAndDa(boardIndex, false);
				hiddenKeysightAndDa(noChangeBoardIndex, true);
			} else {
				hiddenKeysightAndDa(boardIndex, false);
			}
		}
	}
										
	/**
	 * 显示一个校准板的数据
	 * @param dot
	 * @param ADDR_CHN_INDEX
	 * @param ADDR_CHN_INDEX_LENGTH
	 * @param ADDR_CHN_ELAPSED_TIME
	 * @param ADDR_ELAPSED_TIME_LENGTH
	 * @param ADDR_WORKMODE
	 * @param ADDR_WORKMODE_LENGTH
	 * @param ADDR_WORKTYPE
	 * @param ADDR_WORKTYPE_LENGTH
	 * @param ADDR_AD1
	 * @param ADDR_AD1_LENGTH
	 * @param ADDR_AD2
	 * @param ADDR_AD2_LENGTH
	 * @param ADDR_AD3
	 * @param ADDR_AD3_LENGTH
	 */
	private void showSingleRealDataDot(DataDot dot,
								   int ADDR_CHN_INDEX,
								   int ADDR_CHN_INDEX_LENGTH,
								   int ADDR_CHN_ELAPSED_TIME,
								   int ADDR_ELAPSED_TIME_LENGTH,
								   int ADDR_WORKMODE,
								   int ADDR_WORKMODE_LENGTH,
								   int ADDR_WORKTYPE,
								   int ADDR_WORKTYPE_LENGTH,
								   int ADDR_AD1,
								   int ADDR_AD1_LENGTH,
								   int ADDR_AD2,
								   int ADDR_AD2_LENGTH,
								   int ADDR_AD3,
								   int ADDR_AD3_LENGTH
								   ) throws Exception {
		// The seven fields are padded into one buffer by CommonUtil.unicodeAppend, in the order
		// elapsed time, channel name, mode, type, calibration point, meter and DA, and sent in a
		// single write that starts at the elapsed time address. The screen layout must therefore
		// keep those fields contiguous in that order; the separate start addresses passed for the
		// other fields are not used for writing.
		StringBuffer buf = new StringBuffer();
		CommonUtil.unicodeAppend(dot.getTimeTotalSpend() + "s", ADDR_ELAPSED_TIME_LENGTH, buf);
		CommonUtil.unicodeAppend(dot.getChannelName(), ADDR_CHN_INDEX_LENGTH, buf);
		CommonUtil.unicodeAppend(dot.getCalMode(), ADDR_WORKMODE_LENGTH, buf);
		CommonUtil.unicodeAppend(dot.getCalType().toString(), ADDR_WORKTYPE_LENGTH, buf);
		CommonUtil.unicodeAppend(dot.getCalDot() + "", ADDR_AD1_LENGTH, buf);
		// Null meter or DA values are sent as empty text rather than the string null.
		CommonUtil.unicodeAppend(dot.getMeter() == null ? "" : dot.getMeter() + "", ADDR_AD2_LENGTH, buf);
		CommonUtil.unicodeAppend(dot.getDa() == null ? "" : dot.getDa() + "", ADDR_AD3_LENGTH, buf);
		// The write covers one register more than the summed field lengths. If each of the seven
		// lengths were 4, the sum would be 28 and the write would span 29 registers.
		int ADDR_CALB_DATA_LENGTH = ADDR_ELAPSED_TIME_LENGTH + ADDR_CHN_INDEX_LENGTH + ADDR_WORKMODE_LENGTH + ADDR_WORKTYPE_LENGTH + ADDR_AD1_LENGTH + ADDR_AD2_LENGTH + ADDR_AD3_LENGTH;
		modbusTcpService.WriteMultiRegister(ADDR_CHN_ELAPSED_TIME,
				ADDR_CALB_DATA_LENGTH + 1,
				buf.toString(),
				SendType.UNICODE,
				"写入第" + dot.getId() + "块校准板数据");
	}
	
	
	/**
	 * 设置通道状态
	 * @param state
	 * @throws Exception
	 */
	public void setChannelState(int channelIndex, TestState state) throws Exception {
		// Channel indexes here are used as given: channel 0 maps to ADDR_CHN_FIRST, and channel 3
		// to ADDR_CHN_FIRST + 3 * ADDR_CHN_OFFSET.
		int ADDR_CURRENT_CHN = Address.ADDR_CHN_FIRST + Address.ADDR_CHN_OFFSET * channelIndex;
		modbusTcpService.WriteSingleRegister(ADDR_CURRENT_CHN, state.ordinal(), "设置弹出框");
	}
	
	/**
	 * 批量设置通道状态
	 * @param chns
	 * @throws Exception
	 */
	public void setBatchChannelState(List<Channel> chns) throws Exception {
		// Null or empty lists return without any Modbus traffic.
		if(chns == null || chns.size() == 0) {
			return;
		}
		// Sorts the caller's list in place by Channel's natural order, so the first element gives
		// the start address.
		Collections.sort(chns);
		int[] channelState = new int[chns.size()];
		for (int i = 0; i < chns.size(); i++) {
			channelState[i] = chns.get(i).getTestState().ordinal();
		}
		// The states go to consecutive registers, one per channel, so sorted entry i lands at the
		// start address plus i whatever the indexes of the later channels are.
		modbusTcpService.WriteMultiRegister(Address.ADDR_CHN_FIRST + (chns.get(0).getIndex() * Address.ADDR_CHN_OFFSET), 
				chns.size(), 
				channelState, 
				SendType.INT, 
				"批量修改通道颜色");
	}
	
	/**
	 * 发送心跳
	 * @throws Exception
	 */
	public void sendHeartData() throws Exception {
		// Starts the heartbeat with the Environment defaults, repeating every COMM_SECOND_TIME
		// seconds.
		sendHeartData(Environment.COMM_INCREMENT_MAX, Environment.COMM_INCREMENT_OFFSET, Environment.COMM_SECOND_TIME, TimeUnit.SECONDS);
	}
	
	/**
	 * 发送心跳
	 * @throws Exception
	 */
	public void sendHeartData(final int max, final int offset, int time, TimeUnit timeUnit) throws Exception {
		//心跳
		ScheduledExecutorService heartExecutors = Executors.newSingleThreadScheduledExecutor();
		// Each call creates its own scheduler thread, so calling this twice runs two heartbeats
		// against the same service. The first run starts at once.
		heartExecutors.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					// Each tick copies the screen's increment counter into the system increment
					// register, after rewriting the max and offset registers. Failures, including
					// a non-numeric increment in Integer.parseInt, are printed and caught so the
					// fixed-rate schedule keeps running.
					String increment = modbusTcpService.readHoldRegister(Address.ADDR_SCREEN_AUTO_INCRCREMENT, Address.ADDR_SCREEN_AUTO_INCRCREMENT_LENGTH, "获得液晶屏信号增量值");
					modbusTcpService.WriteSingleRegister(Address.ADDR_SYS_MAX_INCRCREMENT, max, "设置最大自增值");
					modbusTcpService.WriteSingleRegister(Address.ADDR_SYS_INCRCREMENT_OFFSET, offset, "设置偏差值");
					modbusTcpService.WriteSingleRegister(Address.ADDR_SYS_AUTO_INCRCREMENT, Integer.parseInt(increment), "设置系统自增量");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0L, time, timeUnit);
	}

	/**
	 * 设置当前日期
	 * @param date
	 * @throws Exception
	 */
	public void setCurrentDate(Date date) throws Exception {
		// The given date is read in the default time zone of the JVM.
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		
		// Six registers from ADDR_SECOND hold second, minute, hour (24-hour clock), day of month,
		// month and year. Calendar.MONTH counts from 0, hence the plus one. For example, 14:05:09
		// on day 7 of Calendar month 2 gives {9, 5, 14, 7, 3, year}.
		int[] dates = new int[]{
				now.get(Calendar.SECOND),
				now.get(Calendar.MINUTE),
				now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.DATE),
				now.get(Calendar.MONTH) + 1,
				now.get(Calendar.YEAR)
		};
		
		modbusTcpService.WriteMultiRegister(Address.ADDR_SECOND, dates.length, dates, SendType.INT, "设置当前时间");
	}
	
	/**
	 * 按钮事件触发
	 * @param actionService 执行业务逻辑类
	 */
	public void triggerActionListener(final ActionService actionService) {
		// Each call adds another listener, so calling it twice makes every action run twice;
		// clearActionListeners removes them all.
		this.addActionListener(new ActionListener() {
			@Override
			public void triggerActionChanged(ActionItem action) throws Exception {
				System.out.println("===================ActionItem============= :" + action.name());
				if(action == ActionItem.CONNECT) {
					actionService.connectDevice();
				} else if (action == ActionItem.MASTER_SWITCH) {
					actionService.closeMasterSwitch();
				} else if (action == ActionItem.DOCKING_MODE) {
					actionService.openDockMode();
				} else if (action == ActionItem.CAL_MODE) {
					actionService.openCalMode();
				} else if (action == ActionItem.CAL) {
					actionService.calibrate();
				} else if (action == ActionItem.MEASURE) {
					actionService.measure();
				} else if (action == ActionItem.STOP) {
					actionService.stopWork();
				} else if (action == ActionItem.DEVICE_CORE_IP) {
					// The three IP actions read the address the user entered on the screen and
					// pass it on as text.
					actionService.setDeviceCoreIp(readDeviceCoreIPAddress());
				} else if (action == ActionItem.CAL_CORE_IP) {
					actionService.setCalCoreIp(readCalCoreIPAddress());
				} else if (action == ActionItem.KEYSIGHT_IP) {
					actionService.setKeySightIp(readKeySightIPAddress());
				} else if (action == ActionItem.CHANNEL) {
					// The selected-channel register is reset to 0 before the ActionService is
					// called, so a later poll does not read the same selection again; an index of
					// 0 means nothing was picked and is skipped.
					int index = getChannelIndex();
					resetChannelState();
					if(index > 0) {
						actionService.listenChannel(index);
					}
				} else if (action == ActionItem.TABLE_RETURN) {
					actionService.exitMeasureTable();
				} else if (action == ActionItem.CHANNEL_TITLE) {
					actionService.listenDriver(getDriverIndex());
				} else if (action == ActionItem.KEEP_PRESS) {
					// Prepares an empty meter table and opens its window before
					// ActionService.keepPress starts sending data.
					keepPressBefore();
					actionService.keepPress();
				}
			}
		});
	}
	
	/**
	 * 保持按压按钮点击之前
	 * @throws Exception
	 */
	public void keepPressBefore() throws Exception {
		// The provider is built and initialised with this service only once; later calls just
		// clear its data.
		if(meterDataTableViewerProvider == null) {
			meterDataTableViewerProvider = new MeterDataTableViewerProvider();
			meterDataTableViewerProvider.init(this);
		}
		
		meterDataTableViewerProvider.clearData();
		openWindowDialog(WindowType.METER_TABLE);
	}
	
	
	/**
	 * 监听动作
	 * @throws Exception
	 */
	public void listenActionItems(int time, TimeUnit timeUnit) throws Exception {
		// Each call starts its own polling thread; the first poll runs immediately, then repeats
		// at the given period.
		ScheduledExecutorService actionExecutors = Executors.newSingleThreadScheduledExecutor();
		actionExecutors.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					String actionNum = readActionItemState();
					
					// Integer.valueOf throws on non-numeric register text; that exception is
					// caught below and printed, and the next tick polls again.
					ActionItem action = ActionItem.get(Integer.valueOf(actionNum));
					
					if(action == ActionItem.NONE) {
						return;
					}
					
					// The register is cleared before the listeners run, so a slow listener cannot
					// see its own action dispatched twice.
					resetActionState();
					
					// If one listener throws, the remaining listeners miss this action. The
					// exception is rethrown with only its message, so the printed stack trace
					// starts here rather than in the listener.
					try {
						for (ActionListener listener : actionListeners) {
							listener.triggerActionChanged(action);
						}
					} catch (Exception e) {
						throw new Exception(e.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0L, time, timeUnit);
	}
	
	/**
	 * 重置数据地址
	 * @throws Exception
	 */
	public void resetDataAddress() throws Exception {
		// Returns the screen to its idle state: lights off, no pending action, master switch and
		// docking coils off, no selected channel.
		resetSignLight();
		resetActionState();
		setScreenButtonState(false, Environment.ScreenButton.MASTER_SWITCH);
		setScreenButtonState(false, Environment.ScreenButton.DOCKING);
		resetChannelState();
	}
	
	/**
	 *  初始化操作
	 * @throws Exception
	 */
	public void init(boolean currentDate, int time, TimeUnit unit) throws Exception {
		// The clock is set first, then the addresses are reset, and polling starts last so no
		// stale action is dispatched before the reset.
		if(currentDate) {
			setCurrentDate(new Date());
		}
		resetDataAddress();
		listenActionItems(time, unit);
	}
	
	/**
	 *  初始化操作
	 */
	public void init() throws Exception {
		// Polls every Environment.LISTEN_ACTION_TIME milliseconds and always sets the screen
		// clock.
		init(true, Environment.LISTEN_ACTION_TIME, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 修改指示灯状态
	 * @param light
	 * @param state
	 * @throws Exception
	 */
	public void setSignLight(Light light, LightState state) throws Exception {
		// The light's number is the register address and the state's ordinal is the value written.
		modbusTcpService.WriteSingleRegister(light.getNum(), state.ordinal(), "修改指示灯状态");
	}
	
	/**
	 * 设置长按触发值
	 * @param count
	 * @throws Exception
	 */
	public void setLongPressCount(int count) throws Exception {
		modbusTcpService.WriteSingleRegister(Address.ADDR_MAX_LONG_PRESS_COUNT, count, "修改最大长按触发值");
	}

	/**
	 * 设置计量报数据表格
	 * @param meterData
	 */
	public void showMeterDataTable(MeterData meterData) throws Exception {
		// Nine columns are padded into one Unicode buffer. Every column uses COLUMN1_LENGTH except
		// the error message, which uses COLUMN3_LENGTH; a null errorMsg is sent as the text null.
		StringBuffer buf = new StringBuffer();
		CommonUtil.unicodeAppend(meterData.calMode.name(), Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.pole, Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.meterDot + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.value + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.valueOffset + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.adc + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.adcOffset + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.errorMsg + "", Address.ADDR_TABLE_COLUMN3_LENGTH, buf);
		CommonUtil.unicodeAppend(meterData.result + "", Address.ADDR_TABLE_COLUMN1_LENGTH, buf);
		
		// The whole row goes out in one write of ADDR_METER_TABLE_COLUMN_LENGTH registers from the
		// column start, so that length must cover the padded buffer.
		modbusTcpService.WriteMultiRegister(
									Address.ADDR_METER_TABLE_COLUMN_START, 
									Address.ADDR_METER_TABLE_COLUMN_LENGTH, 
									buf.toString(), 
									SendType.UNICODE, 
									"设置计量报表模式");
	}
	
	/**
	 * 1条记录发完
	 * @param end
	 * @throws Exception
	 */
	public void sendTableRowsEndSign(boolean end) throws Exception {
		// Writes the given flag as is; callers both set and clear it.
		modbusTcpService.WriteSingleCoil(Address.ADDR_TABLE_ROWS_SEND_END_SIGN, end, "设置本条记录发送结束标识");
	}
	
	/**
	 * 触发表格打印
	 * @param baseTableViewerProvider
	 * @throws Exception
	 */
	public void triggerTable(BaseTableViewerProvider baseTableViewerProvider) throws Exception {
		// Only MeterDataTableViewerProvider instances set the trigger coil; other providers write
		// nothing. The coil is not cleared here, and getWriteMeterTable reads it back.
		if(baseTableViewerProvider instanceof MeterDataTableViewerProvider) {
			modbusTcpService.WriteSingleCoil(Address.ADDR_METER_TABLE_WRITE_TRIGGER, true, "触发写入校准报表");
		} 
	}
	
	/**
	 * 获取是否触发写入数据
	 * @throws Exception
	 */
	public boolean getWriteMeterTable() throws Exception {
		// Reads a single coil, the same trigger address set by triggerTable.
		return modbusTcpService.readCoils(Address.ADDR_METER_TABLE_WRITE_TRIGGER, 1, "读取触发写入校准报表");
	}
	
	/**
	 * 清空listener
	 */
	public void clearActionListeners() {
		actionListeners.clear();
	}
	
	/**
	 * 添加监听事件
	 * @param listener
	 */
	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/**
	 * 显示计量报表窗口
	 * @throws Exception
	 */
	public void setMeterDataTableViewer(final ShowTableViewer showTableViewer) throws Exception {
		// The logic board refresh is switched off on the calling thread first. The table data is
		// then loaded on a new thread so the caller does not wait for it, and failures there are
		// only printed.
		closeRefreshLogicState();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					showTableViewer.setData(meterDataTableViewerProvider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 关闭当前逻辑板刷新状态
	 * @throws Exception
	 */
	private void closeRefreshLogicState() throws Exception{
		// Reads which logic board is being scanned; an empty result leaves every refresh coil
		// unchanged.
		String logicNum= modbusTcpService.readHoldRegister(Address.ADDR_LOGIC_CHANNEL_SCAN, 1, "读取当前逻辑板号");
		System.out.println("===============当前逻辑板号："+logicNum);
		if (CommonUtil.isEmpty(logicNum)) {
			return;
		}
		// Only values 1 to 4 clear a refresh coil. Other numbers do nothing, and non-numeric text
		// throws NumberFormatException to the caller.
		if(Integer.valueOf(logicNum) == 1){
			modbusTcpService.WriteSingleCoil(Address.ADDR_LOGIC1_AUTO_SCAN, false, "关闭逻辑板1刷新状态");
		} else if(Integer.valueOf(logicNum) == 2){
			modbusTcpService.WriteSingleCoil(Address.ADDR_LOGIC2_AUTO_SCAN, false, "关闭逻辑板2刷新状态");
		} else if(Integer.valueOf(logicNum) == 3){
			modbusTcpService.WriteSingleCoil(Address.ADDR_LOGIC3_AUTO_SCAN, false, "关闭逻辑板3刷新状态");
		} else if(Integer.valueOf(logicNum) == 4){
			modbusTcpService.WriteSingleCoil(Address.ADDR_LOGIC4_AUTO_SCAN, false, "关闭逻辑板4刷新状态");
		}
	}
}
