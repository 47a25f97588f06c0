/*
 * Groups a bucket name, a list of images and a separately kept count field, which the bucket
 * adapter shows in brackets.
 */
package com.dorsania.nongxin.imagesbucket;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> images;

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

}
