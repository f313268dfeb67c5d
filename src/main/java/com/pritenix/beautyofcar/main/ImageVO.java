package com.pritenix.beautyofcar.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the main page: its id, its image URL and the page it links to. MainPageVO carries
 * it as its nested data.
 */
public class ImageVO implements Parcelable {
    private String imageId;
    private String imageUrl;
    private String gotoHtml;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGotoHtml(String gotoHtml) {
        this.gotoHtml = gotoHtml;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.imageId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.gotoHtml);
    }

    public ImageVO() {
    }

    protected ImageVO(Parcel in) {
        this.imageId = in.readString();
        this.imageUrl = in.readString();
        this.gotoHtml = in.readString();
    }

    public static final Parcelable.Creator<ImageVO> CREATOR = new Parcelable.Creator<ImageVO>() {
        @Override
        public ImageVO createFromParcel(Parcel source) {
            return new ImageVO(source);
        }

        @Override
        public ImageVO[] newArray(int size) {
            return new ImageVO[size];
        }
    };
}
