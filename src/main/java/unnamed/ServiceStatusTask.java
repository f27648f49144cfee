package unnamed;

import android.content.Context;

import com.easemob.chat.EMChatManager;

/**
 * 在线客服状态检查：在后台线程取得聊天服务后回调 {@link #onSuccess(String, String)}，
 * 回调可能不在主线程。
 */
public class ServiceStatusTask {

	/** 默认客服节点 */
	public static final String DEFAULT_SERVICE_NODE = "default";

	private static String currentServiceNodeId;

	protected final Context context;

	public ServiceStatusTask(Context context) {
		this.context = context;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 取得聊天服务后即可进入会话
				EMChatManager.getInstance();
				onSuccess(currentServiceNodeId, DEFAULT_SERVICE_NODE);
			}
		}, "ServiceStatusTask").start();
	}

	/**
	 * 服务可用
	 *
	 * @param currentServiceNodeId 上次连接的客服节点，首次为 null
	 * @param targetServiceNodeId  本次连接的客服节点
	 */
	protected void onSuccess(String currentServiceNodeId, String targetServiceNodeId) {
		ServiceStatusTask.currentServiceNodeId = targetServiceNodeId;
	}
}
