/*
 * Describes one image by id, display name and file path, plus a selection flag.
 */
package com.dorsania.nongxin.imagesbucket;

import java.io.Serializable;

/**
 * 图片条目
 */
public class ImageItem implements Serializable {
    public String id;
    public String displayName;
    public String path;
    public boolean selected = false;
}
