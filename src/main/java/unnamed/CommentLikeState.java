package unnamed;

public class CommentLikeState extends ToggleState {
	/**
	 * 是否需要通知界面更新，默认需要
	 */
	public boolean notifyEnabled = true;
	/**
	 * 是否需要向服务端请求
	 */
	public boolean pending = false;
	/**
	 * Position of the comment in the list that shows it
	 */
	public int position;
	
	public CommentLikeState(String id, boolean favored, int userFlowers, int flowerNum) {
		super(id, favored, userFlowers, flowerNum);
	}
}
