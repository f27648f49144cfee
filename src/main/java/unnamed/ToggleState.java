/*
 * Serializable on/off state and counts for one item id.
 */
package unnamed;

import java.io.Serializable;

public class ToggleState implements Serializable{
	
	public String id;
	/**
	 * 用户是否有做操作 
	 */
	public boolean favored;
	/**
	 * 用户本次操作点赞次数
	 */
	public int userFlowers;
	/**
	 * 服务端加上用户操作的点赞数，
	 */
	public int flowerNum;
	
	public ToggleState(String id, boolean favored, int userFlowers, int flowerNum) {
		this.id = id;
		this.favored = favored;
		this.userFlowers = userFlowers;
		this.flowerNum = flowerNum;
	}
	
	/**
	 * Flips favored and moves flowerNum by one to match, never below 0. Favored false with 5
	 * becomes true with 6, and favored true with 0 becomes false with 0.
	 */
	public void toggle(){
		favored = !favored;
		if(favored)
			flowerNum++;
		else
			flowerNum--;
		if(flowerNum < 0)
			flowerNum = 0;
	}
	
	public void setUserFlowers(int userFlowers) {
		this.userFlowers = userFlowers;
	}
}
