package zenmeza.qpos.PosAudio.QposAudio;

import zenmeza.qpos.Controller.POS;

public class QPOSFsk extends POS {
}
