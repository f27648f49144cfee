package com.alteria.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alteria.database.CityService;
import com.alteria.support.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city service keeps the open cities of the API in the database. */
@RunWith(RobolectricTestRunner.class)
public class AppCityServiceTest extends StandInScreens {

	@Test
	public void theOpenCitiesAreStored() throws Exception {
		Robolectric.buildIntentService(AppCityService.class, new Intent()).create().handleIntent();
		settle();
		assertEquals("110000", new CityService(RuntimeEnvironment.getApplication()).getCity("北京").citycode);
	}
}
