/*
 * Posts the given data to the comment path and turns the JSON reply into a list of comment beans.
 * A null reply gives an empty list, and a false "Result" gives null. Any exception, including a
 * missing key, is caught, and the items parsed up to that point are returned.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCommentManager {
	public static List<NewsCommentBean> getNewsCommentFromServer(Context context,JSONObject postData) {
		List<NewsCommentBean> newsCommentList = new ArrayList<NewsCommentBean>();
		try{
			String url = InfobConstants.GET_INFOB_COMMENT_PATH;
			JSONObject jsonObject = new Response().execute(url, postData);
			if (jsonObject != null){
				Boolean result = jsonObject.getBoolean("Result");
				if(result){
					// HasMore is read once per reply and copied into every bean, so any element
					// carries the paging flag.
					Boolean hasMore = jsonObject.getBoolean("HasMore");
					JSONArray jsonArray = jsonObject.getJSONArray("Info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject job = jsonArray.getJSONObject(i);
						String commentId = job.getString("CommentID");
						String parentId = job.getString("ParentID");
						String repleTitle = job.getString("ReplyTitle");
						String content = job.getString("Content");
						String msisdn = job.getString("Msisdn");
						String floor = job.getString("Floor");
						String addTime = job.getString("AddTime");
						String userIcon = job.getString("UserIcon");
						// The argument order differs from the read order: the reply title goes
						// after addTime.
						NewsCommentBean newsCommentBean = new NewsCommentBean(commentId,parentId,content,msisdn,floor,addTime,repleTitle,userIcon,hasMore);
						newsCommentList.add(newsCommentBean);
					}
				}else{
					LogManager.d("NewsCommentManager", "没有返回值");
					// Callers get null here rather than an empty list, so they must check for
					// null.
					newsCommentList = null;
				}
			}
		}catch(Exception e){
			// The exception is swallowed, so a failure partway through the loop returns a partial
			// list.
			e.printStackTrace();
		}
		return newsCommentList;
	}
}
