/*
 * Immutable value holding one Bluetooth device's name, address, bond state and signal strength.
 * POSBluetooth fills it from discovery broadcasts, from the bonded list or from the local adapter.
 */
package zenmeza.qpos.PosBlueTooth;

/*
 * 蓝牙设备信息：名称、地址、配对状态、信号强度
 * */
public class DeviceBean {
    private final String name;
    private final String address;
    private final int bondState;
    /**
     * Signal strength as reported by discovery; entries built from the bonded list or the local
     * adapter carry 0.
     */
    private final int rssi;

    public DeviceBean(String name, String address, int bondState, int rssi) {
        this.name = name;
        this.address = address;
        this.bondState = bondState;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public int getRssi() {
        return rssi;
    }
}
