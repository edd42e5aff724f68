/*
 * Holds scanner identity strings taken from a menu-command reply. insertInfo decodes the reply
 * bytes, and on ACK splits the text into key/value pairs with parseScannerInfo, then copies chosen
 * keys into the fields, falling back from app to boot entries for the name and description. The
 * fields are static, so every instance shares the values stored by the last successful reply.
 */
package com.honeywell.scanner.sdk.common;

import android.util.Log;

import com.honeywell.scanner.sdk.dataparser.MenuData;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;
import com.honeywell.scanner.sdk.dataparser.MenuResponse;

import java.util.HashMap;

public final class DeviceInfo {
	public static String mStrBTName = null;	
	public static String mStrName = null;
	public static String mStrDesc = null; // model or new product name
	public static String mStrSerialNum=null; //param value: hw-sn
	public static String mStrAppVersion = null; // App version
	public static String mStrAppDate = null;// App date
	public static String mStrAppTime = null;// App time
	public static String mStrBootVersion = null; // param value: boot-sw-rev
	public static String mStrBSPVersion = null;  // param value: bsp-revision
	
	private String TAG = "DeviceInfo";
	
	public void insertInfo(MenuData menuData){
		MenuResponse response = new MenuHandler().parseResponse(new String(menuData.getByteData()), "P_INFO", true);
		
		// On any reply code but ACK, all fields keep their previous contents.
		if(response.mEmr == MenuHandler.EMR_ACK)
		{
			String strResponse = response.mStrResponse;
			HashMap<String, String> hProduct = parseScannerInfo(strResponse);
			
			mStrName = hProduct.get("app-p_name");
			if(mStrName == null){
				mStrName = hProduct.get("boot-p_name");
			}
			
			mStrDesc = hProduct.get("app-m_name");
			if(mStrDesc == null){
				mStrDesc = hProduct.get("boot-m_name");
			}
			
			mStrSerialNum = hProduct.get("hw-sn"); 
			mStrAppVersion = hProduct.get("app-sw-rev");
			
			// Only the date gets an empty-string default; the other fields stay null when their
			// key is absent.
			mStrAppDate = hProduct.get("app date");
			if(mStrAppDate == null){
				mStrAppDate = "";
			}
			
			mStrAppTime = hProduct.get("app-time");
			mStrBootVersion = hProduct.get("boot-sw-rev");
			mStrBSPVersion = hProduct.get("bsp-revision");
		}
		else
		{
			Log.w(TAG, "Get scanner info fail " + (int) response.mEmr);
		}
	}
	
	protected void setBTName (String name){
		mStrBTName = name;
	}
	
	// Parses "key: value" lines separated by CR LF into a map
	private HashMap<String, String> parseScannerInfo(String response)
	{
		String lineSeperator = new String(new byte[]{0x0D,0x0A});
		HashMap<String, String> hProduct = new HashMap<String, String>();
		String[] info = response.split(lineSeperator);
		
		if(info.length > 0)
		{			
			for(int i=0; i<info.length; i++)
			{
				// "hw-sn: 1234" gives key hw-sn and value 1234; "flag: " splits to just "flag" and
				// is stored with an empty value; a line with two separators gives three parts and
				// is logged and skipped.
				String[] param = info[i].split(": ");
				
				if(param.length>0 && param.length <=2)
				{
					String value = "";
					if(param.length == 2)
					{
						value = param[1];
					}
					
					// When a key repeats, the later line replaces the earlier value.
					hProduct.put(param[0], value);
				}
				else
				{
					Log.e(TAG, "fill scanner info fail " + info[i]);
				}
			}
		}
		
		return hProduct;
	}
}
