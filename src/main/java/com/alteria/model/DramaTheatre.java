/*
 * A theatre logo and its list of areas; the list starts null until it is assigned.
 */
package com.alteria.model;

import java.util.List;

public class DramaTheatre {

	public String logo;

	public List<DramaTheatreArea> areaList;// 区域

}
