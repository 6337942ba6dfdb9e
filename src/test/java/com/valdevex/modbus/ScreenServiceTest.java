/*
 * Drives ScreenService over a real loopback socket against a fresh ScreenFixture slave for each
 * test, then checks the registers and coils it wrote or the values it read back. connect and close
 * give each test its own slave, port and socket, so no screen state carries over between tests.
 * Button tests install a dynamic ActionService proxy that records each call into a queue; press
 * then writes a code to register 30 and waits both for the matching record and for the register to
 * return to 0. The other tests call display and state methods directly and compare register
 * numbers, decoded text and coil states.
 */
package com.valdevex.modbus;

import static com.valdevex.modbus.ScreenFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.valdevex.modbus.constant.Address.DialogType;
import com.valdevex.modbus.constant.Address.Light;
import com.valdevex.modbus.constant.Address.WindowType;
import com.valdevex.modbus.constant.Environment.CalType;
import com.valdevex.modbus.constant.Environment.LightState;
import com.valdevex.modbus.constant.Environment.ScreenButton;
import com.valdevex.modbus.constant.Environment.TestState;
import com.valdevex.modbus.model.Channel;
import com.valdevex.modbus.model.DataDot;
import com.valdevex.modbus.service.ActionService;
import com.valdevex.modbus.service.ScreenService;
import com.valdevex.modbus.util.CommonUtil;

/**
 * ScreenService 对屏幕替代件的读写
 */
class ScreenServiceTest {

	private ScreenFixture screen;

	/**
	 * Owned by the test and closed in close; ScreenService receives it already connected.
	 */
	private Socket socket;

	private ScreenService service;

	/** ActionService 收到的调用：方法名及参数 */
	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

	@BeforeEach
	void connect() throws Exception {
		screen = new ScreenFixture();
		socket = new Socket(InetAddress.getLoopbackAddress(), screen.port);
		service = new ScreenService(socket);
	}

	@AfterEach
	void close() throws Exception {
		socket.close();
		screen.standIn.close();
	}

