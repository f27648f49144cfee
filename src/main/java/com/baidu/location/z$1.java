/*
 * Routes messages to the outer z by their what code, and drops every message while ad.gP is false.
 */
package com.baidu.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

class z$1 extends Handler {
	final z a;

	z$1(z outer) {
		super();
		a = outer;
	}

	@Override
	public void handleMessage(Message message) {
		if (!ad.gP){
			return;
		}
		switch (message.what) {
		// Codes 4 and 3 pass a location with "&og=2" or "&og=1". Code 1 passes only the location,
		// and code 2 passes a string when fF exists.
		case 4: // '\004'
			a.if__6((new StringBuilder())
					.append("&og=")
					.append(2).toString(), (Location) message.obj);
			break;
		case 3: // '\003'
			a.if__6((new StringBuilder())
					.append("&og=")
					.append(1).toString(), (Location) message.obj);
			break;
		case 1: // '\001'
			a.for_((Location) message.obj);
			break;
		case 2: // '\002'
			if (a.fF != null)
				a.fF.a((String) message.obj);
			break;
		}
	}
}
