/*
 * Reads appearance settings from asset XML files in two ways. shell_config.xml is parsed whole
 * into a DOM to fetch single values and the module list. A per-shell module file, whose name is
 * built from the ShellName value, is streamed with a pull parser into TTShellItem lists. The two
 * list methods share one item-building loop but start at different sections: Tabbar for the tab
 * bar, ImageButton for the image buttons. Each public method catches its own exceptions and prints
 * them, so a failure returns whatever was built so far instead of throwing.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Xml;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.XmlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * 外观控制器
 * 用于处理外观加载初始化等功能
 * 该类范围较大，注意合理区分
 */
public class ShellController {

    /**
     * 获取外观底部Tab按钮列表
     *
     * @return
     */
    public static List<TTShellItem> getShellTabbarList(Context context) {
        // The list stays null until the Tabbar start tag is seen, so a null return means that
        // section was never reached or the file could not be read.
        List<TTShellItem> listItem = null;
        TTShellItem item = null;

        //根据配置文件名获得数据
        String configPath = "module_" + getModuleNameByShellConfig(context) + "_config.xml";
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open(configPath);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Every Tabbar start tag replaces the list with a new empty one, dropping
                        // anything collected earlier.
                        if (name.equalsIgnoreCase("Tabbar")) {
                            listItem = new ArrayList<TTShellItem>();
                        }

                        // Tags that appear before the Tabbar section are skipped entirely.
                        if (listItem == null) {
                            break;
                        }

                        // An Item start tag stores the previous item and begins a new one. The
                        // last item is added only at the Tabbar end tag, so items are appended in
                        // document order.
                        if (name.equalsIgnoreCase("Item")) {
                            if (item != null) {
                                listItem.add(item);
                            }
                            item = new TTShellItem(context);
                            break;
                        }

                        if (item != null) {
                            // Title and TitleColor match in any letter case, but BackgroundColor
                            // below matches only its exact spelling.
                            if (name.equalsIgnoreCase("Title")) {
                                item.setTabbarName(parser.nextText());
                            } else if (name.equalsIgnoreCase("TitleColor")) {
                                try {
                                    String typeColor = parser.nextText();
                                    // Empty color text becomes black. Text that Color.parseColor
                                    // rejects throws, and the catch leaves the item's current text
                                    // color unchanged.
                                    if ("".equals(typeColor)) {
                                        typeColor = "#000000";
                                    }
                                    item.setTextColor(Color.parseColor(typeColor));
                                } catch (Exception ex) {

                                }
                            }

                            if ("BackgroundColor".equals(name)) {
                                try {
                                    String typeColor = parser.nextText();
                                    if ("".equals(typeColor)) {
                                        typeColor = "#000000";
                                    }
                                    item.setBgColor(Color.parseColor(typeColor));
                                } catch (Exception ex) {

                                }
                                // After the background color there is nothing more to check for
                                // this tag, so the switch ends here.
                                break;
                            } else if ("ModuleId".equalsIgnoreCase(name)) {
                                // Non-numeric text makes parseInt throw. This is not caught
                                // locally, so the whole parse stops at the outer catch and returns
                                // the list without the current item.
                                int moduleId = Integer.parseInt(parser.nextText());
                                // Each module gets a new, empty ContentValues as its plug
                                // parameter.
                                ContentValues cv = new ContentValues();
                                item.setPlugId(moduleId);
                                item.setCvPlugParam(cv);
                            } else if ("ModuleType".equalsIgnoreCase(name)) {
                                item.setModuleType(Integer.parseInt(parser.nextText()));
                            } else if ("InterfaceUrl".equalsIgnoreCase(name)) {
                                item.setInterfaceUrl(parser.nextText());
                            } else if ("SettingName".equalsIgnoreCase(name)) {
                                item.setSettingName(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // If Tabbar closes while no Item has started, item is null, so parsing
                        // continues and the method ends returning the list built so far.
                        if (parser.getName().equalsIgnoreCase("Tabbar") && item != null) {
                            listItem.add(item);
                            // Returning from inside the try still runs the finally block, so the
                            // asset stream is closed on this path too.
                            return listItem;
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return listItem;
    }

    /**
     * 获得外观模块列表
     *
     * @param context
     * @return
     */
    public static List<TTShellItem> getShellItemList(Context context) {
        List<TTShellItem> listItem = null;
        TTShellItem item = null;

        String configPath = "module_" + getModuleNameByShellConfig(context) + "_config.xml";
        InputStream is = null;
        try {
            //根据配置文件名获得数据
            AssetManager am = context.getAssets();
            is = am.open(configPath);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // This method collects the ImageButton section instead. Otherwise the tag
                        // handling repeats the tab bar loop above.
                        if (name.equalsIgnoreCase("ImageButton")) {
                            listItem = new ArrayList<TTShellItem>();
                        }

                        if (listItem == null) {
                            break;
                        }

                        // If a Tabbar tag starts before ImageButton closes, the list returns at
                        // once and the pending item is not added.
                        if (name.equalsIgnoreCase("Tabbar")) {
                            return listItem;
                        }

                        if (name.equalsIgnoreCase("Item")) {
                            if (item != null) {
                                listItem.add(item);
                            }
                            item = new TTShellItem(context);
                            break;
                        }

                        if (item != null) {
                            if (name.equalsIgnoreCase("Title")) {
                                item.setTabbarName(parser.nextText());
                            } else if (name.equalsIgnoreCase("TitleColor")) {
                                try {
                                    String typeColor = parser.nextText();
                                    if ("".equals(typeColor)) {
                                        typeColor = "#000000";
                                    }
                                    item.setTextColor(Color.parseColor(typeColor));
                                } catch (Exception ex) {

                                }
                            }

                            if ("BackgroundColor".equals(name)) {
                                try {
                                    String typeColor = parser.nextText();
                                    if ("".equals(typeColor)) {
                                        typeColor = "#000000";
                                    }
                                    item.setBgColor(Color.parseColor(typeColor));
                                } catch (Exception ex) {

                                }
                                break;
                            } else if ("ModuleId".equalsIgnoreCase(name)) {
                                int moduleId = Integer.parseInt(parser.nextText());
                                ContentValues cv = new ContentValues();
                                item.setPlugId(moduleId);
                                item.setCvPlugParam(cv);
                            } else if ("ModuleType".equalsIgnoreCase(name)) {
                                item.setModuleType(Integer.parseInt(parser.nextText()));
                            } else if ("InterfaceUrl".equalsIgnoreCase(name)) {
                                item.setInterfaceUrl(parser.nextText());
                            } else if ("SettingName".equalsIgnoreCase(name)) {
                                item.setSettingName(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // In the normal case the ImageButton end tag adds the last pending item
                        // and returns. For example, three Item tags give three entries.
                        if (parser.getName().equalsIgnoreCase("ImageButton") && item != null) {
                            listItem.add(item);
                            return listItem;
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return listItem;
    }

    /**
     * 获得当前外观使用的配置栏目ID
     *
     * @param context
     * @return
     */
    public static String getCoverIDByShellConfig(Context context) {
        // Each of these getters reparses shell_config.xml on every call. It returns an empty
        // string when the file or node cannot be read.
        return getElementTextByShellConfig(context, "CoverID");
    }

    /**
     * 获得当前外观的外观ID
     *
     * @param context
     * @return
     */
    public static String getShellIDByShellConfig(Context context) {
        return getElementTextByShellConfig(context, "ShellID");
    }

    /**
     * 获得配置文件中的外观名称
     *
     * @param context
     * @return
     */
    public static String getModuleNameByShellConfig(Context context) {
        return getElementTextByShellConfig(context, "ShellName");
    }

    /**
     * 获得配置文件中是否显示帮助页
     *
     * @param context
     * @return
     */
    public static Boolean isShowHelpByShellConfig(Context context) {
        // Help is considered only when the stored version code differs from the app's current one.
        // For example, stored 5 and current 6 leads to reading ShowHelp. Nothing in this method
        // updates the stored value.
        Boolean result = false;
        PreferencesManager pr = new PreferencesManager(context);
        int value = pr.getInt("SHELL_SHOWHELP_VERSIONCODE");
        if (value != Engine.getVersionCode(context)) {
            // parseBoolean returns true only for "true" in any letter case. An empty result from a
            // failed lookup gives false.
            result = Boolean.parseBoolean(getElementTextByShellConfig(context, "ShowHelp"));
        }

        return result;
    }

    /**
     * 获得配置文件标签文本
     *
     * @param context
     * @return
     */
    public static String getElementTextByShellConfig(Context context, String xmlNodeName) {
        String result = "";
        try {

            AssetManager am = context.getAssets();
            // The file is opened and fully parsed for each single-value lookup.
            InputStream is = am.open("shell_config.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();

            //获取结点
            Element element = XmlManager.getChildElement(rootElement, xmlNodeName);
            result = XmlManager.getText(element);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is an empty string if opening, parsing or the lookup throws.
        return result;
    }


    /**
     * 获得配置文件中的模块列表
     *
     * @param context
     * @return
     */
    public static List<String> getShellModuleList(Context context) {
        // The list is created up front, so callers always receive a list, which is empty on any
        // failure.
        List<String> listData = new ArrayList<String>();
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("shell_config.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            if (doc != null) {
                // Only the first ModuleList element is read, even if several exist.
                NodeList nodeList = doc.getElementsByTagName("ModuleList");
                if (nodeList != null && nodeList.getLength() > 0) {
                    NodeList nextNodeList = nodeList.item(0).getChildNodes();
                    if (nextNodeList != null && nextNodeList.getLength() > 0) {
                        for (int i = 0; i < nextNodeList.getLength(); i++) {
                            // The instanceof test skips non-element children such as whitespace
                            // text between tags. Each element child's text is added in document
                            // order.
                            if (nextNodeList.item(i) instanceof Element) {
                                listData.add(XmlManager.getText((Element) nextNodeList.item(i)));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listData;
    }
}
