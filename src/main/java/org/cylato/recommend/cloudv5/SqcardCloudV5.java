/*
 * Builds a JSON list of promoted apps from semicolon-separated cloud attributes. Each package name
 * at index i is paired with the label, link and image URL at the same index, and apps already on
 * the device are left out and collected in installedPackages. init creates the Gson instance that
 * getSqcardInfo uses for its result, so init must run first or the final toJson call throws
 * NullPointerException. All state is static and is overwritten by each getSqcardInfo call. A
 * listener set through setSqcardCloudInterListener is told when the watched attribute group
 * updates.
 */
package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cloud.library.CloudAttributes;
import org.cylato.recommend.inter.SqcardCloudInter;
import org.cylato.recommend.model.CloudSqcardModel;

import unnamed.CloudConfig;
import unnamed.AnalyticsStatus;

public class SqcardCloudV5 {
    private static String tag = "SqcardCloudV5";

    private static Gson gson;
    private static String[] packageNames;
    private static String[] labels;
    private static String[] links;
    private static String[] referrers;
    private static String[] imageUrls;
    private static String linksText;
    private static String labelsText;
    private static String referrersText;
    private static SqcardCloudInter sqListener;
    private static String imageUrlsText;

    /**
     * Cleared at the start of every getSqcardInfo call and refilled by markIfInstalled.
     * GetInstalledPackage reports its contents.
     */
    public static Set<String> installedPackages = new HashSet<>();
    private static List<CloudSqcardModel> models;

    public static int getSqcardEnable() {
        // Defaults to 0 when the attribute is unset. The status collector in init reports the same
        // key.
        int enable = CloudAttributes.getInt("1HxnQcG", 0);
        Log.d(tag, "enable:" + enable);
        return enable;
    }

    public static void init(Context context) {
        CloudConfig.addStatusCollector(new AnalyticsStatus.Listener() {
            @Override
            public void onCollectStatus(Bundle bundle, Context context) {
                bundle.putInt("sqcard_enable_l", CloudAttributes.getInt("1HxnQcG", 0));
            }

        });
        // Gson escapes characters such as '=' and '&' by default. Turning that off keeps the query
        // strings in the links readable in the JSON.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // On each update of this attribute group, the stored listener gets getSqinfoState(true).
        // If no listener has been set, nothing is sent.
        CloudConfig.addAttributeListener(new CloudConfig.Listener() {
            @Override
            public void onCloudAttributeUpdated(String s, Map<String, String> map) {
                Log.d(tag, "onCloudAttributeUpdated() called with: s = [" + s + "], map = [" + map + "] mlistener:" + sqListener);
                if (null != sqListener)
                    sqListener.getSqinfoState(true);
            }
        }, "g_trade_game_app_v1");
    }

