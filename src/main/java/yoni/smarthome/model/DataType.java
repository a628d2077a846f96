/*
 * Holds six strings named device, security, device_leave, device_join, host and error, read
 * through plain getters and written through Lombok @Data setters.
 */
package yoni.smarthome.model;

import lombok.Data;

@Data
public class DataType {

	private String device;
	private String security;
	private String device_leave;
	private String device_join;
	private String host;
	private String error;

	public String getDevice() {
		return device;
	}

	public String getSecurity() {
		return security;
	}

	public String getDevice_leave() {
		return device_leave;
	}

	public String getDevice_join() {
		return device_join;
	}

	public String getHost() {
		return host;
	}

	public String getError() {
		return error;
	}

	
}
