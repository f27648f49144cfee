package unnamed;

import java.io.Serializable;

public class OptionState implements Serializable{
	
	public int code = 0;//which picker the preview came from
	public boolean checked = false;//picture selected or not
	public int style = 0;//position of the picture
	
	public OptionState(int code, boolean checked, int style){
		this.code = code;
		this.checked = checked;
		this.style = style;
	}
	
}
