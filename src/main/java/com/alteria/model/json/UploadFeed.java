/*
 * Plain holder of string settings for an upload result, all public and left null by the
 * no-argument constructor until they are filled in.
 */
package com.alteria.model.json;

public class UploadFeed {

	public String ignoreWaterMark;
	public String successField;
	public String invalidField;
	public String successFile;
	public String invalidFile;
	public String remotTmpPath;
	public String retSize;
	public String retSizeFile;
	public String notLimit;
	public String paramchk;
	public String realName;

	public UploadFeed() {
	}
}
