package unnamed;

import java.io.Serializable;

public class OptionState implements Serializable{
	
	public int cinemaid = 0;//影院
	public boolean showHasOpen = false;//常用选项
	public int lowestPrice = 0;//票价
	
	public OptionState(int cinemaid, boolean showHasOpen, int lowestPrice){
		this.cinemaid = cinemaid;
		this.showHasOpen = showHasOpen;
		this.lowestPrice = lowestPrice;
	}
	
}
