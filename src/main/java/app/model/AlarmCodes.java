package app.model;

/**
 * Image URLs of the home alarm buttons (rows but1..but5 of the panel's BUTTONS module):
 * 1 SOS, 2 fire, 3 assistance, 4 on my way, 5 I am here. "" = no image (the layout's icon stays).
 */
public class AlarmCodes {

    private String urlImgBtnHomeSos = "";
    private String urlImgBtnHomeFire = "";
    private String urlImgBtnHomeAssistance = "";
    private String urlImgBtnHomeOnMyWay = "";
    private String urlImgBtnHereIam = "";

    public void setButton1(String url) { urlImgBtnHomeSos = url; }

    public void setButton2(String url) { urlImgBtnHomeFire = url; }

    public void setButton3(String url) { urlImgBtnHomeAssistance = url; }

    public void setButton4(String url) { urlImgBtnHomeOnMyWay = url; }

    public void setButton5(String url) { urlImgBtnHereIam = url; }

    public String getUrlImgBtnHomeSos() { return urlImgBtnHomeSos; }

    public String getUrlImgBtnHomeFire() { return urlImgBtnHomeFire; }

    public String getUrlImgBtnHomeAssistance() { return urlImgBtnHomeAssistance; }

    public String getUrlImgBtnHomeOnMyWay() { return urlImgBtnHomeOnMyWay; }

    public String getUrlImgBtnHereIam() { return urlImgBtnHereIam; }
}
