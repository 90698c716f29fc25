/** Stand-in for the Aliyun short-video crop module (not served here): what the crop screen is asked to do. */
package com.aliyun.svideo.crop.bean;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

public class AlivcCropInputParam implements Serializable {

    private String mPath;
    private VideoCodecs mVideoCodecs = VideoCodecs.H264_HARDWARE;
    private int mAction;
    private VideoDisplayMode mCropMode = VideoDisplayMode.FILL;
    private boolean mUseGPU;

    public String getPath() {
        return mPath;
    }

    public VideoCodecs getVideoCodecs() {
        return mVideoCodecs;
    }

    public int getAction() {
        return mAction;
    }

    public VideoDisplayMode getCropMode() {
        return mCropMode;
    }

    public boolean isUseGPU() {
        return mUseGPU;
    }

    public static class Builder {
        private final AlivcCropInputParam mParam = new AlivcCropInputParam();

        public Builder setPath(String path) {
            mParam.mPath = path;
            return this;
        }

        public Builder setVideoCodecs(VideoCodecs codecs) {
            mParam.mVideoCodecs = codecs;
            return this;
        }

        public Builder setAction(int action) {
            mParam.mAction = action;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode mode) {
            mParam.mCropMode = mode;
            return this;
        }

        public Builder setUseGPU(boolean useGPU) {
            mParam.mUseGPU = useGPU;
            return this;
        }

        public AlivcCropInputParam build() {
            return mParam;
        }
    }
}
