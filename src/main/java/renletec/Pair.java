package renletec;

/**
 * Dispositivo de un evento de localización, con su usuario y si está en rango.
 */
public class Pair {

	private String deviceId;
	private boolean deviceInRange;
	private String userId;

	public Pair(String deviceId, boolean deviceInRange, String userId) {
		this.deviceId = deviceId;
		this.deviceInRange = deviceInRange;
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isDeviceInRange() {
		return deviceInRange;
	}

	public String getUserId() {
		return userId;
	}
}
