/*
 * Runs the program's main entry point on a daemon thread against a local Modbus slave from
 * ScreenFixture, then checks through that slave's registers and coils what the program writes to
 * the screen. The program learns where the screen is only from the screen.host and screen.port
 * system properties, so startProgram sets them before starting the thread and then blocks until
 * register 9022 is no longer 0. Every test shares that one running program and slave, so register
 * and coil values one test leaves behind are still there for the next. The last two tests run the
 * i18n key checks on source and properties files written to disk and inspect what they print.
 */
package com.valdevex.modbus;

import static com.valdevex.modbus.ScreenFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.valdevex.modbus.util.CommonUtil;

/**
 * 程序 com.valdevex.modbus.test.Test 连接屏幕替代件运行；i18n 工具在工作目录 target/ 下运行
 */
class ProgramTest {

	/**
	 * Created once for the whole class; the program keeps polling these same registers while the
	 * tests write to them.
	 */
	private static ScreenFixture screen;

	@BeforeAll
	static void startProgram() throws Exception {
		screen = new ScreenFixture();
		System.setProperty("screen.host", "127.0.0.1");
		System.setProperty("screen.port", String.valueOf(screen.port));
		// main gets an empty argument array, so the two properties above are the only connection
		// settings it receives.
		Thread program = new Thread(() -> com.valdevex.modbus.test.Test.main(new String[0]));
		// A daemon thread, so the still-running program does not keep the JVM alive after the
		// tests finish.
		program.setDaemon(true);
		program.start();
		// Register 9022 starts at 0 in the slave; ScreenServiceTest shows init writing the year
		// there. A change therefore means the program has connected and written its startup data.
		// waitFor fails the setup after 10 seconds.
		waitFor(() -> screen.reg(9022) != 0, 10);
	}

	@AfterAll
	static void stop() {
		screen.standIn.close();
		System.clearProperty("screen.host");
		System.clearProperty("screen.port");
	}

