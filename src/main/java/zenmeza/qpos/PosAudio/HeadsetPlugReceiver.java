package zenmeza.qpos.PosAudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.POS;

/*
 * 耳机插孔的插拔通知，音频外设(FSK、PSK、X)共用
 * */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private final Context mContext;
    private final Event mEvent;

    private HeadsetPlugReceiver(Context context, Event event) {
        mContext = context.getApplicationContext();
        mEvent = event;
        mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mEvent.setEvent(POS.POSPlug, intent.getIntExtra("state", 0) == 1);
    }

    /*
     * 注销旧的接收器，有 Context 时注册新的
     * */
    public static HeadsetPlugReceiver replace(HeadsetPlugReceiver old, Context context, Event event) {
        if (old != null) {
            old.mContext.unregisterReceiver(old);
        }
        return context == null ? null : new HeadsetPlugReceiver(context, event);
    }
}
