/*
 * Wraps the Android AudioManager to read, set, max out and restore the music stream volume. The
 * constructor records the stream's current and maximum volume and registers itself as the instance
 * getDefault returns. getDefault therefore yields null until one is built, and the latest
 * construction replaces any earlier one. setMediaVolumeToMax and recoverToPreviousVolume use those
 * recorded values, so restoring returns to the level seen at construction, not the level before
 * the last change.
 */
package com.renveZa.audioDevice;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.renveZa.logs.O;

public class AudioVolumeModifier {  
    private AudioManager audioManager = null;  
    private Context context;  
  
  
    public int maxVolume = 0;  
    public int curVolume = 0;  
    
    private static AudioVolumeModifier volumeSetting = null;

    
    /** 
     * 获取本机的当前的音量大小 
     * @param ctx 
     */  
    public AudioVolumeModifier(Context ctx){  
        this.context = ctx;  
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
        maxVolume = 0;  
        curVolume = 0;  
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值  
        Log.d("hello", "the curVolume is:"+curVolume);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大值  
        Log.d("hello", "the curVolume is:"+maxVolume);
        
        volumeSetting = this;

    }
    
    public static AudioVolumeModifier getDefault(){
        return volumeSetting;
    }

    /**
     * 调整手机媒体音量，不包括铃声
     */
    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);//调节音量
        O.d1("set Random Volume done!the current Volume is:"+getCurrentVolume());
    }

    /**
     * 将媒体音量设为最大
     */
    public void setMediaVolumeToMax() {

        // Skips the change when the recorded maximum is 0.
        if (maxVolume != 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
            O.d1("set Max Random done!the current Volume is:"+getCurrentVolume());
        }
    }
    
    public int getCurrentVolume(){
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
  
    /** 
     * 恢复到先前的音量 
     */  
    public void recoverToPreviousVolume() {  
        // Flag 0 restores without the sound that the other setters request with FLAG_PLAY_SOUND.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);  
    }  
}
