package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.Base64;
import com.evdazo.f3.android.util.base.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class UploadFileThread extends Thread
{
	private String fileData = "";
	private String fileExtension;
	private String fileName;
	private String commandId = "";
	private String fileId;
	private Context context;
	private PreferencesManager preferenceManager;

	public UploadFileThread(Context context, String fileName,
			String commandId, String fileExtension)
	{
		this.context = context;
		this.fileExtension = fileExtension;
		this.fileName = fileName;
		this.commandId = commandId;
		preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run()
	{
		try
		{
			File file = new File(fileName);
			if (file.exists() && file.isFile())
			{
				int len = (int) file.length();
				FileInputStream inputStream = new FileInputStream(fileName);
				byte[] bytes = new byte[len];
				inputStream.read(bytes);
				fileData = Base64.encode(bytes);
				inputStream.close();
			}
		}
		catch(FileNotFoundException e)
		{
			 LogManager.logEx(e);
			e.printStackTrace();
		}
		catch(IOException e)
		{
			 LogManager.logEx(e);
			e.printStackTrace();
		}

		if(fileData == null || "".equalsIgnoreCase(fileData))
		{
			LogUtil.d(this.getClass(), "上传的文件有误");
			return;
		}

		Response response = new Response()
		{
			@Override
			public Response parseXML(Document doc)
			{
				Response response = super.parseXML(doc);
				LogManager.logSysConnect(
						Constants.getCentralInterfaceServer(UploadFileThread.this.context) + 
						Constants.INTERFACE_SUBMITSYSTEMLOG, 
						response.isResult(), 
						response.getNotice()
				);
				return response;
			}
		};
        try{
        	Document document = sendMessage();
        	response =  response.parseXML(document);
        }catch(Exception e){
        	LogManager.logEx(e);
        }
		
		if (response == null)
			LogUtil.d(this.getClass(), "发送失败，本地无网络");
		else if (response.isResult())
			LogUtil.d(this.getClass(), response.getNotice() + " : fileId = "
					+ fileId);
		else if (response.getNotice() != null)
			LogUtil.d(this.getClass(), response.getNotice());
		else
			LogUtil.d(this.getClass(), "发送失败");
		
		ThreadManager.removeThread(Thread.currentThread().getName());
		new BroadcastSender(context)
				.broadcast("com.evdazo.tt.ec609710.REFRESH_OUTBOX_LIST");
	}

	public Response async()
	{
		Response response = new Response()
		{
			@Override
			public Response parseXML(Document doc)
			{
				Response result = new Response();
				try
				{
					getDefaultNode(doc, result);
					if (result.isResult())
					{
						UploadFileThread.this.fileId = getNodeByTagName(doc, "FileID");
						LogUtil.d(this.getClass(), "fileID:"+UploadFileThread.this.fileId);
					}
				}
				catch (Exception e)
				{
					 LogManager.logEx(e);
					LogUtil.e(this.getClass(), e.toString());
				}
				return result;
			}

		};

		ContentValues params = new ContentValues();
		params.put("LoginMsisdn", preferenceManager.getUserId(""));
		params.put("ECID", "609710");
		params.put("FileData", fileData);
		params.put("FileExtension", fileExtension);
		params.put("CmdID", commandId);
		params.put("MD5Verify", "MD5_VERIFY_PLACEHOLDER");
		try
		{
			response = response.execute(
					Constants.getCentralInterfaceServer(context) + 
					Constants.INTERFACE_SUBMITSYSTEMLOG,
					params);
		}
		catch (Exception e)
		{
			 LogManager.logEx(e);
			LogUtil.e(this.getClass(), e.toString());
		}
		return response;
	}	
	
	private Document sendMessage()
	{
		Document doc = null;
		HttpURLConnection urlcon = null;
		try
		{
			String str = generateMessageXML();
			if("".equalsIgnoreCase(Constants.MODULE_INTERFACE_SERVER)){
				Constants.InitValue(context);
			}
			URL url = new URL(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SUBMITSYSTEMLOG);
			urlcon = (HttpURLConnection) url.openConnection();
			urlcon.setRequestProperty("content-type", "text/xml; charset=utf-8");// 设置请求类型
			urlcon.setRequestMethod("POST");
			urlcon.setDoOutput(true);
			urlcon.setDoInput(true);
			OutputStreamWriter os = new OutputStreamWriter(urlcon.getOutputStream(), "utf-8"); 
			os.write(str);
			os.flush();
			os.close();
			// 获得服务器的响应

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			// 不展开响应中的实体引用
			dbf.setExpandEntityReferences(false);
		    DocumentBuilder builder = dbf.newDocumentBuilder();  
		      
		    InputStream in = urlcon.getInputStream();  
		    doc = builder.parse(in);  
		    doc.getDocumentElement().normalize(); 
			
		}
		catch (Exception e)
		{
			LogUtil.e(this.getClass(), e.toString());
			 LogManager.logEx(e);
		}finally{
			if(urlcon != null){
				urlcon.disconnect();
			}
		}
		return doc;
	}
	
	private String generateMessageXML()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			sb.append("<Request>\r\n");
			sb.append("\t<LoginMsisdn>" + escapeXml(preferenceManager.getUserId("")) + "</LoginMsisdn>\r\n");
			sb.append("\t<ECID>609710</ECID>\r\n");
			sb.append("\t<FileData>" + fileData + "</FileData>\r\n");
			sb.append("\t<FileExtension>" + escapeXml(fileExtension) + "</FileExtension>\r\n");
			sb.append("\t<CmdID>" + escapeXml(commandId) + "</CmdID>");
			sb.append("\t<MD5Verify>" + "MD5_VERIFY_PLACEHOLDER" + "</MD5Verify>\r\n");
			sb.append("</Request>");
		}
		catch (Exception e)
		{
			LogUtil.e(this.getClass(), e.toString());
			 LogManager.logEx(e);
		}
		return sb.toString();
	}

	// 转义XML特殊字符，null原样返回
	private static String escapeXml(String value)
	{
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
