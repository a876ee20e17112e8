package zenmeza.qpos.Controller;

/*
 * 传输层向 POSManage 投递消息的接口
 * */
public interface Event {
    void setEvent(int what, Object obj);
}
