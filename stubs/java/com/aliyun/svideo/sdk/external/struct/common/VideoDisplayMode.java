/** Stand-in for the Aliyun short-video SDK (not served here): how a crop fits the frame. */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
