package manager;

/**
 * 分享页 (SharingActivity) 的分享数据: 图片和名人名言, 到达时为 ShareEvent.
 * 服务端给它们的地址在程序里没有出处 (也没有别的类发 ShareEvent), 所以不请求: 分享页的两个翻页区为空,
 * 截图分享照常. 分享完成也没有要上报的地方.
 */
public class ShareManager {

	private static ShareManager instance;

	private ShareManager() {
	}

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public void requestShareData() {
	}

	public void onShareFinished() {
	}
}
