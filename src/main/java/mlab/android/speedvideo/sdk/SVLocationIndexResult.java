package mlab.android.speedvideo.sdk;

/**
 * The location indexes of one video session, as ResultDispatcher fills them for the app's callback.
 */
public class SVLocationIndexResult {
    private double gPSLatitude;
    private double gPSLongitude;
    private double baiduLatitude;
    private double baiduLongitude;
    private String baiduCity;
    private String baiduProvince;
    private String baiduCountry;
    private String baiduStreet;

    public void setGPSLatitude(double gPSLatitude) {
        this.gPSLatitude = gPSLatitude;
    }

    public void setGPSLongitude(double gPSLongitude) {
        this.gPSLongitude = gPSLongitude;
    }

    public void setBaiduLatitude(double baiduLatitude) {
        this.baiduLatitude = baiduLatitude;
    }

    public void setBaiduLongitude(double baiduLongitude) {
        this.baiduLongitude = baiduLongitude;
    }

    public void setBaiduCity(String baiduCity) {
        this.baiduCity = baiduCity;
    }

    public void setBaiduProvince(String baiduProvince) {
        this.baiduProvince = baiduProvince;
    }

    public void setBaiduCountry(String baiduCountry) {
        this.baiduCountry = baiduCountry;
    }

    public void setBaiduStreet(String baiduStreet) {
        this.baiduStreet = baiduStreet;
    }

}
