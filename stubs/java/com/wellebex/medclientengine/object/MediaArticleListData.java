// Stand-in for the engine library's article (service 3088 list item).
package com.wellebex.medclientengine.object;

import java.util.List;

import org.json.JSONObject;

public class MediaArticleListData extends JsonData {
	public MediaArticleListData(JSONObject json) { super(json); }

	public static List<MediaArticleListData> parseMediaArticleListData(JSONObject json) { return list(json, MediaArticleListData::new); }

	public String getID() { return str("id"); }
	public String getTitle() { return str("title"); }
	public String getImageUrl() { return str("image"); }
}
