/*
 * 替代件：代替厂商的 Modbus TCP 客户端库（任何仓库都没有提供），
 * 只含 ScreenService 用到的成员，Modbus 报文的收发交给 j2mod。
 */
package com.nltecklib.protocol.modbus.tcp;

import java.io.IOException;
import java.net.Socket;

import com.ghgande.j2mod.modbus.io.ModbusTCPTransport;
import com.ghgande.j2mod.modbus.msg.ExceptionResponse;
import com.ghgande.j2mod.modbus.msg.ModbusRequest;
import com.ghgande.j2mod.modbus.msg.ModbusResponse;

/**
 * Modbus TCP 主站：在一个已连接的Socket上收发请求
 */
public class ModbusTcpMaster {

	private final ModbusTCPTransport transport;

	private int transactionId = 0;

	public ModbusTcpMaster(Socket socket) throws IOException {
		this.transport = new ModbusTCPTransport(socket);
	}

	/**
	 * 发送一个请求并等待其应答；心跳、动作监听和表格线程共用同一Socket，故一次只走一个请求
	 * @param request 请求
	 * @param desc 操作描述，出错时放入异常信息
	 * @return 应答
	 * @throws Exception 通信错误或从站返回异常应答
	 */
	public synchronized ModbusResponse execute(ModbusRequest request, String desc) throws Exception {
		ModbusResponse response;
		try {
			transactionId = (transactionId + 1) & 0xFFFF;
			request.setTransactionID(transactionId);
			transport.writeRequest(request);
			response = transport.readResponse();
		} catch (Exception e) {
			throw new Exception(desc + "失败：" + e.getMessage(), e);
		}
		if (response instanceof ExceptionResponse) {
			throw new Exception(desc + "失败，异常码：" + ((ExceptionResponse) response).getExceptionCode());
		}
		return response;
	}
}
