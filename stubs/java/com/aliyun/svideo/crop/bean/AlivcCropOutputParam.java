/** Stand-in for the Aliyun short-video crop module (not served here): what the crop screen returns under "outputParam". */
package com.aliyun.svideo.crop.bean;

import java.io.Serializable;

public class AlivcCropOutputParam implements Serializable {

    private final String mOutputPath;
    private final long mDuration;
    private final long mStartTime;

    /**
     * @param duration  length of the output in milliseconds
     * @param startTime where the output starts in the source, in milliseconds
     */
    public AlivcCropOutputParam(String outputPath, long duration, long startTime) {
        mOutputPath = outputPath;
        mDuration = duration;
        mStartTime = startTime;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getStartTime() {
        return mStartTime;
    }
}