	/** 按下按钮后轮询动作寄存器，调用记录到 calls */
	private void listen() throws Exception {
		// Any ActionService method becomes a record such as "listenChannel[5]", because
		// Arrays.toString brackets the arguments; a call with no arguments records just its name.
		service.triggerActionListener((ActionService) Proxy.newProxyInstance(ActionService.class.getClassLoader(),
				new Class<?>[] { ActionService.class },
				(proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
		// Polls every 50 ms. false skips writing the date, as initWithoutDateLeavesTheScreenDate
		// shows.
		service.init(false, 50, TimeUnit.MILLISECONDS);
	}

	private void press(int code, String expectedCall) throws Exception {
		screen.set(30, code);
		// poll gives null after 5 seconds, so a missing call or a different call fails on this
		// string comparison.
		assertEquals(expectedCall, calls.poll(5, TimeUnit.SECONDS));
		assertEquals(0, screen.reg(30));
	}

	/** 线圈先被打开，动作结束后已关闭 */
	private void assertPulse(int coil, Executable action) throws Exception {
		// The action runs on its own thread because it switches the coil on and back off before
		// returning, and the test must catch the on state while it runs.
		Thread thread = new Thread(() -> {
			try {
				action.execute();
			} catch (Throwable e) {
				// Runnable cannot throw checked exceptions. A failure ends only this thread, and
				// the coil checks below then fail the test.
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		waitFor(() -> screen.coil(coil), 5);
		thread.join(5000);
		// After the join (at most 5 seconds), the pulse must have ended.
		assertFalse(screen.coil(coil));
	}

	@Test
	void heartbeatCopiesTheScreenCountEveryFiveSeconds() throws Exception {
		// Register 6010 is the value the heartbeat copies to 6014. It also writes 100 to 6018 and
		// 10 to 6022.
		screen.set(6010, 7);
		service.sendHeartData();
		waitFor(() -> screen.reg(6014) == 7, 5);
		assertEquals(100, screen.reg(6018));
		assertEquals(10, screen.reg(6022));
		// The second value arrives with no further call, so sendHeartData keeps copying after it
		// returns. Waiting 8 seconds covers one five-second period.
		screen.set(6010, 8);
		waitFor(() -> screen.reg(6014) == 8, 8);
	}

	@Test
	void initWritesTheDateResetsTheScreenAndPolls() throws Exception {
		// Lights 1..6, button register 30, channel register 990 and coils 3 and 6 are all set
		// first, so that init's reset is visible.
		for (int light = 1; light <= 6; light++) {
			screen.set(light, 1);
		}
		screen.set(30, 2);
		screen.set(990, 5);
		screen.setCoil(3, true);
		screen.setCoil(6, true);
		// Truncated to whole seconds because the written date has second resolution. For example,
		// 12:00:05.730 becomes 12:00:05.000, so a date written within that same second still
		// passes the lower bound.
		long before = System.currentTimeMillis() / 1000 * 1000;
		service.init();
		// Registers 9017..9022 hold seconds, minutes, hours, day, month and year. The month is
		// 1-based, hence the minus 1 for GregorianCalendar.
		long written = new GregorianCalendar(screen.reg(9022), screen.reg(9021) - 1, screen.reg(9020), screen.reg(9019),
				screen.reg(9018), screen.reg(9017)).getTimeInMillis();
		assertTrue(written >= before && written <= System.currentTimeMillis(), new Date(written).toString());
		for (int light = 1; light <= 6; light++) {
			assertEquals(0, screen.reg(light));
		}
		assertEquals(0, screen.reg(30));
		assertEquals(0, screen.reg(990));
		assertFalse(screen.coil(3));
		assertFalse(screen.coil(6));
		// Register 30 returning to 0 shows that init also started polling, even though no listener
		// was added.
		screen.set(30, 1);
		waitFor(() -> screen.reg(30) == 0, 5);
	}

	@Test
	void initWithoutDateLeavesTheScreenDate() throws Exception {
		// Writes 1..6 into 9017..9022, so any date write would change them.
		for (int i = 0; i < 6; i++) {
			screen.set(9017 + i, i + 1);
		}
		screen.set(1, 1);
		screen.set(990, 5);
		service.init(false, 50, TimeUnit.MILLISECONDS);
		for (int i = 0; i < 6; i++) {
			assertEquals(i + 1, screen.reg(9017 + i));
		}
		assertEquals(0, screen.reg(1));
		assertEquals(0, screen.reg(990));
	}

	@Test
	void buttonPressesReachTheHandler() throws Exception {
		listen();
		// Register 35 holds 2, which code 4 passes on as listenDriver's argument.
		screen.set(35, 2);
		int[] codes = { 1, 3, 13, 14, 5, 6, 7, 10, 4 };
		String[] handlers = { "connectDevice", "closeMasterSwitch", "openDockMode", "openCalMode", "calibrate", "measure",
				"stopWork", "exitMeasureTable", "listenDriver[2]" };
		for (int i = 0; i < codes.length; i++) {
			press(codes[i], handlers[i]);
		}
	}

	@Test
	void pressesThatCallNothingAndAFailingHandler() throws Exception {
		listen();
		// Code 2 calls nothing and, unlike the handled codes, is still in register 30 after 300
		// ms.
		screen.set(30, 2);
		CommonUtil.sleep(300);
		assertEquals(2, screen.reg(30));
		assertNull(calls.poll());
		screen.set(30, 0);
		// With register 990 at 0, code 9 is cleared but makes no call. With 990 set,
		// channelClickAndChannelState gets listenChannel[5].
		screen.set(30, 9);
		waitFor(() -> screen.reg(30) == 0, 5);
		CommonUtil.sleep(300);
		assertNull(calls.poll());
		// A second listener that always throws must not stop the recording proxy from receiving
		// the next presses.
		service.addActionListener(action -> {
			throw new Exception("handler failed");
		});
		press(1, "connectDevice");
		press(3, "closeMasterSwitch");
	}

	@Test
	void ipAddressesTypedOnTheScreen() throws Exception {
		listen();
		// writeAscii packs two chars per register, high byte first. For example, "10" at 740
		// becomes (0x31 << 8) | 0x30 = 12592.
		screen.standIn.writeAscii(740, "10.0.0.7");
		press(8, "setDeviceCoreIp[10.0.0.7]");
		screen.standIn.writeAscii(810, "10.10.100.201");
		press(11, "setCalCoreIp[10.10.100.201]");
		screen.standIn.writeAscii(880, "10.0.0.9");
		press(12, "setKeySightIp[10.0.0.9]");
		assertEquals("10.0.0.7", service.readDeviceCoreIPAddress());
		assertEquals("10.10.100.201", service.readCalCoreIPAddress());
		assertEquals("10.0.0.9", service.readKeySightIPAddress());
		// For each of the three IP dialogs, true writes 35 and false writes 37 to its dialog
		// register (730, 800, 870).
		service.openDeviceCoreIPDialog(true);
		service.openCalCoreIPDialog(false);
		service.openKeySightIPDialog(true);
		assertEquals(35, screen.reg(730));
		assertEquals(37, screen.reg(800));
		assertEquals(35, screen.reg(870));
	}

	@Test
	void channelClickAndChannelState() throws Exception {
		listen();
		screen.set(990, 5);
		press(9, "listenChannel[5]");
		assertEquals(0, screen.reg(990));
		// Channel n maps to register 1001 + n, and FAIL is 5; channelColoursAndSigns shows the
		// same.
		service.setChannelState(3, TestState.FAIL);
		assertEquals(5, screen.reg(1004));
	}

	@Test
	void calibrationBoardDataOnBoardsOneAndFour() throws Exception {
		// 505 is primed to 41 to show that measurement data on board 1 clears it.
		screen.set(505, 41);
		service.showRealDataDotDetail(new DataDot(CalType.MEASURE, "1-1", "CC", 5000.0000001D, 4999.1D, 3298.001D, 700L), 1);
		// Board 1's type label is at 900 and board 4's at 918, so labels are 6 registers apart.
		assertEquals("计量点", screen.text(900, 6));
		// Boards are 113 registers apart (50, 163, ..., 389). A row has 7 registers for the time,
		// 12 each for the two names and the type, and 20 for each of the three values. Text is
		// centred with the odd space on the right, so "700s" in 7 gives one space before it and
		// two after.
		assertEquals(" 700s  " + "    1-1     " + "     CC     " + "     计量     " + "    5000.0000001    "
				+ "       4999.1       " + "      3298.001      ", screen.text(50, 104));
		assertEquals(0, screen.reg(505));
		// Null values come out as blank 20-char fields.
		service.showRealDataDotDetail(new DataDot(CalType.CAL, "4-1", "CV", 4993.1123D, null, null, 120L), 4);
		assertEquals("校准点", screen.text(918, 6));
		assertEquals(" 120s  " + "    4-1     " + "     CV     " + "     校准     " + "     4993.1123      "
				+ "                    " + "                    ", screen.text(389, 104));
		// Board 2's label sits at 906 (900 + 6) and is read back as ASCII. Board 5's label
		// registers are 0, so its name is empty.
		screen.standIn.writeAscii(906, "CAL");
		assertEquals("CAL", service.getCabBoardAttrName(2));
		assertEquals("", service.getCabBoardAttrName(5));
		service.resetCalDataDot();
		// Covers board 1's time, names and three values (skipping the type column at 81..92) and
		// board 4's time and names.
		assertEquals("", screen.text(50, 7) + screen.text(57, 24) + screen.text(93, 60) + screen.text(389, 31));
	}

	@Test
	void calibrationDataHidesMeterAndDaAcrossBoardsOneAndTwo() throws Exception {
		DataDot cal = new DataDot(CalType.CAL, "1-1", "CV", 1.0D, null, null, 1L);
		DataDot measure = new DataDot(CalType.MEASURE, "1-1", "CV", 1.0D, 2.0D, 3.0D, 1L);
		// The expected 505/506/507 triples depend on the earlier calls, since each call may clear
		// flags an earlier one set. These steps must therefore keep this order.
		service.showRealDataDotDetail(cal, 1);
		assertEquals("41 0 0", flags());
		service.showRealDataDotDetail(cal, 2);
		assertEquals("0 0 41", flags());
		service.showRealDataDotDetail(cal, 1);
		assertEquals("0 0 41", flags());
		service.showRealDataDotDetail(measure, 1);
		assertEquals("0 41 0", flags());
		service.showRealDataDotDetail(measure, 2);
		assertEquals("0 0 0", flags());
		// checkDataDotType stores a state that getHiddenBoardState reads back as text. Board 3 has
		// none, so it reads as "".
		service.checkDataDotType(CalType.CAL, 2);
		assertEquals("41", service.getHiddenBoardState(2));
		service.hiddenKeysightAndDa(5, true);
		assertEquals("0 41 41", flags());
		assertEquals("", service.getHiddenBoardState(3));
	}

	private String flags() {
		return screen.reg(505) + " " + screen.reg(506) + " " + screen.reg(507);
	}

	@Test
	void fieldsAreCentredAndNeverCut() throws Exception {
		// Values longer than their field are kept whole. "1234567s" is 8 chars in a 7-wide field,
		// so every later field starts one register later and the row fills all 104 registers.
		service.showRealDataDotDetail(new DataDot(CalType.CAL, "ABCDEFGHIJK", "ABCDEFGHIJKL", 1.5D, null, null, 1234567L), 2);
		assertEquals("1234567s" + "ABCDEFGHIJK " + "ABCDEFGHIJKL" + "     校准     " + "        1.5         "
				+ "                    " + "                    ", screen.text(163, 104));
	}

	@Test
	void dialogsAndWindows() throws Exception {
		service.openMessageDialog("连接失败，请检查设备", DialogType.CONNECT_FAIL);
		assertEquals("连接失败，请检查设备", screen.text(650, 20));
		// CONNECT_FAIL writes 19 to dialog register 500. Window types go to 501, and METER_TABLE
		// is 32.
		assertEquals(19, screen.reg(500));
		service.setMessageContent("OK");
		assertEquals("OK", screen.text(650, 20));
		service.openWindowDialog(WindowType.METER_TABLE);
		assertEquals(32, screen.reg(501));
	}

	@Test
	void lightsAndButtons() throws Exception {
		// The KEYSIGHT light is register 2, and ON is 1.
		service.setSignLight(Light.KEYSIGHT, LightState.ON);
		assertEquals(1, screen.reg(2));
		for (int light = 1; light <= 6; light++) {
			screen.set(light, 1);
		}
		service.resetSignLight();
		for (int light = 1; light <= 6; light++) {
			assertEquals(0, screen.reg(light));
		}
		// The four buttons map to coils 3..6 in array order.
		ScreenButton[] buttons = { ScreenButton.MASTER_SWITCH, ScreenButton.CAL, ScreenButton.MEASURE, ScreenButton.DOCKING };
		for (int i = 0; i < buttons.length; i++) {
			service.setScreenButtonState(true, buttons[i]);
			assertTrue(screen.coil(3 + i));
		}
		service.setScreenButtonState(false, ScreenButton.CAL);
		assertFalse(screen.coil(4));
	}

	@Test
	void channelColoursAndSigns() throws Exception {
		List<Channel> channels = new ArrayList<>(Arrays.asList(new Channel(12, TestState.FAIL),
				new Channel(10, TestState.PASS), new Channel(11, TestState.RUNNING)));
		service.setBatchChannelState(channels);
		// Channels 10, 11 and 12 land in 1011, 1012 and 1013 as PASS 4, RUNNING 3 and FAIL 5.
		// Channel 13 in 1014 stays 0.
		assertEquals("4 3 5 0", screen.reg(1011) + " " + screen.reg(1012) + " " + screen.reg(1013) + " " + screen.reg(1014));
		service.setBatchChnColor(TestState.FAIL);
		assertEquals(5, screen.reg(38));
		// resetAllChnState pulses coil 2008 and sets the batch colour in register 38 to 1 for
		// DOCKING.
		assertPulse(2008, () -> service.resetAllChnState(TestState.DOCKING));
		assertEquals(1, screen.reg(38));
		screen.setCoil(1004, true);
		screen.setCoil(1005, true);
		// Only coil 1005 is cleared, so channel n's sign is coil 1000 + n.
		service.resetChannelSign(5);
		assertFalse(screen.coil(1005));
		assertTrue(screen.coil(1004));
		// true sets coil 2000 and false clears it, so the pulse below starts from off.
		service.resetAllChnSign(true);
		assertTrue(screen.coil(2000));
		service.resetAllChnSign(false);
		assertPulse(2000, () -> service.resetSelectChnSign(300));
		// destory pulses coil 2200.
		assertPulse(2200, service::destory);
		screen.set(990, 7);
		// Both read register 990: one as text, the other as a number.
		assertEquals("7", service.readChannelState());
		assertEquals(7, service.getChannelIndex());
		service.resetChannelState();
		assertEquals(0, screen.reg(990));
	}

	@Test
	void reportTableAndOtherFlags() throws Exception {
		service.writeMeasureTable(true);
		service.writeLongMeasureTable(true);
		service.sendTableRowsEndSign(true);
		service.clearTableData(true);
		service.trggerActionSignEvent(true);
		// The five calls above set these coils in the same order.
		for (int coil : new int[] { 4500, 4507, 4550, 9026, 2206 }) {
			assertTrue(screen.coil(coil), "coil " + coil);
		}
		service.setMeasureTableCount(9);
		assertEquals(9, screen.reg(6990));
		service.setLongPressCount(3);
		assertEquals(3, screen.reg(2027));
		assertFalse(service.getWriteMeterTable());
		// getWriteMeterTable reflects coil 2490, the same coil the report test waits on in
		// ProgramTest.
		screen.setCoil(2490, true);
		assertTrue(service.getWriteMeterTable());
	}
}
