/** Stand-in for the Aliyun short-video SDK (not served here): the encoder choice of a crop. */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
