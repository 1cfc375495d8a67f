// Stand-in for the escore recommend-wall SDK (com.qiang.escore.sdk.widget.WallInfo): one recommended app.
package com.qiang.escore.sdk.widget;

public class WallInfo {

	public static class GeneralInfo {
		public String wall_desc;
		public String wall_icon_Url;
	}

	public String title;
	public GeneralInfo generalInfo = new GeneralInfo();
}
