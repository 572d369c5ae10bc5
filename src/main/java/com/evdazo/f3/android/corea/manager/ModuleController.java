/*
 * Turns module ids into launch Intents using a table of module descriptions read from the bundled
 * module.xml asset, and separately reads the configured module ids from shell_config.xml. Both
 * results live in static fields, so what one read produces is shared by every later caller in the
 * process. getModuleIntent and getModuleSettingIntent look the id up in the table from getModule
 * and fill in the target class and extras, and startModuleIntent builds and starts the main one. A
 * lookup that finds no module yields null rather than an exception.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Xml;
import android.view.Display;

import com.evdazo.f3.android.util.base.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class ModuleController {

    /**
     * Keyed by ModuleID. getModule replaces it with a fresh table each time it meets a Modules
     * tag, while getModule_old fills it only while it is still null.
     */
    private static Hashtable<Integer, TTModule> hashModule = null;
    /**
     * Once created, this list is returned as is, even if parsing stopped part way.
     */
    private static List<String> existModuleList = null;

    /**
     * Returns null when the module table could not be read or has no entry for moduleID. Otherwise
     * the Intent targets the module's entry class and carries module_type, an optional title and
     * the url.
     */
    public static Intent getModuleIntent(Activity from, String title, Integer moduleID, int moduleType, String url) {
        Intent intent = null;
        Hashtable<Integer, TTModule> _hashModule = null;
        _hashModule = getModule(from);
        if (_hashModule != null) {
            if (_hashModule.containsKey(moduleID)) {
                intent = new Intent();
                intent.putExtra("module_type", moduleType);
                TTModule module = _hashModule.get(moduleID);
                String className = module.getModuleEnter();
                intent.setClassName(from, className);
                // For a web view entry the URL gets client parameters built from the screen size;
                // a 480 by 800 display passes 480 and 800 to Engine.getUrlWithClientPar.
                if (className.toLowerCase().contains("WebViewUI".toLowerCase())) {
                    Display display = from.getWindowManager().getDefaultDisplay();
                    int w = display.getWidth();
                    int h = display.getHeight();
                    url = Engine.getUrlWithClientPar(url, w, h);
                }

                if (!StringUtil.isNullOrEmpty(title)) {
                    intent.putExtra("title", title);
                }
                // The url is put even when null, so the receiver always finds the key.
                intent.putExtra("url", url);
            }
        }
        return intent;
    }

    /**
     * Builds nothing unless the module declares a non-empty setting entry class, and no url extra
     * is added here.
     */
    public static Intent getModuleSettingIntent(Activity from, String title, Integer moduleID, int moduleType) {
        Intent intent = null;
        Hashtable<Integer, TTModule> _hashModule = null;
        _hashModule = getModule(from);
        if (_hashModule != null) {
            if (_hashModule.containsKey(moduleID)) {
                TTModule module = _hashModule.get(moduleID);
                String className = module.getSettingEnter();
                if (!StringUtil.isNullOrEmpty(className)) {
                    intent = new Intent();
                    intent.putExtra("module_type", moduleType);
                    intent.setClassName(from, className);
                    if (!StringUtil.isNullOrEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                }
            }
        }
        return intent;
    }

    public static void startModuleIntent(Activity from, String title, Integer moduleID, int moduleType, String url) {
        Intent intent = getModuleIntent(from, title, moduleID, moduleType, url);
        if (intent != null) {
            Engine.startSecondActivity(from, intent);
        }
    }


    //获取配置中存在的module列表 define in shell_config.xml
    public static List<String> getExistModuleList(Context from) {
    	
    	// The file is parsed only on the first call, and later calls reuse the list whatever
    	// context they pass.
    	if(existModuleList==null)
    	{
    		existModuleList = new ArrayList<String>();
    		AssetManager am = from.getAssets();
		     //得到DocumentBuilderFactory实例
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();			     
		    DocumentBuilder db = null;
		    Document doc = null;	    
		    try {
			//得到 DocumentBuilder 实例
			db = dbf.newDocumentBuilder();
			//parse(file)加载指定 file 的内容来解析 XML 文档
			doc = db.parse(am.open("shell_config.xml"));			
			if (doc != null)
			{
			    NodeList nlServer = doc.getElementsByTagName("ModuleList");
			    if (nlServer != null && nlServer.getLength() > 0)
			    {
				// Only the first ModuleList element is read. Its ModuleId children, matched
				// case-insensitively, add their text in document order, and duplicates are kept.
				Node nlNode = nlServer.item(0);
				NodeList node = nlNode.getChildNodes();
				if (node != null && node.getLength() > 0)
				{	
					for (int j = 0; j < node.getLength(); j++)
					{
						if ("ModuleId".equalsIgnoreCase(node.item(j)
								.getNodeName()))
							existModuleList.add(StringUtil.getNodeValue(node.item(j), ""));
					}
				}
			    }
			}
		    } catch (Exception e) {
			// On any failure the list keeps what was added so far and, being non-null, is never
			// parsed again.
			e.printStackTrace();
		    }
    	}
    	return existModuleList;
    }
    
	/**
	 * DOM reading of module.xml that builds the table once, with one TTModule per item child of
	 * the first Modules element and numeric fields converted by convertToInt with 0 as the
	 * default.
	 */
	public static Hashtable<Integer, TTModule> getModule_old(Context from) {
		if (hashModule == null) {
			hashModule = new Hashtable<Integer, TTModule>();
			AssetManager am = from.getAssets();
		     //得到DocumentBuilderFactory实例
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();			     
		    DocumentBuilder db = null;
		    Document doc = null;
		    		    
		    try {
			//得到 DocumentBuilder 实例
			db = dbf.newDocumentBuilder();
			//parse(file)加载指定 file 的内容来解析 XML 文档
			doc = db.parse(am.open("module.xml"));			
			if (doc != null)
			{
			    NodeList nlServer = doc.getElementsByTagName("Modules");
			    if (nlServer != null && nlServer.getLength() > 0)
			    {
				Node nlNode = nlServer.item(0);
				NodeList node = nlNode.getChildNodes();
				if (node != null && node.getLength() > 0)
				{			
					for (int i = 0; i < node.getLength(); i++)
					{
						if ("item".equalsIgnoreCase(node.item(i).getNodeName()))
						{
							TTModule sv = new TTModule();
							NodeList nlNode_child = node.item(i).getChildNodes();
							for (int j = 0; j < nlNode_child.getLength(); j++)
							{
								String nodeName = nlNode_child.item(j).getNodeName();
								if ("ModuleID".equalsIgnoreCase(nodeName))
									sv.setModuleID(StringUtil.convertToInt(StringUtil.getNodeValue(nlNode_child.item(j), ""), 0));
								else if("ModuleName".equalsIgnoreCase(nodeName))
									sv.setModuleName(StringUtil.getNodeValue(nlNode_child.item(j), ""));
								else if("ModulePackage".equalsIgnoreCase(nodeName))
									sv.setModulePackage(StringUtil.getNodeValue(nlNode_child.item(j), ""));
								else if("ModuleEnter".equalsIgnoreCase(nodeName))
									sv.setModuleEnter(StringUtil.getNodeValue(nlNode_child.item(j), ""));
								else if("SettingType".equalsIgnoreCase(nodeName))
									sv.setSettingType(StringUtil.convertToInt(StringUtil.getNodeValue(nlNode_child.item(j), ""), 0));
								else if("SettingItems".equalsIgnoreCase(nodeName))
									sv.setSettingItems(StringUtil.getNodeValue(nlNode_child.item(j), ""));
								else if("SettingEnter".equalsIgnoreCase(nodeName))
									sv.setSettingEnter(StringUtil.getNodeValue(nlNode_child.item(j), ""));
								else if("SettingOrder".equalsIgnoreCase(nodeName))
									sv.setSettingOrder(StringUtil.convertToInt(StringUtil.getNodeValue(nlNode_child.item(j), ""), 0));
							}
							// A later item with the same ModuleID replaces an earlier one.
							hashModule.put(sv.getModuleID(), sv);
						}		
					}
				}
			    }
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
		return hashModule;
	}
	
	/**
	 * Streams module.xml with a pull parser on every call. A TTModule is opened at each Item start
	 * tag and stored when the next Item starts or when Modules closes, so the last item is saved
	 * only by the END_TAG branch.
	 */
	public static Hashtable<Integer, TTModule> getModule(Context from) {
		InputStream is = null;
		try {
			
			TTModule sv =null;
			
			is = from.getAssets().open("module.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event_type = parser.getEventType();
			String nodeName = null;
			
			while (event_type != XmlPullParser.END_DOCUMENT) {
		
					switch (event_type) {
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							// Meeting Modules starts a new table. Tags before it are skipped on a
							// first read because the table is still null.
							if(tagName.equalsIgnoreCase("Modules"))
								hashModule =new Hashtable<Integer, TTModule>();					
			            	if (hashModule == null)
			            		break;
			            	
			            	
							if(tagName.equalsIgnoreCase("Item")) {
								if(sv!=null)
									hashModule.put(sv.getModuleID(),sv);
								sv=new TTModule();
								break;
							}
							
							// Child tags outside any Item are ignored.
							if(sv==null)
								break;
							else {
								nodeName = parser.getName();
								// nextText reads the element's text and moves the parser to its
								// end tag, and numeric fields fall back to 0 when the text is not
								// a number.
								if ("ModuleID".equalsIgnoreCase(nodeName))
									sv.setModuleID(StringUtil.convertToInt(parser.nextText(), 0));
								else if("ModuleName".equalsIgnoreCase(nodeName))
									sv.setModuleName(parser.nextText());
								else if("ModulePackage".equalsIgnoreCase(nodeName))
									sv.setModulePackage(parser.nextText());
								else if("ModuleEnter".equalsIgnoreCase(nodeName))
									sv.setModuleEnter(parser.nextText());
								else if("SettingType".equalsIgnoreCase(nodeName))
									sv.setSettingType(StringUtil.convertToInt(parser.nextText(), 0));
								else if("SettingItems".equalsIgnoreCase(nodeName))
									sv.setSettingItems(parser.nextText());
								else if("SettingEnter".equalsIgnoreCase(nodeName))
									sv.setSettingEnter(parser.nextText());
								else if("SettingOrder".equalsIgnoreCase(nodeName))
									sv.setSettingOrder(StringUtil.convertToInt(parser.nextText(), 0));
				
							}				
							break;
						case XmlPullParser.END_TAG:					
							if(parser.getName().equalsIgnoreCase("Modules"))
							{
								// Returns at once with the final item saved. If no Item was seen,
								// scanning continues to the document end.
								if(sv!=null)
								{
									hashModule.put(sv.getModuleID(),sv);
									return hashModule;
								}
									
							}
							break;

						default:
							break;
					}

			event_type = parser.next();
			
		}
			
			
		} catch (Exception e) {
			// Read and parse errors are only logged, and the caller then gets whatever the static
			// table holds, which may be null or partly filled.
			e.printStackTrace();
		}finally{
			// The asset stream is closed on every exit path, including the early return inside the
			// loop.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return hashModule;
	}	
}
