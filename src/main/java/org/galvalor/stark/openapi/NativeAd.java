/*
 * Public wrapper around a BaseNativeAd. Text, media and tag getters read from the data object.
 * Binding views, registering interaction views and release only act while the data object reports
 * it is not destroyed, so calls after release do nothing.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.galvalor.stark.core.BaseAd;

import unnamed.BaseNativeAd;
import unnamed.NativeViewHolder;

public class NativeAd extends BaseAd {

  final Context context;
  final BaseNativeAd nativeAdData;

  public NativeAd(Context context, BaseNativeAd nativeAdData) {
    // Only the application context is kept; a null context throws NullPointerException here.
    this.context = context.getApplicationContext();
    this.nativeAdData = nativeAdData;
  }

  public void setEventListener(@Nullable NativeEventListener eventListener) {
    nativeAdData.setNativeEventListener(eventListener);
  }

  public String getTitle() {
    return nativeAdData.getTitle();
  }

  public String getBody() {
    return nativeAdData.getText();
  }

  public String getCallToAction() {
    return nativeAdData.getCallToAction();
  }

  public String getAdvertiser() {
    return nativeAdData.getAdvertiser();
  }

  public boolean isVideoAd() {
    return nativeAdData.isVideoAd();
  }

  public boolean isDestroyed() {
    return nativeAdData.isDestroyed();
  }

  @Override
  public boolean isExpired() {
    return nativeAdData.isExpired();
  }

  public BaseNativeAd getNativeAdData() {
    return nativeAdData;
  }

  public boolean isClickable() {
    return nativeAdData.isClickable();
  }

  public AdImage getAdChoicesImage() {
    return nativeAdData.getAdChoicesImage();
  }


  public String getSourceTag() {
    // Reads fields of the data object directly rather than through getters.
    return nativeAdData.sourceTag;
  }

  public String getSampleClassName() {
    return nativeAdData.sampleClassName;
  }

  public int getWeight() {
    return nativeAdData.weight;
  }


  public void bindView(@NonNull NativeViewBinder nativeViewBinder) {
    if (!isDestroyed()) {
      // Same as bindViewWithClickables with a null clickable list.
      bindViewWithClickables(nativeViewBinder, null);
    }
  }

  public void bindViewWithClickables(@NonNull NativeViewBinder nativeViewBinder, @NonNull List<View> clickableViews) {
    if (!isDestroyed()) {
      // A new view holder is built from the binder's root view and ids on every bind.
      final NativeViewHolder viewHolder = NativeViewHolder.Factory.create(nativeViewBinder.view, nativeViewBinder);
      nativeAdData.prepare(viewHolder, clickableViews);
    }
  }

  public void registerInteractionView(@NonNull View view) {
    if (!isDestroyed()) {
      // Ignored once the ad is destroyed.
      nativeAdData.registerView(view);
    }
  }

  public void release() {
    if (!isDestroyed()) {
      // The event listener is removed before destroy runs, so none is attached during teardown.
      nativeAdData.setNativeEventListener(null);
      nativeAdData.destroy();
    }
  }
}