	/** 运行并返回其在标准输出和错误输出上打印的内容 */
	private static String printed(Runnable run) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on so every println reaches bytes before the buffer is decoded below.
		PrintStream capture = new PrintStream(bytes, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		try {
			run.run();
		} finally {
			// Restored in finally so that a run which throws does not leave the test runner's own
			// output captured.
			System.setOut(out);
			System.setErr(err);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	void programConnectsAndShowsItsSampleData() {
		// ScreenServiceTest shows setLongPressCount writing register 2027, so 1 here is the count
		// the program set at startup.
		assertEquals(1, screen.reg(2027));
		// Writing a code to register 30 is a button press; ScreenServiceTest maps code 1 to
		// connectDevice.
		screen.set(30, 1);
		waitFor(() -> screen.reg(500) == 34, 5);
		assertEquals("你小子触发，连接设备", screen.text(650, 20));
		waitFor(() -> screen.reg(4) == 1, 5);
		assertEquals("1 1 1 1", screen.reg(1) + " " + screen.reg(2) + " " + screen.reg(3) + " " + screen.reg(4));
		// Up to 60 seconds, because registers 1065..1128 (64 of them) fill one after another and
		// 1128 is the last. The neighbours 1064 and 1129 must stay 0, which shows that exactly
		// this range was written.
		waitFor(() -> screen.reg(1128) == 4, 60);
		for (int reg = 1065; reg <= 1128; reg++) {
			assertEquals(4, screen.reg(reg));
		}
		assertEquals(0, screen.reg(1064));
		assertEquals(0, screen.reg(1129));
	}

	@Test
	void longPressOpensTheReportTableUntilExit() {
		screen.set(34, 2);
		screen.setCoil(900, true);
		screen.setCoil(901, true);
		// Code 15 is a long press. Window 32 in register 501 is the meter table (see
		// dialogsAndWindows), and register 30 returning to 0 acknowledges the press.
		screen.set(30, 15);
		waitFor(() -> screen.reg(501) == 32 && screen.reg(30) == 0, 5);
		assertTrue(screen.coil(9026));
		screen.set(990, 3);
		// Code 9 with channel 3 in register 990 is a channel click, and it should fill the open
		// report.
		screen.set(30, 9);
		waitFor(() -> screen.coil(2490), 5);
		assertEquals("1-2", screen.text(2480, 10));
		assertFalse(screen.coil(901));
		assertTrue(screen.coil(900));
		// The row is 120 registers of one char each. Seven fields are 10 chars wide, then a
		// 30-char message (9 spaces, 11 chars, 10 spaces), then a 10-char status. The pattern
		// accepts any two digits in the 10xx.01 column.
		String row = screen.text(2490, 120);
		assertTrue(row.matches("    DC    " + "    正极    " + "  100\\.0   " + " 10\\d\\d\\.01  " + "   0\\.01   " + " 3123\\.12  "
				+ " 3999\\.31  " + " {9}微调失败，我是通道：3 {10}" + " success  "), row);
		// Code 10 exits the table (exitMeasureTable in ScreenServiceTest).
		screen.set(30, 10);
		waitFor(() -> screen.reg(30) == 0, 5);
		CommonUtil.sleep(400);
		// The coil is cleared only after the exit has settled. The following 600 ms wait then
		// checks that nothing sets coil 2490 again.
		screen.setCoil(2490, false);
		CommonUtil.sleep(600);
		assertFalse(screen.coil(2490));
	}

	@Test
	void withNoScreenItPrintsTheConnectionError() throws Exception {
		// A port that was free a moment ago, so nothing is listening there and the connection
		// fails.
		System.setProperty("screen.port", String.valueOf(ScreenFixture.freePort()));
		// Runs synchronously on the test thread so that everything the failed start prints is
		// captured.
		String printed = printed(() -> com.valdevex.modbus.test.Test.main(new String[0]));
		assertTrue(printed.contains("java.net.ConnectException"), printed);
	}

	private static void writeSources() throws Exception {
		Files.createDirectories(Paths.get("E:\\test\\ATL\\src\\com", "a"));
		// A.java uses a.key as a run key and b.key as a control key. B.java, one folder deeper,
		// repeats a.key and adds the log key c.key, so a.key is the only key that occurs twice.
		Files.write(Paths.get("E:\\test\\ATL\\src\\com", "A.java"),
				"s = I18nManager.getRunProperty(\"a.key\") + I18nManager.getControlProperty(\"b.key\");".getBytes());
		Files.write(Paths.get("E:\\test\\ATL\\src\\com", "a", "B.java"),
				"I18nManager.getRunProperty(\"a.key\");\nI18nManager.getLogProperty(\"c.key\");".getBytes());
	}

	@Test
	void uniqueMapPrintsEachRepeatedKey() throws Exception {
		writeSources();
		String printed = printed(com.valdevex.modbus.test.Test::uniqueMap);
		assertTrue(printed.contains("====  run key exist : a.key"), printed);
		assertFalse(printed.contains("b.key") || printed.contains("c.key"), printed);
	}

	@Test
	void matcherMapPrintsEachMissingTranslation() throws Exception {
		writeSources();
		// Each pair is a bundle file name and its single line. run_en gives a.key an empty value,
		// control_zh_CN lacks b.key, and both log bundles define c.key.
		String[][] bundles = { { "run_zh_CN", "a.key=中文" }, { "run_en", "a.key=" }, { "control_zh_CN", "x=中文" },
				{ "control_en", "b.key=B" }, { "log_zh_CN", "c.key=日志" }, { "log_en", "c.key=Log" } };
		for (String[] bundle : bundles) {
			Files.write(Paths.get("E:\\test\\ATL\\i18n\\" + bundle[0] + ".properties"), bundle[1].getBytes("GBK"));
		}
		String printed = printed(com.valdevex.modbus.test.Test::matcherMap);
		// An empty English value counts as missing. A key that is absent from the Chinese control
		// bundle is reported without an EN marker. c.key, present in both log bundles, must not be
		// reported.
		assertTrue(printed.contains(" =run=EN=key键匹配不到，key:a.key"), printed);
		assertTrue(printed.contains(" ==control==key键匹配不到，key:b.key"), printed);
		assertFalse(printed.contains("=run==key键匹配不到") || printed.contains("=control=EN")
				|| printed.contains("c.key"), printed);
	}
}
