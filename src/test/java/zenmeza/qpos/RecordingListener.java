/*
 * Implements the controller's StatusListener by turning each callback into one "kind:value" string
 * appended to events, in call order. RemoteBTDevice is the exception: its DeviceBean goes
 * unchanged into the separate devices list. A test reads either list afterwards, or asks has for a
 * prefix.
 */
package zenmeza.qpos;

import zenmeza.qpos.Controller.StatusListener;
import zenmeza.qpos.PosBlueTooth.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/* Records what POSManage hands its listener, one "kind:value" line each. */
public class RecordingListener implements StatusListener {
    public final List<String> events = new ArrayList<>();
    public final List<DeviceBean> devices = new ArrayList<>();

    /**
     * Matches against events only, never devices; has("status:") finds any status, while
     * has("plug:true") finds only a plug-in.
     */
    public boolean has(String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    @Override public void onStatus(int status) { events.add("status:" + status); }
    @Override public void onSendData(String data) { events.add("send:" + data); }
    @Override public void onReceiveData(String data) { events.add("receive:" + data); }
    @Override public void onPlug(boolean isPlugged) { events.add("plug:" + isPlugged); }
    @Override public void LocalBTNameChanged(String name) { events.add("name:" + name); }
    @Override public void RemoteBTDevice(DeviceBean device) { devices.add(device); }
    @Override public void onConnTimeConsuming(long ms) { events.add("conn:" + ms); }
    @Override public void onCommTimeConsuming(long ms) { events.add("comm:" + ms); }
}
