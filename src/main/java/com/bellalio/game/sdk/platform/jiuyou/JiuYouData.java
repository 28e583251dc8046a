/*
 * Loads the platform's game id and API key from the jiuyou.ini asset into static fields that
 * JiuYouSdkImpl reads later, so initUCData must finish before login verification or payment uses
 * them. Each line is scanned once, and a line containing a key name sets that field from the text
 * after its first '='.
 */
package com.bellalio.game.sdk.platform.jiuyou;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JiuYouData {
	public static int jiuyouGameId;
	public static String jiuyouApiKey;
	
	public static void initUCData(Context con) throws IOException {
		InputStream in = null; 
        BufferedReader reader = null; 
       
            //获得Assets管理器
           AssetManager assetManager = con.getAssets();
            try {
                //根据文件名获取输入流
                in = assetManager.open("jiuyou.ini");
                //用缓冲流进行读取
                reader = new BufferedReader(new InputStreamReader(in));
                String temp = null;
                // Later lines overwrite earlier ones, and a line naming both keys sets only the
                // game id because that test runs first.
                while((temp = reader.readLine())!=null){
                	if(temp.contains("jiuyouGameId")){
                 		// For "jiuyouGameId=1234" this stores 1234; the value is not trimmed, so a
                 		// space or non-numeric text makes Integer.valueOf throw
                 		// NumberFormatException, which this method does not catch.
                 		jiuyouGameId = Integer.valueOf(temp.substring(temp.indexOf("=")+1));
                 	}else if(temp.contains("jiuyouApiKey")){
                 		jiuyouApiKey = temp.substring(temp.indexOf("=")+1);
                 	}
                	
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }finally{
                //关闭流
            	if(reader!=null){
                    reader.close();
                }
                if(in!=null){
                    in.close();
                }
            }
        
   
	}
}
