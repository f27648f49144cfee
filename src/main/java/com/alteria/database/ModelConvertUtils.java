/*
 * Copies fields between the app's model objects and the database entity classes, one static method
 * per direction. toWalaDraft and returnComment pair Comment with WalaDraft, toDrama and
 * returnDrama copy the same eleven fields between the two Drama classes, and toStat turns a model
 * Statistics into the stored entity. Several values change type on the way so they fit the
 * entity's fields.
 */
package com.alteria.database;

import com.alteria.database.dao.Drama;
import com.alteria.database.dao.Statistics;
import com.alteria.database.dao.WalaDraft;
import com.alteria.model.Comment;
import com.alteria.model.wala.WalaSource;
import com.alteria.model.wala.helper.CommentHelper;

public class ModelConvertUtils {
	public static WalaDraft toWalaDraft(Comment c) {
		WalaDraft walaDraft = new WalaDraft();
		walaDraft.setNickname(c.nickname);
		walaDraft.setTag(c.tag);
		walaDraft.setTitle(c.title);
		walaDraft.setBody(c.body);
		walaDraft.setPiclist(CommentHelper.pics2Str(c));
		walaDraft.setMark(c.generalmark);
		// The mark goes through Float and intValue, so a fractional value such as 8.7 is stored as
		// 8.
		walaDraft.setMarkint((new Float(c.generalmarkInt)).intValue());
		// Stored as 1 or 0; returnComment reads only 1 back as true, so any other stored number
		// means no spoiler.
		walaDraft.setSpoiler(c.spoiler ? 1 : 0);
		walaDraft.setAddtime((new Long(c.addtime)).intValue());
		walaDraft.setState(c.publishState);
		walaDraft.setMemberid(c.memberid);
		// Names differ across the two sides: relateid is kept as walaid and headpic as logo, and
		// returnComment maps them back the same way.
		walaDraft.setWalaid(c.relateid);
		walaDraft.setLogo(c.headpic);
		walaDraft.setPoll(c.poll);
		walaDraft.setGewaraid(c.appRelateid);
		walaDraft.setLabel(c.getSaveLabel());
		// A null source is stored as an empty string instead of being passed to WalaSource.toSave.
		walaDraft.setSource(c.source==null ? "" : WalaSource.toSave(c.source));
		return walaDraft;
	}

	public static Comment returnComment(WalaDraft walaDraft) {
		Comment c = new Comment();
		c.nickname = walaDraft.getNickname();
		c.tag = walaDraft.getTag();
		c.title = walaDraft.getTitle();
		c.body = walaDraft.getBody();
		c.setupPics(CommentHelper.setupPics(walaDraft.getPiclist()));
		c.generalmark = walaDraft.getMark();
		c.generalmarkInt = walaDraft.getMarkint();
		c.spoiler = walaDraft.getSpoiler() == 1 ? true : false;
		c.addtime = walaDraft.getAddtime();
		c.publishState = walaDraft.getState();
		c.memberid = walaDraft.getMemberid();
		c.relateid = walaDraft.getWalaid();
		c.headpic = walaDraft.getLogo();
		c.poll = walaDraft.getPoll();
		c.appRelateid = walaDraft.getGewaraid();
		c.setBigLabelList(walaDraft.getLabel());
		c.source = WalaSource.toParse(walaDraft.getSource());
		return c;
	}

	public static Statistics toStat(com.alteria.model.Statistics stat) {
		Statistics statistics = new Statistics();
		statistics.setCalldate(stat.calldate);
		statistics.setDeviceid(stat.deviceid);
		statistics.setError(stat.error);
		// Flags and numbers become text for the entity's string fields: forUrl true gives "1", and
		// a status of 200 gives "200" through string concatenation.
		statistics.setForurl(stat.forUrl ? "1" : "0");
		statistics.setIp(stat.ip);
		statistics.setStatus("" + stat.status);
		// Every converted record gets the fixed sid "1".
		statistics.setSid("1");
		statistics.setTime("" + stat.time);
		statistics.setUrl(stat.url);
		return statistics;
	}

	public static Drama toDrama(com.alteria.model.Drama c) {
		Drama drama = new Drama();
		drama.setAppTopPic(c.appTopPic);
		drama.setDramaid(c.dramaid);
		drama.setDramaname(c.dramaname);
		drama.setDramaPicture(c.dramaPicture);
		drama.setEnddate(c.enddate);
		drama.setGeneralmark(c.generalmark);
		drama.setHighlight(c.highlight);
		drama.setLogo(c.logo);
		drama.setPrices(c.prices);
		drama.setPromo(c.promo);
		drama.setReleasedate(c.releasedate);
		return drama;
	}

	public static com.alteria.model.Drama returnDrama(Drama drama) {
		com.alteria.model.Drama c = new com.alteria.model.Drama();
		c.appTopPic = drama.getAppTopPic();
		c.dramaid = drama.getDramaid();
		c.dramaname = drama.getDramaname();
		c.dramaPicture = drama.getDramaPicture();
		c.enddate = drama.getEnddate();
		c.generalmark = drama.getGeneralmark();
		c.highlight = drama.getHighlight();
		c.logo = drama.getLogo();
		c.prices = drama.getPrices();
		c.promo = drama.getPromo();
		c.releasedate = drama.getReleasedate();
		return c;
	}
}
