/*
 * 替代件：代替厂商的 Modbus TCP 客户端库（任何仓库都没有提供），
 * 只含 ScreenService 用到的成员，Modbus 报文的收发交给 j2mod。
 */
package com.nltecklib.protocol.modbus.tcp.service;

import com.ghgande.j2mod.modbus.msg.ReadCoilsRequest;
import com.ghgande.j2mod.modbus.msg.ReadCoilsResponse;
import com.ghgande.j2mod.modbus.msg.ReadMultipleRegistersRequest;
import com.ghgande.j2mod.modbus.msg.ReadMultipleRegistersResponse;
import com.ghgande.j2mod.modbus.msg.WriteCoilRequest;
import com.ghgande.j2mod.modbus.msg.WriteMultipleRegistersRequest;
import com.ghgande.j2mod.modbus.msg.WriteSingleRegisterRequest;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.nltecklib.protocol.modbus.tcp.ModbusTcpMaster;
import com.valdevex.modbus.constant.Environment.SendType;

/**
 * Modbus TCP 读写服务，地址按原样发送（不做偏移）
 */
public class ModbusTcpService {

	private ModbusTcpMaster modbusTcpMaster;

	public void setModbusTcpMaster(ModbusTcpMaster modbusTcpMaster) {
		this.modbusTcpMaster = modbusTcpMaster;
	}

	/**
	 * 读保持寄存器
	 * @return 第一个寄存器的十进制值
	 */
	public String readHoldRegister(int address, int length, String desc) throws Exception {
		return String.valueOf(readRegisters(address, length, desc)[0]);
	}

	/**
	 * 读保持寄存器中的ASCII文本，每个寄存器两个字符，高字节在前，去掉尾部的0
	 */
	public String readHoldRegisterAscii(int address, int length, String desc) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int value : readRegisters(address, length, desc)) {
			text.append((char) (value >> 8)).append((char) (value & 0xFF));
		}
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == 0) {
			end--;
		}
		return text.substring(0, end);
	}

	/**
	 * 读线圈
	 * @return 第一个线圈的状态
	 */
	public boolean readCoils(int address, int length, String desc) throws Exception {
		ReadCoilsResponse response = (ReadCoilsResponse) modbusTcpMaster.execute(new ReadCoilsRequest(address, length), desc);
		return response.getCoilStatus(0);
	}

	public void WriteSingleCoil(int address, boolean on, String desc) throws Exception {
		modbusTcpMaster.execute(new WriteCoilRequest(address, on), desc);
	}

	public void WriteSingleRegister(int address, int value, String desc) throws Exception {
		modbusTcpMaster.execute(new WriteSingleRegisterRequest(address, new SimpleRegister(value)), desc);
	}

	/**
	 * 写文本到length个寄存器：UNICODE每个寄存器一个字符，ASCII每个寄存器两个字符（高字节在前），不足补0，超出截断
	 */
	public void WriteMultiRegister(int address, int length, String text, SendType type, String desc) throws Exception {
		int[] values = new int[length];
		for (int i = 0; i < text.length(); i++) {
			if (type == SendType.ASCII && i / 2 < length) {
				values[i / 2] |= (text.charAt(i) & 0xFF) << (i % 2 == 0 ? 8 : 0);
			} else if (type != SendType.ASCII && i < length) {
				values[i] = text.charAt(i);
			}
		}
		WriteMultiRegister(address, length, values, type, desc);
	}

	/**
	 * 写多个寄存器，每个值一个寄存器
	 */
	public void WriteMultiRegister(int address, int length, int[] values, SendType type, String desc) throws Exception {
		Register[] registers = new Register[length];
		for (int i = 0; i < length; i++) {
			registers[i] = new SimpleRegister(values[i]);
		}
		modbusTcpMaster.execute(new WriteMultipleRegistersRequest(address, registers), desc);
	}

	private int[] readRegisters(int address, int length, String desc) throws Exception {
		ReadMultipleRegistersResponse response = (ReadMultipleRegistersResponse) modbusTcpMaster
				.execute(new ReadMultipleRegistersRequest(address, length), desc);
		int[] values = new int[length];
		for (int i = 0; i < length; i++) {
			values[i] = response.getRegisterValue(i);
		}
		return values;
	}
}
