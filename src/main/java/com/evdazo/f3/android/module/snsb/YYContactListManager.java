/*
 * Fetches the members for a JSON request from the server's GetUsersByCID endpoint and turns its
 * Info array into YYUser objects. The result is null when there is no response, when Result is
 * false, or when reading Result fails.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人manager
 */

public class YYContactListManager {
	// 从服务器上获取联系人数据
	public static LinkedList<YYUser> getContactListFromServer(Context con,
			JSONObject jsonObject) {
		YYUser circleModel = null;
		LinkedList<YYUser> contactList = null;
		Response r = new Response();
		JSONObject json = r.execute(Constants.SNSB_SERVER_DOMAIN
				+ "GetUsersByCID", jsonObject);
		try {
			if (json == null) {
				LogManager.d("ContactListUI", "获取圈子列表失败");
				contactList = null;
			} else {
				Boolean result = json.getBoolean("Result");
				// Returns at once, so the method gives null rather than an empty list.
				if (result == false) {
					LogManager.d("YYContactListManager", "没有返回值");
					contactList = null;
					return null;
				} else {
					contactList = new LinkedList<YYUser>();
					JSONArray arycircle = json.getJSONArray("Info");
					// Every key is read with a throwing getter. If an element lacks one, the loop
					// stops and the exception is caught below, so the method returns the users
					// read before that element.
					for (int i = 0; i < arycircle.length(); i++) {
						JSONObject object1 = arycircle.getJSONObject(i);
						int id = object1.getInt("UID");
						String msisdn = object1.getString("Msisdn");
						String name = object1.getString("UserName");
						String userAvatar = object1.getString("AvatarImgUrl");
						Boolean gender = object1.getBoolean("Gender");
						int uType = object1.getInt("UType");
						Boolean isClientUser = object1
								.getBoolean("IsClientUser");
						String city = object1.getString("City");
						String company = object1.getString("Company");
						String address = object1.getString("Address");
						String position = object1.getString("Position");
						String qq = object1.getString("QQ");
						String email = object1.getString("Email");

						// The constructor takes its arguments in a different order from the reads
						// above (name before msisdn, address before company), so keep that order
						// when changing this call.
						circleModel = new YYUser(id, name, userAvatar, gender,
								msisdn, city, address, company, position, qq,
								email, isClientUser, uType);
						contactList.add(circleModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactList;
	}
}
