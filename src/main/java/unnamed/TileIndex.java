/*
 * Serializable holder for a public row and column; the no-argument constructor leaves both at
 * zero.
 */
package unnamed;

import java.io.Serializable;

public class TileIndex implements Serializable {
	
	public int row;
	public int column;
	
	public TileIndex(){
		
	}
	
	public TileIndex(int row, int column){
		this.row = row;
		this.column = column;
	}
  
}
