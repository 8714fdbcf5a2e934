/*
 * Turns a latitude and longitude into an AddressInfo by calling either the Baidu or the Google
 * reverse-geocoding web API and reading fields from the JSON reply with Gson. getAddress picks the
 * service from the given code and may fall back from Baidu to Google. Network and parsing failures
 * never propagate: the request returns null, and the parsers keep whatever fields they had already
 * filled.
 */
package mlab.android.speedvideo.sdk.device;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReverseGeocoder
{
  private static final String TAG = ReverseGeocoder.class.getName();
  
  /**
   * Blocks the calling thread for up to 5 seconds to connect and 5 seconds per read. Each line
   * read gets "\n" appended. Any exception gives null, and the connection is always disconnected
   * in finally.
   */
  private static String requestAddressJson(String latitude, String longitude, boolean baidu)
  {
    HttpURLConnection connection = null;
    try
    {
      String api;
      if (baidu) {
        // The Baidu request declares its input as gcj02ll, so coordinates should already be in
        // that system, for example via CoordinateConverter.wgs84ToGcj02.
        api = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=" + latitude + "," + longitude + "&output=json&coordtype=gcj02ll";
      } else {
        api = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=YOUR_GOOGLE_API_KEY";
      }
      URL url = new URL(api);
      connection = (HttpURLConnection)url.openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      InputStream in = connection.getInputStream();
      InputStreamReader inReader = new InputStreamReader(in);
      BufferedReader reader = new BufferedReader(inReader);
      StringBuilder json = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        json.append(line + "\n");
      }
      return json.toString();
    }
    catch (Exception e)
    {
      Log.d(TAG, "LbsOpenApi getAddrFromLatLong error");
      
      return null;
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
  
  private static AddressInfo parseGoogleAddress(String latitude, String longitude)
  {
    AddressInfo result = new AddressInfo();
    
    String json = requestAddressJson(latitude, longitude, false);
    try
    {
      Gson gson = new Gson();
      JsonObject obj = gson.fromJson(json, JsonObject.class);
      // Only the first result is used. A null reply or empty results throws, and the catch leaves
      // every field null.
      JsonObject res = obj.getAsJsonArray("results").get(0).getAsJsonObject();
      for (JsonElement ele : res.getAsJsonArray("address_components"))
      {
        // Matching works on substrings of the serialized types array. A later matching component
        // overwrites the city or country set by an earlier one.
        String components = ele.getAsJsonObject().get("types").getAsJsonArray().toString();
        if ((components != null) && (components.contains("country")))
        {
          String country = ele.getAsJsonObject().get("long_name").getAsString();
          result.country = country;
        }
        if ((components != null) && (components.contains("locality")))
        {
          String city = ele.getAsJsonObject().get("long_name").getAsString();
          result.city = city;
        }
      }
      String addr = res.get("formatted_address").getAsString();
      result.address = addr;
    }
    catch (Exception localException)
    {
      // an unusable response leaves the remaining fields empty
    }
    return result;
  }
  
  // China and Hong Kong use Baidu; an empty code tries Baidu first, everything else uses Google
  public static AddressInfo getAddress(String latitude, String longitude, String mcc)
  {
    AddressInfo result;
    // mcc must not be null. For example, "US" goes straight to Google.
    if ((mcc.equals("CN")) || (mcc.equals("HK")))
    {
      result = parseBaiduAddress(latitude, longitude);
    }
    else
    {
      if ((mcc.equals("CN")) || (mcc.equals("")))
      {
        result = parseBaiduAddress(latitude, longitude);
        // A Baidu result counts only when its city is non-empty. Otherwise Google is asked and its
        // result replaces the Baidu one entirely.
        if ((result.city != null) && (result.city.length() != 0)) {
          return result;
        }
      }
      result = parseGoogleAddress(latitude, longitude);
    }
    return result;
  }
  
  private static AddressInfo parseBaiduAddress(String latitude, String longitude)
  {
    AddressInfo result = new AddressInfo();
    String json = requestAddressJson(latitude, longitude, true);
    try
    {
      Gson gson = new Gson();
      JsonObject obj = gson.fromJson(json, JsonObject.class);
      // Fields are set in order, so a missing key stops the rest. If "street" is absent, city,
      // country, district and province stay set but address stays null.
      JsonObject errMsg = obj.getAsJsonObject("result").getAsJsonObject("addressComponent");
      String city = errMsg.get("city").getAsString();
      result.city = city;
      String country = errMsg.get("country").getAsString();
      result.country = country;
      String district = errMsg.get("district").getAsString();
      result.district = district;
      String province = errMsg.get("province").getAsString();
      result.province = province;
      String street = errMsg.get("street").getAsString();
      // Pieces are joined with no separator, so district "D", street "S" and number "9" give
      // "DS9".
      result.address = (district + street);
      String street_number = errMsg.get("street_number").getAsString();
      result.address += street_number;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
