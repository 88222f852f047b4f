/*
 * Reads splash-screen settings from GameCenterCloudHelper.INSTANCE, with one fixed key per getter.
 * The integer getters pass a fallback default, and the splash image URL is chosen by screen width.
 */
package org.cylato.recommend.cloudv5;

public class SplashCloudControl {
    public static boolean getSplashShowEnable(){
        return GameCenterCloudHelper.INSTANCE.getBoolean("UPYiRXX");
    }
    public static boolean getSplashLoadEnable(){
        return GameCenterCloudHelper.INSTANCE.getBoolean("BGPbFy");
    }
    public static int getMaxShowTimes(){
        // The second argument is the fallback that getInt returns, so this yields 2 when the key
        // has no value.
        return GameCenterCloudHelper.INSTANCE.getInt("xPwhGMC",2);
    }
    public static int getShowInterval(){
        return GameCenterCloudHelper.INSTANCE.getInt("qPeOODE",180);
    }
    public static int getStayTime(){
        return GameCenterCloudHelper.INSTANCE.getInt("AaBqUlG",8);
    }
    public static int getButtonMarginBottom(){
        // When the key is unset this gives 180. Any value that is zero or negative becomes 0, so
        // -5 returns 0.
        int i =  GameCenterCloudHelper.INSTANCE.getInt("ZaCzhcw",180);
        if (i>0) {
            return i;
        }else{
            return 0;
        }
    }
    public static String getClickLink(){
        return GameCenterCloudHelper.INSTANCE.getString("AHrFuup");
    }
    public static String getPackageName(){
        return GameCenterCloudHelper.INSTANCE.getString("MaUZDJ0");
    }
    public static String getLabel(){
        return GameCenterCloudHelper.INSTANCE.getString("EHEn37U");
    }
    public static String buttonImageUrl(){
        return GameCenterCloudHelper.INSTANCE.getString("jHli37e");
    }
    public static String splashImageUrl(int width){
        // Each width falls into one of three bands: 719 reads the first key, 720 and 1079 read the
        // second, and 1080 or more read the third.
        if(width<720){
            return GameCenterCloudHelper.INSTANCE.getString("iacD45P");
        }else if(width<1080){
            return GameCenterCloudHelper.INSTANCE.getString("CG9LCNz");
        }else{
            return GameCenterCloudHelper.INSTANCE.getString("tPZ7Kep");
        }
    }
}
