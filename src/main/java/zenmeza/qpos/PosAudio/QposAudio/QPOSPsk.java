package zenmeza.qpos.PosAudio.QposAudio;

import zenmeza.qpos.Controller.POS;

public class QPOSPsk extends POS {
}
