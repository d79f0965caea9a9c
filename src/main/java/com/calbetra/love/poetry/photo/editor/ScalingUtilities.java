package com.calbetra.love.poetry.photo.editor;

/**
 * Holds only the ScalingLogic choice between cropping and fitting.
 */
public class ScalingUtilities {

    /**
     * ScalingLogic defines how scaling should be carried out if source and
     * destination image has different aspect ratio.
     */
    public static enum ScalingLogic {
        CROP, FIT
    }

}
