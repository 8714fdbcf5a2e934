/*
 * Parses a JSON document whose "data" member is an array of name/value objects into a
 * VideoInfoNew, then exposes selected fields through read-only getters. Parsing runs once, from
 * the constructor. Names are matched without regard to case, and unknown names are ignored. Any
 * error is logged and ends the loop, so fields set before the error keep their values and the rest
 * keep whatever VideoInfoNew starts with.
 */
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonDataMapper {

    private static final String TAG = JsonDataMapper.class.getName();
    private String json = "";
    private VideoInfoNew videoInfo = new VideoInfoNew();

    public JsonDataMapper(String json) {
        this.json = json;
        parseData();
    }

    private void parseData() {
        try {
            // Throws, and so lands in the catch, when the input is null, is not a JSON object, or
            // has no "data" array.
            JsonArray jsonArray = (new Gson()).fromJson(json, JsonObject.class).get("data").getAsJsonArray();
            for (JsonElement elm : jsonArray) {

                // Each element must be an object with a string "name". For example,
                // {"name":"PeekDLSpeed","value":12.5} lowercases to "peekdlspeed" and calls
                // setPeekDlSpeed(12.5).
                String name = elm.getAsJsonObject().get("name").getAsString();
                JsonElement value = elm.getAsJsonObject().get("value");
                // Each value is read with the type its setter takes, and a value of another type
                // throws, which stops the loop. A name that appears twice overwrites the earlier
                // value, because the setter is simply called again.
                if (name.toLowerCase().equals("networktype"))
                    videoInfo.setNetworkType(value.getAsString());
                else if (name.toLowerCase().equals("videoduration"))
                    videoInfo.setVideoDuration(value.getAsLong());
                else if (name.toLowerCase().equals("playsuccessflag"))
                    videoInfo.setPlaySuccessFlag(value.getAsBoolean());
                else if (name.toLowerCase().equals("createtoplaylatency"))
                    videoInfo.setCreateToPlayLatency(value.getAsInt());
                else if (name.toLowerCase().equals("pingnumbytesvideoserveravgrtt"))
                    videoInfo.setPingNumBytesVideoServerAvgRTT(value.getAsInt());
                else if (name.toLowerCase().equals("firstreachablehopavgrtt"))
                    videoInfo.setFirstReachableHopAvgRtt(value.getAsInt());
                else if (name.toLowerCase().equals("initpeekdlspeed4seconds"))
                    videoInfo.setInitPeekDLSpeed4Seconds(value.getAsDouble());
                else if (name.toLowerCase().equals("peekdlspeed"))
                    videoInfo.setPeekDlSpeed(value.getAsDouble());
                else if (name.toLowerCase().equals("vmos4seconds"))
                    videoInfo.setVMOS4Seconds(value.getAsDouble());

            }
        } catch (Exception e) {
            Log.e(TAG, "DataMapper initData error, data will be invalid!", e);
            e.printStackTrace();
        }
    }

    /**
     * Every getter reads the VideoInfoNew filled by parseData, so a name that was missing from the
     * input returns that object's starting value.
     */
    public final double getPeekDlSpeed() {
        return videoInfo.getPeekDlSpeed();
    }

    public final double getInitPeekDLSpeed4Seconds() {
        return videoInfo.getInitPeekDLSpeed4Seconds();
    }

    public final int getFirstReachableHopAvgRtt() {
        return videoInfo.getFirstReachableHopAvgRtt();
    }

    public final int getPingNumBytesVideoServerAvgRTT() {
        return videoInfo.getPingNumBytesVideoServerAvgRTT();
    }

    public final String getNetworkType() {
        return videoInfo.getNetworkType();
    }

    public final boolean getPlaySuccessFlag() {
        return videoInfo.getPlaySuccessFlag();
    }
    public final int getCreateToPlayLatency() {
        return videoInfo.getCreateToPlayLatency();
    }

    public final double getVMOS4Seconds() {
        return videoInfo.getVMOS4Seconds();
    }
}
