package zenmeza.qpos.PosAudio.XAudio;

import zenmeza.qpos.Controller.POS;

public class XPOSAudio extends POS {
}
