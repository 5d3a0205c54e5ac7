/*
 * Plain data holder for an ad image's URL, type, width and height; isGifAd passes the stored type
 * to HCAdUtil.isGifType.
 */
package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.utils.HCAdUtil;

public class AdImage {
  /**
   * The URL and type start as empty strings rather than null, and width and height start at 0.
   */
  private String imageUrl = ""; //图片地址
  private String imageType = ""; //图片类型
  private int width; //图片宽度
  private int height; //图片高度

  public AdImage() {
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setImageType(String imageType) {
    this.imageType = imageType;
  }

  @Override
  public String toString() {
    return "HCAdImage{" +
            "imageUrl='" + imageUrl + '\'' +
            "imageType='" + imageType + '\'' +
            ", width=" + width +
            ", height=" + height +
            '}';
  }

  /**
   * The type has no getter, so this and toString are its only reads.
   */
  public boolean isGifAd() {
    return HCAdUtil.isGifType(imageType);
  }
}
