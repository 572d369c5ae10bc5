/*
 * Downloads the server's list of company apps and reconciles the local t_com_app table with it on
 * a background thread. async posts the request, and its inline parser fills the companyAppList
 * field. getApp then reads that field, so async must run first. getApp compares each downloaded
 * app with the rows loaded by TTCompanyAppMananger.getComAppTable, keyed by app id as a string. It
 * saves new or newer apps, deletes rows the server no longer lists, and stores today's date in
 * preferences after a successful response.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SynComAppThread extends Thread {
	private Context context = null;
	/**
	 * Filled as a side effect of parsing inside async and read afterwards by getApp. It is
	 * replaced only when the response holds at least one App element, otherwise it keeps its
	 * previous value, and it is reset to null if parsing throws.
	 */
	private List<TTCompanyApp> companyAppList = null;
	private PreferencesManager preferenceManager = null;
	private Response response = null;

	public SynComAppThread(Context context) {
		super();
		this.context = context;
		preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run() {
		// The change flag returned by getApp is not used here.
		getApp();
		super.run();
	}

	/**
	 * Returns true when any row was inserted, updated or deleted. Example: local rows exist for
	 * app ids 5 (version 2) and 7, and the server sends 5 at version 3 and 9. App 5 is updated in
	 * place using the local row id, 9 is inserted, and 7, still in the table after the loop, is
	 * deleted, so the result is true. A server version equal to or below the local one saves
	 * nothing.
	 */
	public boolean getApp() {
		boolean isNew = false;
		try {

			response = async();
			if (response != null && response.isResult()) {
				if (companyAppList != null && companyAppList.size() > 0) {
					Hashtable<String, Object> tabCompanyApp = TTCompanyAppMananger
							.getComAppTable(context);
					for (TTCompanyApp companyapp : companyAppList) {
						if (tabCompanyApp != null && tabCompanyApp.size() > 0
								&& tabCompanyApp.containsKey(""+companyapp.getAppId())) {
							TTCompanyApp companyApp = (TTCompanyApp) tabCompanyApp
									.get(""+companyapp.getAppId());
							if (companyApp.getVersion() < companyapp
									.getVersion()) {
								// Reusing the local row id makes saveCompanyApp update that row
								// instead of inserting a second one.
								companyapp.setId(companyApp.getId());
								saveCompanyApp(companyapp);
								isNew = true;
							}
							// Removed whether or not it was updated, so only apps the server no
							// longer sends remain for deletion below.
							tabCompanyApp.remove(""+companyapp.getAppId());
						} else {
							// 添加
							saveCompanyApp(companyapp);
							isNew = true;
						}

					}
					// Entries still in the table were absent from the server list; each is deleted
					// by its local row id, not its app id.
					if (tabCompanyApp != null && tabCompanyApp.size() > 0) {
						Collection<Object> collection = tabCompanyApp.values();
						for (Object obj : collection) {
							if (obj != null) {
								isNew = true;
								TTCompanyAppMananger.deleteComApp(context,
										((TTCompanyApp) obj).getId());
								isNew = true;
							}
						}

					}
				}
				// Recorded after any successful response, even one with no apps, in which case
				// nothing local is changed.
				String currentDate = StringUtil.getCurrentTime("yyyy-MM-dd");
				preferenceManager.setLastSynMsgTypeTime(currentDate);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}

		return isNew;
	}

	protected void saveCompanyApp(TTCompanyApp companyApp) {

		TTCompanyAppMananger.saveCompanyApp(context, companyApp);

	}

	/**
	 * Builds a Response whose parseXML callback turns each App element into a TTCompanyApp, then
	 * executes it against the module interface server. If execute throws, the unexecuted anonymous
	 * Response is returned rather than null.
	 */
	private Response async() {

		Response resp = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = new Response();
				try {
					getDefaultNode(doc, response);
					if (response.isResult()) {
						NodeList list = doc.getElementsByTagName("App");
						if (list != null && list.getLength() > 0) {
							companyAppList = new ArrayList<TTCompanyApp>();
							for (int i = 0; i < list.getLength(); i++) {
								NodeList nodes = list.item(i).getChildNodes();
								// Each App with at least one child node yields one entry; child
								// names are matched case-insensitively and unknown names are
								// ignored.
								if (nodes != null && nodes.getLength() > 0) {
									TTCompanyApp companyapp = new TTCompanyApp();
									for (int j = 0; j < nodes.getLength(); j++) {
										String nodeName = nodes.item(j)
												.getNodeName();
										if ("AppID".equalsIgnoreCase(nodeName)) {
											// A missing AppID text gives "", so parseInt throws
											// and the catch below drops the whole list.
											companyapp.setAppId(Integer
													.parseInt(SynComAppThread.this.getNodeValue(
															nodes.item(j), "")));
										} else if ("Name"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setAppName(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("ECID"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setEcId(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("IconKey"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setIconKey(SynComAppThread.this.getNodeValue(
													nodes.item(j), "0"));
										} else if ("Version"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setVersion(StringUtil
													.convertToInt(
															SynComAppThread.this.getNodeValue(
																	nodes.item(j), "0"),
															0));
										} else if ("Status"
												.equalsIgnoreCase(nodeName)) {
											String statusStr = SynComAppThread.this.getNodeValue(
													nodes.item(j), "0");
											// Status maps "1" to 1, "0" or an empty element to 0,
											// and any other text to 2.
											if ("1"
													.equalsIgnoreCase(statusStr)) {
												companyapp.setStatus(1);
											} else if ("0"
													.equalsIgnoreCase(statusStr)) {
												companyapp.setStatus(0);
											} else {
												companyapp.setStatus(2);
											}
										} else if ("Introduce"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setIntroduce(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("Order"
												.equalsIgnoreCase(nodeName)) {
											String order = SynComAppThread.this.getNodeValue(
													nodes.item(j), "0");
											// getNodeValue returns null when the first child is an
											// element rather than text, hence the null check;
											// null, empty and "0" all give order 0.
											if (order == null
													|| order.equalsIgnoreCase("")
													|| order.equalsIgnoreCase("0")) {
												companyapp.setOrder(0);
											} else {
												companyapp
														.setOrder(StringUtil
																.convertToInt(
																		order,
																		0));
											}
										} else if ("Url"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setUrl(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("Local"
												.equalsIgnoreCase(nodeName)) {
											// Local is not taken from the server
										} else if ("NativeType"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setNativeType(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("InterfaceUrl"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setInterfaceUrl(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										} else if ("ModuleID"
												.equalsIgnoreCase(nodeName)) {
											String moduleId = SynComAppThread.this.getNodeValue(
													nodes.item(j), "0");
											// Same rule as Order: null, empty or "0" gives module
											// id 0.
											if (moduleId == null
													|| moduleId
															.equalsIgnoreCase("")
													|| moduleId
															.equalsIgnoreCase("0")) {
												companyapp.setModuleId(0);
											} else {
												companyapp
														.setModuleId(StringUtil
																.convertToInt(
																		moduleId,
																		0));
											}
										} else if ("ModuleType"
												.equalsIgnoreCase(nodeName)) {
											companyapp.setModuleType(SynComAppThread.this.getNodeValue(
													nodes.item(j), ""));
										}
									}
									companyAppList.add(companyapp);
								}

							}
						} else {
							LogUtil.d(SynComAppThread.class,
									"no message nofify.");
						}
					}
				} catch (Exception e) {
					// Any parse failure discards every app from this response, so getApp does no
					// reconciliation for it.
					companyAppList = null;
					LogManager.logEx(e);
					LogUtil.e(getClass(), e.toString());
				}
				return response;
			}
		};
		ContentValues params = new ContentValues();
		params.put("LoginMsisdn", preferenceManager.getUserId("13800000000"));
		params.put("ECID", "609710");
		// Only a value of exactly 1 sends "1"; any other value sends "0".
		if (ClientConfig.GP_WITH_WEIBO == 1) {
			params.put("NativeTypes", "1");
		} else {
			params.put("NativeTypes", "0");
		}

		params.put("MD5Verify", "YOUR_ECID");

		try {
			resp = resp.execute(Constants.getModuleInterfaceServer(context) + Constants.INTERFACE_ASYNC_COMAPP, params, 20000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
		}
		return resp;
	}

	/**
	 * Returns the value of the node's first child, which for an element holding only text is that
	 * text; a null node or one with no children gives defaltValue. Example: <Version>3</Version>
	 * yields "3", and <Version/> with default "0" yields "0".
	 */
	public String getNodeValue(Node node, String defaltValue) {
		String value = defaltValue;
		try {
			if (node != null && node.hasChildNodes()) {
				node = node.getFirstChild();
				value = node.getNodeValue();
			}
		} catch (DOMException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return value;
	}

}
