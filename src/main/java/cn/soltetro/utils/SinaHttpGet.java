/*
 * Sends one blocking GET to the Weibo short_url force_update endpoint with an access token and a
 * long URL, reads the whole response body and only writes it to the trace log; nothing is returned
 * to the caller.
 */
package cn.soltetro.utils;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SinaHttpGet {
    public static final boolean enabled = true;
	private static final String forceUpdateUrl =  "https://api.weibo.com/2/short_url/info/force_update.json";
	
	public static void requestForceUpdate( String access_token, String url_long) {
        AppLog.logTrace("SinaHttpGet get() url_long " + url_long);
		StringBuffer urlDescribe = new StringBuffer( forceUpdateUrl);
		urlDescribe.append("?access_token=");
		urlDescribe.append(access_token);
		urlDescribe.append("&url_long=");
		// Only url_long is percent-encoded, since characters like ?, & or = in it would otherwise
		// break the query; access_token is appended as given.
		String url_long_encode = Uri.encode(url_long);
		urlDescribe.append(url_long_encode);
        AppLog.logTrace("SinaHttpGet get() get url " + forceUpdateUrl);
				
		HttpGet httpGet = new HttpGet( urlDescribe.toString());
		HttpClient httpClient = new DefaultHttpClient();
		try {
	        HttpResponse httpResponse = httpClient.execute( httpGet );
	        HttpEntity entity = httpResponse.getEntity();
	        InputStream in = entity.getContent();			
			BufferedReader reader = new BufferedReader(new InputStreamReader( in ) );

			String line = "" ;
			StringBuffer strB = new StringBuffer() ;
			// Lines are joined with no separator, so the logged body loses its line breaks.
			while ((line = reader.readLine()) != null){
				strB.append( line );
			}
	        AppLog.logTrace("SinaHttpGet get() result " + strB);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
