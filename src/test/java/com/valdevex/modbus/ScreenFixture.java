package com.valdevex.modbus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.valdevex.modbus.util.CommonUtil;

import screen.ScreenStandIn;

/**
 * 测试用：在空闲的回环端口上启动屏幕替代件，直接读写它的寄存器和线圈
 */
class ScreenFixture {

	final int port;

	final ScreenStandIn standIn;

	final SimpleProcessImage image;

	ScreenFixture() throws Exception {
		port = freePort();
		standIn = new ScreenStandIn(port);
		image = standIn.getProcessImage();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	int reg(int address) {
		return image.getRegister(address).getValue();
	}

	void set(int address, int value) {
		image.getRegister(address).setValue(value);
	}

	boolean coil(int address) {
		return image.getDigitalOut(address).isSet();
	}

	void setCoil(int address, boolean on) {
		image.getDigitalOut(address).set(on);
	}

	/**
	 * length个寄存器中的unicode文本，去掉尾部的0
	 */
	String text(int address, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append((char) reg(address + i));
		}
		return text.toString().replaceAll("\u0000+$", "");
	}

	/**
	 * 有限次轮询，直到条件成立
	 */
	static void waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			CommonUtil.sleep(20);
		}
	}
}
