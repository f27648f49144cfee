/*
 * Collects provinces in the order they are added. addProvince appends without a null check, and
 * getProvinces returns that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceList extends Feed{
	
	private List<Province> provinces = new ArrayList<Province>();
	
	public List<Province> getProvinces(){
		return provinces;
	}
	
	public void addProvince(Province province){
		provinces.add(province);
	}

}
