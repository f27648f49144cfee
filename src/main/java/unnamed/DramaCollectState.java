/*
 * ToggleState for a drama's collected flag, with flowerNum holding its collect count.
 */
package unnamed;

public class DramaCollectState extends ToggleState {

	public DramaCollectState(String id, boolean favored, int userFlowers, int flowerNum) {
		super(id, favored, userFlowers, flowerNum);
	}
}
