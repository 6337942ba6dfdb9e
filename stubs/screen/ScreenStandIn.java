/*
 * 替代件：代替触摸屏设备（HMI）本身，不是屏幕的实现。
 * 一个 j2mod 的 Modbus TCP 从站，保持寄存器和线圈各 10000 个，初始全为 0，
 * 只供本机（回环地址）连接；作为程序运行时，可在终端以屏幕用户的身份读写寄存器。
 */
package screen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

import com.ghgande.j2mod.modbus.Modbus;
import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

/**
 * 屏幕替代件
 */
public class ScreenStandIn {

	private static final int SIZE = 10000;

	private final SimpleProcessImage processImage = new SimpleProcessImage(Modbus.DEFAULT_UNIT_ID);

	private final ModbusSlave slave;

	/**
	 * 在本机指定端口上启动
	 * @param port 端口
	 * @throws ModbusException 启动失败
	 */
	public ScreenStandIn(int port) throws ModbusException {
		for (int i = 0; i < SIZE; i++) {
			processImage.addRegister(new SimpleRegister(0));
			processImage.addDigitalOut(new SimpleDigitalOut(false));
		}
		slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 10, false);
		slave.addProcessImage(Modbus.DEFAULT_UNIT_ID, processImage);
		slave.open();
	}

	/**
	 * 屏幕的寄存器和线圈
	 */
	public SimpleProcessImage getProcessImage() {
		return processImage;
	}

	/**
	 * 从address起写入ASCII文本，每个寄存器两个字符，高字节在前（如在屏幕上输入IP）
	 */
	public void writeAscii(int address, String text) {
		for (int i = 0; i < text.length(); i += 2) {
			int low = i + 1 < text.length() ? text.charAt(i + 1) & 0xFF : 0;
			processImage.getRegister(address + i / 2).setValue((text.charAt(i) & 0xFF) << 8 | low);
		}
	}

	public void close() {
		ModbusSlaveFactory.close(slave);
	}

	/**
	 * 启动屏幕替代件，参数为端口（默认8000），然后从标准输入读取命令：
	 * w ADDR VALUE 写寄存器；a ADDR TEXT 写ASCII文本；r ADDR LEN 读寄存器；c ADDR 读线圈
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		ScreenStandIn screen = new ScreenStandIn(port);
		SimpleProcessImage image = screen.getProcessImage();
		System.out.println("screen stand-in listening on 127.0.0.1:" + port);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 3);
			try {
				int address = Integer.parseInt(parts[1]);
				if (parts[0].equals("w")) {
					image.getRegister(address).setValue(Integer.parseInt(parts[2]));
				} else if (parts[0].equals("a")) {
					screen.writeAscii(address, parts[2]);
				} else if (parts[0].equals("r")) {
					StringBuilder numbers = new StringBuilder();
					StringBuilder text = new StringBuilder();
					for (int i = 0; i < Integer.parseInt(parts[2]); i++) {
						int value = image.getRegister(address + i).getValue();
						numbers.append(value).append(' ');
						text.append(value < ' ' ? ' ' : (char) value);
					}
					System.out.println(numbers.toString().trim() + " | " + text);
				} else if (parts[0].equals("c")) {
					System.out.println(image.getDigitalOut(address).isSet() ? 1 : 0);
				} else {
					System.out.println("? w ADDR VALUE | a ADDR TEXT | r ADDR LEN | c ADDR");
				}
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
		}
	}
}