    public static String getSqcardInfo(Context context, String channel, String version) {
        installedPackages.clear();
        // For this channel at these two versions, links are read per index from their own key.
        // Every other case takes the else branch, where one link template and one referrer are
        // shared by all packages.
        if ("com.sylatec.emo_down".equals(channel) && ("1.6.1".equals(version) || "1.6.2".equals(version))) {
            // The number of package names fixes the length of every array. Extra labels, links or
            // images are ignored, and missing ones stay null. For example, packages "a;b;c" with
            // labels "A;B" leave labels[2] null, so c is dropped below. An empty attribute splits
            // into one empty name.
            packageNames=CloudAttributes.getString("AHBJfm7","").split(";");
            labels=new String[packageNames.length];
            links=new String[packageNames.length];
            imageUrls=new String[packageNames.length];
            labelsText=CloudAttributes.getString("0FkZBB","");
            if(!TextUtils.isEmpty(labelsText)){
                String[] ylabels=labelsText.split(";");
                for (int i=0;i<ylabels.length&&i<labels.length;i++){
                    labels[i]=ylabels[i];
                }
            }
            linksText=CloudAttributes.getString("XeKiyw","");
            if (!TextUtils.isEmpty(linksText)) {
                String[] ylinks=linksText.split(";");
                for (int i=0;i<ylinks.length&&i<links.length;i++){
                    links[i]=ylinks[i];
                }
            }
            imageUrlsText=CloudAttributes.getString("lHcAe5c","");
            if (!TextUtils.isEmpty(imageUrlsText)) {
                String[] yimageUrls=imageUrlsText.split(";");
                for (int i=0;i<yimageUrls.length&&i<imageUrls.length;i++){
                    imageUrls[i]=yimageUrls[i];
                }
            }
            // The list is rebuilt on each call, so entries from an earlier call never carry over.
            models = new ArrayList<>();
            for (int i=0; i< packageNames.length; i++) {
                // The install check runs before the completeness check, so an installed app is
                // recorded even if its entry is incomplete.
                if (markIfInstalled(context, packageNames[i])) continue;
                if (!TextUtils.isEmpty(labels[i])&&!TextUtils.isEmpty(links[i])&&!TextUtils.isEmpty(imageUrls[i])) {
                    CloudSqcardModel sqcardModel = new CloudSqcardModel(labels[i], links[i], imageUrls[i],packageNames[i]);
                    models.add(sqcardModel);
                }
            }

        } else {
            packageNames=CloudAttributes.getString("AHBJfm7","").split(";");
            labels=new String[packageNames.length];
            links=new String[packageNames.length];
            referrers=new String[packageNames.length];
            imageUrls=new String[packageNames.length];
            labelsText=CloudAttributes.getString("0FkZBB","");
            if(!TextUtils.isEmpty(labelsText)){
                String[] ylabels=labelsText.split(";");
                for (int i=0;i<ylabels.length&&i<labels.length;i++){
                    labels[i]=ylabels[i];
                }
            }
            linksText=CloudAttributes.getString("kPMmyZS","");
            if (!TextUtils.isEmpty(linksText)) {
                String[] ylinks=linksText.split(";");
                // Only the first element of the split is used, and it is copied to every index.
                for (int i=0;i<packageNames.length;i++){
                    links[i]=ylinks[0];
                }
            }
            referrersText=CloudAttributes.getString("EhXhDN","");
            if (!TextUtils.isEmpty(referrersText)) {
                String[] yreferrers=referrersText.split(";");
                for (int i=0;i<packageNames.length;i++){
                    referrers[i]=yreferrers[0];
                }
            }
            imageUrlsText=CloudAttributes.getString("lHcAe5c","");
            if (!TextUtils.isEmpty(imageUrlsText)) {
                String[] yimageUrls=imageUrlsText.split(";");
                for (int i=0;i<yimageUrls.length&&i<imageUrls.length;i++){
                    imageUrls[i]=yimageUrls[i];
                }
            }

            models = new ArrayList<>();
            for (int i = 0; i < packageNames.length; i++) {
                if (markIfInstalled(context, packageNames[i])) continue;
                // This branch also requires a referrer, so a package with an empty referrers entry
                // is skipped.
                if (!TextUtils.isEmpty(labels[i]) && !TextUtils.isEmpty(links[i]) && !TextUtils.isEmpty(imageUrls[i])&&!TextUtils.isEmpty(referrers[i])) {
                    // This fills the link template. With package p and referrer r,
                    // "…details?id=&referrer=utm_source%3D" becomes
                    // "…details?id=p&referrer=utm_source%3Dr". String.replace changes every
                    // occurrence, and the completed link is written back into links[i].
                    if (links[i].contains("details?id=")) {
                        links[i] = links[i].replace("details?id=", "details?id=" + packageNames[i]);
                    }
                    if (links[i].contains("&referrer=utm_source%3D")) {
                        links[i] = links[i].replace("&referrer=utm_source%3D", "&referrer=utm_source%3D" + referrers[i]);
                    }
                    CloudSqcardModel sqcardModel = new CloudSqcardModel(labels[i], links[i], imageUrls[i], packageNames[i]);
                    models.add(sqcardModel);
                }
            }
        }
        // If no entry qualifies, this serializes the empty list as "[]".
        return gson.toJson(models);
    }

    private static boolean markIfInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // exception is printed, packageInfo stays null, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packageInfo) {
            installedPackages.add(packageName);
            return true;
        }

        return false;
    }

    public static String GetSqCardLabel() {
        return GameCenterCloudHelper.INSTANCE.getString("8aQYVAN");
    }
    public static int getPlayerIntervalTimes(){
        int times =GameCenterCloudHelper.INSTANCE.getInt("maHd2l4", 0);
        // Zero and negative values, and the default when unset, all give 0.
        return times>0?times:0;
    }

    public static void setSqcardCloudInterListener(SqcardCloudInter listener) {
        sqListener = listener;
    }

    public static String GetInstalledPackage() {
        // Each name is followed by ';', so {a, b} gives "a;b;" and an empty set gives "". HashSet
        // does not guarantee any order.
        StringBuilder packages = new StringBuilder();
        for (String pkgname : installedPackages) {
            packages.append(pkgname + ";");
        }
        return packages.toString();
    }
}
