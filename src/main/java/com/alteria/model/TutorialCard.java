/*
 * Holds a tutorial card's title and image url.
 */
package com.alteria.model;

/**
 * 教程卡片
 */

public class TutorialCard{

	public String title;
	public String imageurl;
}
