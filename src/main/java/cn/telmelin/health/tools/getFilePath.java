package cn.telmelin.health.tools;

// MessageActivity 只持有一个实例，未调用任何方法
public class getFilePath {
}
