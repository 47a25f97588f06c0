package com.dorsania.nongxin.utils;

/**
 * 图片保存结果的回调标记（没有方法）
 */
public interface DownloadCallback {
}
