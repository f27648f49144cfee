/*
 * Holds one chart point: an x and y coordinate plus an integer type, which the two factories set
 * to 0 or 1.
 */
package unnamed;

public class ChartPoint {
	public float y;
	public float x;
	public int type;
	
	private ChartPoint(int type,float x,float y){
		this.type = type;
		this.x = x;
		this.y = y;
	}
	public static ChartPoint createTypeOne(float x,float y){
		return new ChartPoint(1, x, y);
	}
	public static ChartPoint createTypeZero(float x,float y){
		return new ChartPoint(0, x, y);
	}
}
