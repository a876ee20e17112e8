package zenmeza.qpos.Controller;

import zenmeza.qpos.PosBlueTooth.DeviceBean;

/*
 * SDK 调用者实现的通知接口，由 POSManage 在其线程中回调
 * */
public interface StatusListener {
    void onStatus(int status);

    void onSendData(String data);

    void onReceiveData(String data);

    void onPlug(boolean isPlugged);

    void LocalBTNameChanged(String name);

    void RemoteBTDevice(DeviceBean device);

    void onConnTimeConsuming(long ms);

    void onCommTimeConsuming(long ms);
}
