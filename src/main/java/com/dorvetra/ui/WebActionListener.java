package com.dorvetra.ui;

/**
 * 将WebPanel中需要触发的动作通知监听器.
 *
 */
public interface WebActionListener {
	/**
	 * 页面请求退出.
	 * @param url 去掉#out标记后的地址.
	 */
	void onExit(String url);
	/**
	 * 页面内的特殊链接.
	 * @param linkId 链接ID.
	 * @param message 更多信息.
	 */
	void onLink(char linkId, String message);
	/**
	 * 内嵌页面内的动作响应.
	 * @param action 动作编号.
	 */
	void onProgress(int action);
	/**
	 * 关闭面板.
	 */
	void onClose();
}
